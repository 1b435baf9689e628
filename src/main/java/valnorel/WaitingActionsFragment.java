/*
 * Queues ActivityAction objects passed to onResult and runs each one against the host Activity,
 * holding them while no live Activity is attached. onAttach drains the queue, and
 * setRetainInstance keeps this fragment and its queue across configuration changes, so actions
 * that arrive between a detach and the next attach run once the new Activity attaches.
 */
package valnorel;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

public class WaitingActionsFragment extends Fragment implements ResponseHandler {

    private static final boolean DBG = (ValnorelApp.getLogLevel() >= 1);

    private static final String TAG = "ActivityWaitingActionsHandlerFragment";

    private List<ActivityAction> pendingActions = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (DBG) DebugLog.log(TAG, "onAttach");
        executeActions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void executeActions(){
        if (DBG) DebugLog.log(TAG, "executeActions");
        // Returning here leaves the queue untouched, so queued actions wait for the next attach or
        // result instead of being lost.
        if (!isActivityAlive()) {
            return;
        }
        for (ActivityAction a : pendingActions) {
            if (DBG) DebugLog.log(TAG, "execute - " + a.getClass().getCanonicalName());
            a.execute(getActivity());
        }
        // The queue is cleared only after every queued action has run.
        pendingActions.clear();
    }

    @Override
    public void onResult(ActivityAction action) {
        if (DBG) DebugLog.log(TAG, "addAction - " + action.getClass().getCanonicalName());
        pendingActions.add(action);
        executeActions();
    }

    private boolean isActivityAlive() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // Activity.isDestroyed exists only from API 17, so older devices count any attached
        // Activity as alive.
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }

}
