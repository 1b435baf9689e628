/*
 * Receives Firebase Cloud Messaging callbacks and passes them to the app's push manager. Incoming
 * messages are dropped when the boolean preference key_exit_no_calls_with_push is true, and new
 * registration tokens go to bindKeyAndSync. Logging happens only while SipStatus reports SIP as
 * available.
 */
package com.valnorel.android.push.firebaseinit;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.DebugLog;
import valnorel.SipStatus;

public class PushFirebaseListenerService extends FirebaseMessagingService {

    public static final String LOG_TAG = "PushFirebaseListenerService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(LOG_TAG, "onMessageReceived");
        }
        ValnorelApp application = ValnorelApp.getInstance();
        // The preference defaults to false, so a missing key lets the message through to the push
        // manager.
        boolean skipWakeup = shouldSkipWakeup(application);

        if (skipWakeup) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(LOG_TAG, "Skip wakeup");

            }
            return;
        }

        application.getPushManager().onPushReceived(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Any exception from the token hand-off is caught and only logged, so a failure here does
        // not leave the Firebase callback.
        try {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(LOG_TAG, "token - " + token);
            }

            ValnorelApp application = ValnorelApp.getInstance();
            application.getPushManager().bindKeyAndSync(token);
        } catch (Exception e) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(LOG_TAG, "Failed to complete token refresh e=" + e);
            }
        }
    }

    private boolean shouldSkipWakeup(ValnorelApp application) {
        SharedPreferences preferences = application.getPreferences();
        boolean shouldIgnore = preferences.getBoolean("key_exit_no_calls_with_push", false);
        return shouldIgnore;
    }
}
