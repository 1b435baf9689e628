/*
 * Decides from counters and timestamps in the apprater SharedPreferences whether to show a rating
 * dialog. Each show method looks up the AppCompatActivity for the context, skips the dialog when
 * there is none, and hands the dialog the shared editor. rateAppIfNeeded runs three separate
 * checks in order, and any of them can show a dialog: a follow-up when second_prompt is set, a
 * reminder when laterPressed is set, and a prompt once launch count and age thresholds are met.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.phone.ValnorelApp;

public class AppRater {
    public static ValnorelApp app = ValnorelApp.getInstance();
    public static long timeLaterInitialized, dateEmailSent;

    public static void rateAppIfNeeded(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        final SharedPreferences.Editor editor = prefs.edit();

        if (editor == null) {
            return;
        }

        if (prefs.getBoolean("second_prompt", false)) {
            dateEmailSent = prefs.getLong("dateemailsent", 0);
            // 5184000000 ms is 60 days after the stored time. A stored 0 means no time yet, so
            // this check waits until one exists.
            if (dateEmailSent != 0 && System.currentTimeMillis() - dateEmailSent >= 5184000000L) {
                showSecondPrompt(context, editor);
                editor.putBoolean("emailsent", true);
                editor.apply();
            }
        }

        if (prefs.getBoolean("laterPressed", false)) {
            timeLaterInitialized = prefs.getLong("timelaterinitalized", 0);
            // 604800000 ms is 7 days, and a missing time reads as 0, so the reminder is then due
            // at once. The flag is reset afterwards, so the reminder does not show again until the
            // flag is set anew.
            if (System.currentTimeMillis() >= (timeLaterInitialized + 604800000L)) {
                showLaterPrompt(context, editor);
                editor.putBoolean("laterPressed", false);
                editor.apply();
            }
        }

        // dontshowagain skips only the counting and the threshold prompt below; the two checks
        // above still run.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // Counts this call as a launch, e.g. a stored 9 becomes 10 and meets the threshold below.
        long launchCount = prefs.getLong("launchcount", 0) + 1;
        editor.putLong("launchcount", launchCount);

        Long dateFirstLaunch = prefs.getLong("datefirstlaunch", 0);
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("datefirstlaunch", dateFirstLaunch);
        }

        // Needs 10 launches, 432000000 ms (5 days) since the first launch and no first_prompt
        // flag. first_prompt is not written here.
        if (launchCount >= 10L &&
                System.currentTimeMillis() >= dateFirstLaunch + 432000000L
                && !prefs.getBoolean("first_prompt", false)) {
            showSecondPrompt(context, editor);
        }

        editor.apply();

    }

    /**
     * Show email prompt.
     */
    public static void showEmailPrompt(final Context context, final SharedPreferences.Editor editor) {

        DialogController dialog = new SendRatingEmailDialog(context, editor);

        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(context);
        if(activity != null){
            dialog.show(activity.getSupportFragmentManager());
        }

        // commit writes synchronously, unlike the apply calls in rateAppIfNeeded.
        editor.commit();
    }

    /**
     * Show the later prompt.
     */
    public static void showLaterPrompt(final Context context, final SharedPreferences.Editor editor) {

        DialogController dialog = new WouldYouLikeToRateDialog(context, editor);

        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(context);
        if(activity != null){
            dialog.show(activity.getSupportFragmentManager());
        }

    }

    /**
     * Show the rating prompt.
     */
    public static void showRatingPrompt(final Context context, final SharedPreferences.Editor editor) {

        DialogController dialog = new SelectRateOptionDialog(context, editor);

        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(context);
        if(activity != null){
            dialog.show(activity.getSupportFragmentManager());
        }

    }

    /**
     * Show second prompt
     */
    private static void showSecondPrompt(final Context context, final SharedPreferences.Editor editor) {

        DialogController dialog = new SecondPromptDialog(context, editor);

        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(context);
        if(activity != null){
            dialog.show(activity.getSupportFragmentManager());
        }
    }
}
