package valnorel;

/**
 * Runs the tasks put on a TaskQueue one at a time, in the order they were put, on its own
 * thread. It starts itself when constructed and runs for the life of the process.
 */
class QueueWorker extends Thread {

    private final TaskQueue queue;

    QueueWorker(TaskQueue queue) {
        super("QueueWorker");
        this.queue = queue;
        start();
    }

    @Override
    public void run() {
        while (true) {
            Runnable task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }
    }
}
