/*
 * Preference entry that, when tapped, deletes every stored TLS certificate through the database
 * singleton and then shows a dialog saying so. setupPreference registers the object as its own
 * click listener, so a tap does nothing until that setup has run.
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

public final class TlsClearCertificateList extends PreferenceWrapper implements Preference.OnPreferenceClickListener {

    public TlsClearCertificateList(Context context) {
        super(context);
    }

    public TlsClearCertificateList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TlsClearCertificateList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ValnorelDatabase db = ValnorelDatabase.getInstance();
        db.deleteAllCertificates();
        showDialog();

        // Returning false leaves the click unconsumed, so any default click handling of the
        // preference still runs after the deletion.
        return false;
    }

    @Override
    public void setupPreference() {
        super.setupPreference();
        setOnPreferenceClickListener(this);
    }

    private void showDialog() {
        // The hosting activity is resolved from the preference context because both the message
        // string and the support fragment manager come from it.
        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(getContext());
        DialogController dialog = new BaseDialogController("ClearedTlsCertificationCachedFragment");

        dialog.getDialogParams().setMessage(activity.getString(R.string.tls_clear_cert_list_dialog_msg));
        dialog.show2(activity.getSupportFragmentManager());
    }
}
