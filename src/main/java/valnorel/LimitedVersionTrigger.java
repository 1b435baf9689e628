package valnorel;

import android.app.Activity;
import android.text.format.Time;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Activity trigger that verifies if app has limitations from trial version.
 */
public class LimitedVersionTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) throws TriggerException {

        ValnorelApp app = ValnorelApp.getInstance();

        // whether this build is a limited version
        boolean isLimitedVersion = ConfigProvider.getConfigStore().getBoolean(1801);

        // Runs once per process: the flag is cleared at the end, but an expired build throws first
        // and leaves it set, so the check repeats next time.
        if (app.isIncomingAllowed()) {

            if (isLimitedVersion) {

                AppCompatActivity context = DeviceUtils.getAppCompatActivity(activity);

                if (context == null) {
                    DebugLog.log("LimitedVersionListener", "context is null");
                }

                if (isDateExpired(activity)) {
                    new ExpireDialogController(true).show(context.getSupportFragmentManager());

                    // Stops the remaining startup triggers in CompositeTrigger.
                    throw new TriggerException();
                } else {
                    new ExpireDialogController(false).show(context.getSupportFragmentManager());
                }
            }

            app.setIncomingAllowed(false);
        }

    }

    /**
     * Checks if the current date is after the limited version expiry date.
     *
     * @param activity The activity form which this interface was requested.
     * @return {@code true} if current date is after the limited version expiry date, {@code false}
     * otherwise.
     */
    private boolean isDateExpired(Activity activity) {
        Time today = new Time();
        today.setToNow();
        // convert current date to string format(yyyymmdd)
        String todayStr = today.format3339(true).replaceAll("-", "");

        String expiryDateStr = ConfigProvider.getConfigStore().getString(1802);

        // Dropping the dashes from the RFC 3339 date gives yyyymmdd, which sorts like the
        // calendar; the expiry must use the same form. The expiry day itself is not yet expired.
        int todayVal = Integer.valueOf(todayStr);
        int expireDateVal = Integer.valueOf(expiryDateStr);

        return todayVal > expireDateVal;
    }

}
