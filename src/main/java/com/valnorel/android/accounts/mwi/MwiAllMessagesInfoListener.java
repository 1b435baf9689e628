package com.valnorel.android.accounts.mwi;

/**
 * Told when the voicemail totals over all accounts change.
 */
public interface MwiAllMessagesInfoListener {
    void onChange(MwiAllMessagesInfo info);
}
