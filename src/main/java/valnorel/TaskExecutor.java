/*
 * Runs posted Runnables on a lazily created, shared cached thread pool. post builds a new pool
 * when finish has shut the old one down, so finish only stops work until the next post.
 */
package valnorel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private ExecutorService executor;
    private static TaskExecutor instance;

    public TaskExecutor() {
        this.createExecutor();
    }

    private void createExecutor() {
        this.executor = Executors.newCachedThreadPool();
    }

    /**
     * Synchronized so the first post creates the singleton exactly once.
     */
    public static synchronized void post(Runnable task) {
        if (instance == null) {
            instance = new TaskExecutor();
        }

        if (instance.executor != null) {
            if (instance.executor.isShutdown()) {
                instance.createExecutor();
            }

            instance.executor.execute(task);
        }

    }

    public static void finish() {
        if (instance != null && instance.executor != null) {
            instance.executor.shutdown();
        }

    }
}
