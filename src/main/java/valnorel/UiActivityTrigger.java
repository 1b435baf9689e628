package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

/**
 * The main screen is in front again: message threads announced so far count as seen, so the
 * next message on any of them is announced again.
 */
public class UiActivityTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) throws TriggerException {
        ValnorelApp.getInstance().getActiveCallIds().clear();
    }
}
