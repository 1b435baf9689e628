/*
 * Starts its own named thread when constructed, and that thread runs every task taken from the
 * given queue, one at a time, without end.
 */
package valnorel;

public class ActionQueueConsumer implements Runnable {

    private final ActionQueue queue;

    public ActionQueueConsumer(ActionQueue queue) {
        this.queue = queue;
        new Thread(this, "ActionQueueConsumer").start();
    }

    @Override
    public void run() {
        while (true) {
            queue.take().run();
        }
    }
}
