/*
 * Keeps an in-memory set of thread ids that have a draft, and tells registered listeners when a
 * thread gains or loses one. The set is loaded on a low-priority background thread from the draft
 * conversation content URI, and setDraftState also changes it directly. The singleton is created
 * lazily by init or getInstance, and its constructor starts the first load at once. Three separate
 * locks guard the listener set, the id set and the refresh flag. A reload installs a whole new set
 * under the id lock and diffs it against the old one to decide which listeners to notify.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashSet;

public class DraftCache {
    private final HashSet<DraftListener> mListeners = new HashSet<DraftListener>(1);
    private final Object mListenersLock = new Object();
    private final Object mThreadIdsLock = new Object();
    private final Object mFlagLock = new Object();

    /**
     * loadThreadIds replaces this set rather than editing it, so a reader holding the lock sees
     * either the old set or the new one, never a half-loaded one.
     */
    private HashSet<Long> mThreadIds; // guarded by mThreadIdsLock
    private boolean mRefreshPending;  // guarded by mFlagLock

    private static DraftCache sInstance;
    private static final String[] THREAD_ID_PROJECTION = new String[]{"thread_id"};

    private DraftCache() {
        mThreadIds = new HashSet<Long>(4);
        refresh();
    }

    public void refresh() {
        // Returns at once, and the set keeps its previous contents until the thread finishes, so
        // hasDraft can report stale answers in the meantime.
        Thread refreshThread = new Thread(this::loadThreadIds, "DraftCache.refresh");
        refreshThread.setPriority(Thread.MIN_PRIORITY);
        refreshThread.start();
    }

    public void setDraftState(final long threadId, boolean hasDraft) {
        // Ids of zero or below are ignored, and no listener is told about them.
        if (threadId <= 0) return;

        boolean needNotify = true;

        synchronized (mThreadIdsLock) {
            // HashSet add and remove return whether the set changed, so listeners hear only real
            // transitions; calling setDraftState(7, true) twice notifies them once.
            needNotify = hasDraft ? mThreadIds.add(threadId) : mThreadIds.remove(threadId);
        }
        if (needNotify) {
            // Listeners run while this lock is held, so onDraftChanged must not add or remove
            // listeners, since that would change the set being iterated.
            synchronized (mListenersLock) {
                for (DraftListener listener : mListeners) {
                    listener.onDraftChanged(threadId, hasDraft);
                }
            }
        }
    }

    public boolean hasDraft(long threadId) {
        boolean hasDraft;
        synchronized (mThreadIdsLock) {
            hasDraft = mThreadIds.contains(threadId);
        }
        return hasDraft;
    }

    public void addListener(DraftListener listener) {
        synchronized (mListenersLock) {
            mListeners.add(listener);
        }
    }

    public void removeListener(DraftListener listener) {
        synchronized (mListenersLock) {
            mListeners.remove(listener);
        }
    }

    public boolean isRefreshPending() {
        boolean result;
        synchronized (mFlagLock) {
            result = mRefreshPending;
        }
        return result;
    }

    public void setRefreshPending(boolean value) {
        synchronized (mFlagLock) {
            mRefreshPending = value;
        }
    }

    private void loadThreadIds() {
        HashSet<Long> threadIds = new HashSet<Long>();
        Context context = ValnorelApp.getContext();
        Cursor cursor = context.getContentResolver().query(
                MessagingContract.ConversationTable.DraftConversationTable.CONTENT_URI, THREAD_ID_PROJECTION, null, null,
                null
        );
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // Index 0 is thread_id, because THREAD_ID_PROJECTION names only that
                        // column.
                        threadIds.add(cursor.getLong(0));
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
        }

        HashSet<Long> changedSet = null;
        HashSet<Long> removedThreads = null;
        synchronized (mThreadIdsLock) {
            HashSet<Long> oldSet = mThreadIds;
            // The new set is installed before the listener check, so even with no listeners the
            // cache is updated; only the diff and the notifications are skipped.
            mThreadIds = threadIds;
            synchronized (mListenersLock) {
                if (mListeners.size() < 1) return;
            }
            // Added ids are new minus old and removed ids are old minus new; for old {1,2} and new
            // {2,3}, listeners get (3, true) and (1, false).
            changedSet = new HashSet<Long>(threadIds);
            changedSet.removeAll(oldSet);

            removedThreads = new HashSet<Long>(oldSet);
            removedThreads.removeAll(threadIds);
        }
        // Notifications run outside mThreadIdsLock, so hasDraft callers are not blocked while
        // listeners run.
        synchronized (mListenersLock) {
                for (DraftListener listener : mListeners) {
                    for (long threadId : changedSet) {
                        listener.onDraftChanged(threadId, true);
                    }
                    for (long threadId : removedThreads) {
                        listener.onDraftChanged(threadId, false);
                    }
                }
        }
    }

    public interface DraftListener {
        public void onDraftChanged(long threadId, boolean hasDraft);
    }

    /**
     * Only the first call creates the instance, which also starts the first background load; later
     * calls do nothing.
     */
    public static void init() {
        if (sInstance == null) {
            sInstance = new DraftCache();
        }
    }

    public static DraftCache getInstance() {
        if (sInstance == null) {
            init();
        }
        return sInstance;
    }
}
