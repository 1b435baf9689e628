/*
 * Static helpers for the settings menu and related actions. navigateTo starts the screen or dialog
 * for a menu item. exitIfConfirmed finishes the activity after PhoneUtils.exitApp agrees. Other
 * methods open the capture screen and disable the app's state tracker, and the remaining hooks do
 * nothing.
 */
package valnorel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;

import com.google.zxing.client.android.CaptureActivity;
import com.we.kall.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.external.SocialActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CallRecordingPreference;
import com.valnorel.android.preferences.CodecActivity;
import com.valnorel.android.preferences.SettingsActivity;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.ui.About;
import com.valnorel.android.ui.StatisticsActivity;
import com.valnorel.android.ui.accounts.AccountsActivity;
import com.valnorel.android.ui.warnings.WarningsActivity;

public class SettingsNavigator {
    private SettingsNavigator() { }

    /**
     * Maps menu item ids to screens and does nothing for unknown ids. Many screens share
     * ValnorelPreferenceActivityContainer and are chosen by the "PreferenceFragmentTag" extra. That
     * tag often differs from the item id: item 102 opens tag 101, and item 14 opens tag 104.
     */
    public static void navigateTo(Activity activity, int itemId) {
        // Resolved up front, but only items 6 and 15 use it, to get a fragment manager for their
        // dialogs.
        AppCompatActivity appCompatActivity = DeviceUtils.getAppCompatActivity(activity);
        switch(itemId) {
            case 0:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 1: {
                DebugLog.log("UiUtils", "Call Recordings");
                // The recordings screen opens only when enough storage is reported; otherwise a
                // toast is shown.
                if (DeviceUtils.hasEnoughStorage()) {
                    Intent intent = new Intent(activity, CallRecordingPreference.class);
                    activity.startActivity(intent);
                } else {
                    ToastUtils.show(activity, R.string.no_external_storage);
                }
                break;
            }
            case 2:
                activity.startActivity(new Intent(activity, WarningsActivity.class));
                break;
            case 3:
                activity.startActivity(new Intent(activity, PremiumFeaturesActivity.class));
                break;
            case 4:
                activity.startActivity(new Intent(activity, SocialActivity.class));
                break;
            case 5:
                activity.startActivity(new Intent(activity, About.class));
                break;
            case 6: {
                DebugLog.log("UiUtils", "Exit Valnorel - from the config menu");
                // With push enabled, the exit goes through the keep-push dialog, built with the
                // application context. Without push, the exit confirmation runs directly.
                if (PushPreferences.isPushEnabled()) {
                    KeepPushDialogController keepPushDialog
                            = new KeepPushDialogController(activity.getApplicationContext());
                    keepPushDialog.show(appCompatActivity.getSupportFragmentManager());
                } else {
                    exitIfConfirmed(activity);
                }
                break;
            }
            case 12:
                // Prevented use shows a message and opens nothing.
                if (new FeatureFlags().isUsePrevented()) {
                    PreventUseToast.showPreventUseMessage();
                } else {
                    Intent preferenceActivityIntent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                    preferenceActivityIntent.putExtra("PreferenceFragmentTag", 108);
                    activity.startActivity(preferenceActivityIntent);
                }
                break;
            case 13:
                new WhatsNewDialog(activity).show();
                break;
            case 14: {
                Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                intent.putExtra("PreferenceFragmentTag", 104);
                activity.startActivity(intent);
                break;
            }
            case 15:
                new TranslateDialog(activity).show(appCompatActivity.getSupportFragmentManager());
                break;
            case 16:
                DebugLog.log("UiUtils", "Try Valnorel beta");
                // Tries the store app through the market scheme first. If no activity handles it,
                // the same listing opens as a web URL, or a toast is shown.
                Intent tryBetaIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.valnorel.android.zoiperbeta.app"));
                try {
                    activity.startActivity(tryBetaIntent);
                } catch (ActivityNotFoundException e) {
                    Intent playUrlIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.valnorel.android.zoiperbeta.app"));
                    DeviceUtils.startActivityOrToast(activity, playUrlIntent, R.string.no_activity_to_handle_msg);
                }
                break;
            case 17: {
                Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                intent.putExtra("PreferenceFragmentTag", 113);
                activity.startActivity(intent);
                break;
            }
            // Other container tags: item 12 opens 108, 17 opens 113, 103 opens 105, 105 opens 107,
            // 106 opens 106, 107 opens 115, 108 opens 116 and 110 opens 117.
            case 100: {
                Intent intent = new Intent(activity, AccountsActivity.class);
                activity.startActivity(intent);
                break;
            }
            case 101: {
                Intent intent = new Intent(activity, CodecActivity.class);
                // CodecActivity is told which codec list to show through the "codec_type" extra.
                intent.putExtra("codec_type", "audio_codec");
                activity.startActivity(intent);
                break;
            }
            case 102: {
                Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                intent.putExtra("PreferenceFragmentTag", 101);
                activity.startActivity(intent);
                break;
            }
            case 103: {
                Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                intent.putExtra("PreferenceFragmentTag", 105);
                activity.startActivity(intent);
                break;
            }
            case 105: {
                Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                intent.putExtra("PreferenceFragmentTag", 107);
                activity.startActivity(intent);
                break;
            }
            case 106: {
                Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                intent.putExtra("PreferenceFragmentTag", 106);
                activity.startActivity(intent);
                break;
            }
            case 107: {
                Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                intent.putExtra("PreferenceFragmentTag", 115);
                activity.startActivity(intent);
                break;
            }
            case 108: {
                Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                intent.putExtra("PreferenceFragmentTag", 116);
                activity.startActivity(intent);
                break;
            }
            case 109:
                activity.startActivity(new Intent(activity, StatisticsActivity.class));
                break;
            case 110: {
                Intent intent = new Intent(activity, ValnorelPreferenceActivityContainer.class);
                intent.putExtra("PreferenceFragmentTag", 117);
                activity.startActivity(intent);
                break;
            }
            // Ids not listed, such as 7 to 11 and 104, do nothing.
            default:
                break;
        }
    }
    public static void exitIfConfirmed(Activity activity) {
        // When exitApp returns false, the activity stays open and the active flag is left
        // unchanged.
        if (PhoneUtils.exitApp()) {
            ValnorelApp.getInstance().resetActive();
            activity.finish();
        }
    }
    public static void startCaptureActivity(Context context) {
        Intent captureIntent = new Intent(context, CaptureActivity.class);
        context.startActivity(captureIntent);
    }
    public static void disableWuFeature() {
        // Turns off the app's state tracker.
        ValnorelApp.getInstance().getStateTracker().setEnabled(false);
    }

    /**
     * These hooks have empty bodies, so calling them has no effect.
     */
    public static void onMessageReceived(String message) {}
    public static void onPauseStub() {}
    public static void onContextAttached(Context context) {}
    public static void onResumeStub() {}
    public static void onPreferenceValueChanged(EditTextPreference preference, String key, Account2 account) {}
    public static void onStateChangedCode(int code) {}
}
