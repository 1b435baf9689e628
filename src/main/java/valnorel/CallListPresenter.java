/*
 * Presenter for the call list. Attaching a view registers this presenter with InCallPresenter2 for
 * call-list and incoming-call events, and detaching unregisters it. While the attached view
 * reports the list as visible, those events either reload calls through the subclass's loadCalls
 * or hide the list via setCallListVisible(false).
 */
package valnorel;

import android.content.Context;

import java.util.Collection;

public abstract class CallListPresenter extends Presenter implements InCallPresenter2.CallListChangeListener, InCallPresenter2.IncomingCallListener {
    protected Context context;

    public interface CallListView extends CallView {
        boolean isCallListVisible();

        void showCalls(Context context, Collection<Call2> collection);
    }

    public abstract void loadCalls(CallRegistry callRegistry);

    public abstract void setCallListVisible(boolean z);

    public void onViewDetached(CallView callView) {
        detachView((CallListView) callView);
    }

    public void attach(CallView callView) {
        attachView((CallListView) callView);
    }

    public void attachView(CallListView callListView) {
        super.attach(callListView);
        InCallPresenter2.getPresenter().addCallListListener(this);
        InCallPresenter2.getPresenter().addIncomingCallListener(this);
    }

    public void detachView(CallListView callListView) {
        super.onViewDetached(callListView);
        InCallPresenter2.getPresenter().removeCallListListener(this);
        InCallPresenter2.getPresenter().removeIncomingCallListener(this);
    }

    /**
     * Stores the context before calling loadCalls, so subclass implementations find it set.
     */
    public void startWith(Context context, CallRegistry callRegistry) {
        this.context = context;
        loadCalls(callRegistry);
    }

    /**
     * Does nothing while the list is hidden. With the list shown, it reloads only when i2 is 3 and
     * the foreground call exists and is in a conference; every other case hides the list. Example:
     * an i2 of 3 with a foreground call that is not in a conference hides the list.
     */
    public void onCallListChanged(int i, int i2, CallRegistry callRegistry) {
        if (((CallListView) getAttachedView()).isCallListVisible()) {
            if (i2 != 3) {
                setCallListVisible(false);
                return;
            }
            Call2 primaryCall = callRegistry.getForegroundCall();
            boolean z = false;
            if (primaryCall != null && primaryCall.isInConference()) {
                z = true;
            }
            if (z) {
                loadCalls(callRegistry);
            } else {
                setCallListVisible(false);
            }
        }
    }

    /**
     * Any incoming call hides a visible list.
     */
    public void onIncomingCall(int i, int i2, Call2 call) {
        if (((CallListView) getAttachedView()).isCallListVisible()) {
            setCallListVisible(false);
        }
    }
}
