/*
 * A clickable preference, enabled only when GoldFeature reports enabled, that deletes a cache file
 * in the app data directory. On click it checks whether a PollEventsService instance exists. If
 * one does, it deletes the file and shows a success dialog; otherwise it shows a failure dialog
 * and leaves the file alone. The deletion is bracketed by resetting the engine's server URL and
 * then setting it to the cache path.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.api.PreferenceWrapper;

import java.io.File;

import valnorel.AccountException;
import valnorel.BaseDialogController;
import valnorel.DeviceUtils;
import valnorel.DialogController;
import valnorel.GoldFeature;
import valnorel.PhoneUtils;
import valnorel.VoipContext;

public final class ClearZrtpCache extends PreferenceWrapper implements Preference.OnPreferenceClickListener {


    public ClearZrtpCache(Context context) {
        super(context);
    }

    public ClearZrtpCache(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClearZrtpCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = getContext();
        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(context);

        DialogController dialog;
        // The file is touched only while the service exists; each branch shows its dialog under
        // its own fragment tag.
        if (PollEventsService.hasInstance()) {
            clearCacheFile();
            dialog = new BaseDialogController("ClearedZrtpCertifCacheFragment");

            dialog.getDialogParams().setMessage(activity.getString(R.string.zrtp_cache_clear_dialog_msg));
            dialog.show2(activity.getSupportFragmentManager());
        } else {
            dialog = new BaseDialogController("ClearedZrtpCertifCacheFailedFragment");

            dialog.getDialogParams()
                    .setMessage(activity.getString(R.string.zrtp_cache_clear_service_not_running_dialog_msg));
            dialog.show2(activity.getSupportFragmentManager());
        }

        return false;
    }

    @Override
    public void setupPreference() {
        super.setupPreference();
        setOnPreferenceClickListener(this);
        // Checked once per setupPreference call; the enabled state is not updated afterwards by
        // this class.
        setEnabled(new GoldFeature().isEnabled());
    }

    private void clearCacheFile() {
        try {
            VoipContext voip = VoipContext.getInstance();
            // Plain string concatenation: no separator is added between dataDir and "cache" here.
            String cache = ValnorelApp.getInstance().dataDir + "cache";
            voip.setServerUrl("");
            // File.delete returns false instead of throwing when nothing is deleted, so a missing
            // file passes silently; the engine is then given the same path again.
            new File(cache).delete();
            voip.setServerUrl(cache);
        } catch (AccountException e) {
            PhoneUtils.logException(ClearZrtpCache.class.getSimpleName(), e);
        }
    }
}
