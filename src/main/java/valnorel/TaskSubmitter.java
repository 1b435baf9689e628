package valnorel;

import android.os.AsyncTask;

/**
 * Implementations may restrict the calling thread; MainThreadSubmitter throws when called off the
 * main thread.
 */
public interface TaskSubmitter {
	/**
	 * Executes the {@code AsyncTask} with the specified params.
	 *
	 * @param task The {@code AsyncTask} to submit.
	 * @param params The parameters of the task.
	 *
	 * @return The {@code AsyncTask}
	 */
	@SuppressWarnings("unchecked")
	public <T> AsyncTask<T, ?, ?> submit(AsyncTask<T, ?, ?> task, T... params);
}
