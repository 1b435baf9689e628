/*
 * Runs the app rating check when config flag 1604 is on and no call is current, so no rating
 * prompt starts while a call is in progress.
 */
package valnorel;

import android.app.Activity;

public class AppRaterTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity context) throws TriggerException {
        final Call2 activity = CallRegistry.getInstance().getCurrentCall();

        if (ConfigProvider.getConfigStore().getBoolean(1604) && activity == null) {
            AppRater.rateAppIfNeeded(context);
        }
    }

}
