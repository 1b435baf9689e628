package com.valnorel.android.accounts.mwi;

/**
 * Told when the voicemail state of one account changes.
 */
public interface MwiSingleUserInfoListener {
    /**
     * The account whose changes this listener receives.
     */
    int getAccountId();

    void onChange(MwiUserInfo info);
}
