/*
 * Hands Runnables from producers to a consumer thread under one monitor. take waits until pending
 * is set or an item is queued. put waits while more than four items are queued and pending is set,
 * and each side calls notify afterwards. An interrupted wait just ends the loop, so take may then
 * return null from an empty queue.
 */
package valnorel;

import java.util.LinkedList;
import java.util.Queue;

public class ActionQueue {

    private Queue<Runnable> queue = new LinkedList<>();

    private boolean pending = false;

    synchronized Runnable take() {
        while (queue.isEmpty() && !pending) {
            try {
                wait();
            } catch (InterruptedException e) {
                DebugLog.log("ActionQueue", "ActionQueue get wait markInterrupted");
                break;
            }
        }

        Runnable runnable = queue.poll();
        pending = false;
        notify();

        return runnable;
    }

    synchronized void put(Runnable runnable) {
        while (queue.size() > 4 && pending) {
            try {
                wait();
            } catch (InterruptedException e) {
                DebugLog.log("ActionQueue", "ActionQueue put wait markInterrupted");
                break;
            }
        }

        queue.offer(runnable);
        pending = true;
        notify();
    }


}
