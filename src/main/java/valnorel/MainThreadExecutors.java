package valnorel;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Util class to get {@code TaskSubmitter} instances.
 */
public final class MainThreadExecutors {

	/**
	 * Gets a new {@code TaskSubmitter} that runs {@code AsyncTask} tasks on
	 * the {@code AsyncTask} thread pool. Tasks must be submitted from the main thread.
	 *
	 * @return The {@code TaskSubmitter}.
	 */
	@SuppressWarnings("unused")
	public static TaskSubmitter mainThreadSubmitter() {
		synchronized (MainThreadExecutors.class) {
			// Each call returns a new submitter, but all of them share AsyncTask's one thread
			// pool.
			return new MainThreadSubmitter(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * {@code TaskSubmitter} that executes tasks on the given executor and only
	 * accepts submissions from the main thread.
	 */
	static class MainThreadSubmitter implements TaskSubmitter {

		private final Executor executor;

		private MainThreadSubmitter(Executor executor) {
			this.executor = executor;
		}

		@Override
		@SuppressWarnings("unchecked")
		@SafeVarargs
		public final <T> AsyncTask<T, ?, ?> submit(AsyncTask<T, ?, ?> task, T... params) {
			// Off the main thread this throws IllegalStateException before the task is run.
			if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
				throw new IllegalStateException("Async task submission must be called from the main thread.");
			}
			// Returns the same task. AsyncTask throws IllegalStateException if it is executed a
			// second time.
			return task.executeOnExecutor(executor, params);
		}
	}
}
