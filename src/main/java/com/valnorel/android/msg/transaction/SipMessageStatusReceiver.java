package com.valnorel.android.msg.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.DebugLog;

/**
 * Receives the delivery status of a sent SIP message and hands it, with the message Uri as data,
 * to SipMessageStatusService.
 */
public class SipMessageStatusReceiver extends BroadcastReceiver {
    private static final String TAG = "SipMessageStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.valnorel.android.msg.transaction.SipMessageStatusReceiver.MESSAGE_STATUS_RECEIVED"
                .equals(intent.getAction())) {
            DebugLog.log(TAG, " - onReceive");
            intent.setClass(context, SipMessageStatusService.class);
            context.startService(intent);
        }
    }
}
