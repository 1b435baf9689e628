/*
 * Confirms and then deletes message threads through MessageContract, reporting to the given
 * listener. A null collection of thread ids means delete every thread and refresh the draft cache;
 * otherwise only the listed threads are deleted.
 */
package valnorel;

import android.app.Dialog;
import android.view.View;

import java.util.Collection;

public class DeleteThreadsDialogController extends BaseDialogController {

    private final Collection<Long> threadIds;
    private final MessageContract.Listener listener;

    public DeleteThreadsDialogController(Collection<Long> threadIds, MessageContract.Listener listener) {
        this.threadIds = threadIds;
        this.listener = listener;
        FRAGMENT_TAG = "DeleteThreadsDialogFragment";
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        // The constructor does the work, so creating the task is enough to delete.
        new DeleteThreadsTask();
    }

    class DeleteThreadsTask implements Runnable{

        // Runs the deletion on the calling thread.
        public DeleteThreadsTask() {
            new Thread(this).run();
        }

        @Override
        public void run() {
            // Null, rather than an empty collection, selects deleting all threads; only that path
            // refreshes DraftCache.
            if(threadIds == null){
                MessageContract.deleteAllThreads(listener, 1801);
                DraftCache.getInstance().refresh();
            } else {
                MessageContract.deleteThreads(listener, 1801, threadIds);
            }
        }
    }

}
