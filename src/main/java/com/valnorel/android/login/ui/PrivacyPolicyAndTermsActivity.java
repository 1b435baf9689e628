/*
 * Shows a privacy policy fragment and returns the user's choice to the calling activity as a
 * result code: 701 when the fragment reports acceptance, 702 when the user backs out.
 */
package com.valnorel.android.login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.we.kall.R;

import valnorel.BaseActivity;
import valnorel.PrivacyPolicyFragment;

/**
 * This class represents the activity responsible for displaying the Privacy Policy
 * and the terms and conditions.
 */

public class PrivacyPolicyAndTermsActivity extends BaseActivity implements PrivacyPolicyFragment.PolicyAcceptListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_terms_activity);
        // Runs after setContentView because the fragment is placed in a container from that
        // layout.
        addPolicyFragment();
    }

    private void addPolicyFragment() {
        final PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.privacy_policy_container, privacyPolicyFragment)
                .commit();
    }

    @Override
    public void onPolicyAccepted() {
        setResult(701, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before the super call, which can finish the activity.
        setResult(702, new Intent());
        super.onBackPressed();
    }
}
