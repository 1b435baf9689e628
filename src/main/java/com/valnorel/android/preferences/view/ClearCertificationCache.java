/*
 * A clickable preference that deletes all stored SSL certificate data from the app database and
 * then tells the user in a message dialog. setupPreference registers the click listener after the
 * base setup. The click handler returns false, leaving the click to the default Preference
 * behaviour.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.preferences.api.PreferenceWrapper;

import valnorel.BaseDialogController;
import valnorel.DeviceUtils;
import valnorel.DialogController;
import valnorel.ValnorelDatabase;

public class ClearCertificationCache extends PreferenceWrapper implements Preference.OnPreferenceClickListener {
    public ClearCertificationCache(Context context) {
        super(context);
    }

    public ClearCertificationCache(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClearCertificationCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = getContext();
        // Deletion comes first, so the message appears only after the data is gone; an exception
        // from this call means no dialog is shown.
        ValnorelDatabase.getInstance().deleteAllSslCertData();

        DialogController dialogController =
                new BaseDialogController("CleardCertificationCacheFragment");

        dialogController.getDialogParams()
                .setMessage(context.getString(R.string.trusted_ssl_certificates_list_dialog_msg));
        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(context);
        dialogController.show2(activity.getSupportFragmentManager());

        return false;
    }

    @Override
    public void setupPreference() {
        super.setupPreference();
        setOnPreferenceClickListener(this);
    }
}
