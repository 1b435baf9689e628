/*
 * Stops the phone service and then marks the call service as running on the app; the activity
 * argument is not used.
 */
package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

public class DebugTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity context) throws TriggerException {
        ValnorelApp app = ValnorelApp.getInstance();

        PhoneUtils.stopPhoneService();
        app.setCallServiceRunning(true);
    }

}
