/*
 * Asks whether the user will rate the app, with Yes, Later and Never rows replacing the standard
 * buttons. Each choice writes flags to the supplied preferences editor. Yes opens the app's store
 * page and, like Never, sets dontshowagain and alreadyrated; Later records laterPressed with the
 * current time. onClick commits and then dismisses through the host activity. onDismiss records
 * the later flags unless a Yes or Never choice has already set ratingDone.
 */
package valnorel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class WouldYouLikeToRateDialog extends BaseDialogController implements View.OnClickListener {

    private SharedPreferences.Editor prefsEditor;
    /**
     * Holds the most recent Later or dismissal time in milliseconds.
     */
    private long laterTimestamp = 0;
    /**
     * Set by Yes or Never, so that onDismiss does not overwrite their choice with the later flags.
     */
    private boolean ratingDone;
    /**
     * Resolved when the class loads, so ValnorelApp must already have an instance.
     */
    private static final String packageName = ValnorelApp.getInstance().getApplicationContext().getPackageName();

    public WouldYouLikeToRateDialog(Context context, SharedPreferences.Editor prefsEditor) {

        DialogParams params = getDialogParams();
        params.setTitle(context.getString(R.string.leave_recomendation));

        this.prefsEditor = prefsEditor;
        FRAGMENT_TAG = "WouldYouLikeToRateDialogFragment";
    }

    @Override
    public void bindContentView(View contentView) {
        Context context = contentView.getContext();
        View buttonPanel = contentView.findViewById(R.id.buttonPanel);
        buttonPanel.setVisibility(View.GONE);

        TextView title = (TextView) contentView.findViewById(R.id.alertTitle);
        title.setSingleLine(false);

        TextView yesBtn = (TextView) contentView.findViewById(R.id.rating_button_yes);
        TextView yesbutNoBtn = (TextView) contentView.findViewById(R.id.rating_button_yes_but_no);
        TextView noBtn = (TextView) contentView.findViewById(R.id.rating_button_no);

        yesBtn.setText(context.getString(R.string.yes));
        yesbutNoBtn.setText(context.getString(R.string.later));
        noBtn.setText(context.getString(R.string.never));

        yesBtn.setOnClickListener(this);
        yesbutNoBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);
    }

    @Override
    public void onDismiss() {
        laterTimestamp = System.currentTimeMillis();
        // A dismissal without a Yes or Never choice, such as after Later, is recorded the same way
        // as Later.
        if (prefsEditor != null && !ratingDone) {
            prefsEditor.putBoolean("laterPressed", true);
            prefsEditor.putLong("timelaterinitalized", laterTimestamp);
            prefsEditor.commit();
        }
    }

    @Override
    public void onClick(View view) {
        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(view.getContext());
        switch (view.getId()) {
            case R.id.rating_button_yes:
                // Without an activity, neither store link opens, but the flags below are still
                // written.
                if (activity != null) {
                    try {
                        // The market scheme needs a store app. When none handles it, the web store
                        // URL is tried, with the no-activity message string passed to
                        // startActivityOrToast.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        DeviceUtils.startActivityOrToast(activity, new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)), R.string.no_activity_to_handle_msg);
                    }
                }

                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.putBoolean("alreadyrated", true);
                    ratingDone = true;
                    prefsEditor.commit();
                }
                break;

            // Never records the same flags as Yes but opens nothing; its commit happens in the
            // shared step below.
            case R.id.rating_button_no:
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.putBoolean("alreadyrated", true);
                    ratingDone = true;
                }

                break;
            case R.id.rating_button_yes_but_no:

                laterTimestamp = System.currentTimeMillis();
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("laterPressed", true);
                    prefsEditor.putLong("timelaterinitalized", laterTimestamp);
                }
                break;
        }
        // One commit after the switch covers Never and Later; Yes has already committed, so this
        // adds nothing new for it.
        if (prefsEditor != null) {
            prefsEditor.commit();
        }
        if (activity != null) {
            dismissFragment(activity.getSupportFragmentManager());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.rating_check_buttons;
    }
}
