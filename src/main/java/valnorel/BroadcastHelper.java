/*
 * Wraps LocalBroadcastManager so receivers can register for, unregister from and receive
 * action-only intents inside the app process, and turns off saved features whose permissions are
 * missing. The register, unregister and broadcast methods each look up the manager for the given
 * context. resetLegacyPreferences checks storage and microphone permissions once and then clears
 * only those preferences whose features are both switched on and missing a permission.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class BroadcastHelper {

    public static void register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter intentFilter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void broadcast(Context context, String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Storage missing clears record-all-calls and debug logging. Microphone missing clears
     * keep-settings-after-restart and auto-answer. Each key is written false only when its feature
     * is currently enabled.
     */
    public static void resetLegacyPreferences(Context context) {
        PermissionHelper storagePermissionHelper = PermissionHelperFactory.storageHelper();
        PermissionHelper microphonePermissionHelper = PermissionHelperFactory.microphoneHelper();

        boolean missingMicrophonePermission = !microphonePermissionHelper.arePermissionsGranted(context);
        boolean missingStoragePermission = !storagePermissionHelper.arePermissionsGranted(context);

        SharedPreferences preferences = ValnorelApp.getInstance().getPreferences();
        SharedPreferences.Editor preferenceEditor = preferences.edit();

        boolean callRecordingEnabled = CallRecordingController.isRecordAllEnabled();
        if(missingStoragePermission && callRecordingEnabled) {
            preferenceEditor.putBoolean(context.getString(R.string.pref_key_record_all_calls), false);
            // apply() saves asynchronously, and each branch applies its own puts through the
            // shared editor.
            preferenceEditor.apply();
        }

        // reset debugging settings if storage permission is missing
        String debugPrefKey = context.getResources().getString(R.string.pref_key_enable_debug_log);
        boolean isDebuggingEnabled = preferences.getBoolean(debugPrefKey, false);
        if(missingStoragePermission && isDebuggingEnabled) {
            preferenceEditor.putBoolean(debugPrefKey, false);
            preferenceEditor.apply();
        }

        // reset 'Keep settings after restart' and 'Auto answer incoming calls' if microphone permission is missing
        boolean autoAnswerEnabled = AutoAnswerSettings.isAutoAnswerEnabled();
        // Both microphone-dependent keys are cleared together, but only when auto answer is on.
        // With auto answer off, keep-settings is left as it is even without the permission.
        if(missingMicrophonePermission && autoAnswerEnabled) {
            preferenceEditor.putBoolean(context.getString(R.string.pref_key_keep_settings_after_restart), false);
            preferenceEditor.putBoolean(context.getString(R.string.pref_key_auto_answer_incoming_calls), false);
            preferenceEditor.apply();
        }
    }
}
