/*
 * Turns taps on a missed-call notification's actions into in-app broadcasts. The two static
 * factories build immutable broadcast PendingIntents aimed explicitly at this receiver, and each
 * one carries the caller's number under a single extra. When one fires, onReceive reads that
 * number and picks a branch by action. It asks ActionReceiver for a dial intent or a send-message
 * intent and dispatches it through LocalBroadcastManager, so only receivers registered in this
 * process see it.
 */
package com.valnorel.android.context;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import valnorel.ActionReceiver;

public class MissedCallBroadcastReceiver extends BroadcastReceiver {
    protected static final String ACTION_MISSED_CALL_CALLBACK = "com.valnorel.android.context.ACTION_MISSED_CALL_CALLBACK";
    protected static final String ACTION_MISSED_CALL_MESSAGE = "com.valnorel.android.context.ACTION_MISSED_CALL_MESSAGE";
    protected static final String MISSED_CALL_EXTRA_NUMBER = "com.valnorel.android.context.MISSED_CALL_EXTRA_NUMBER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an action or without the number extra is dropped silently, and an
        // action that matches neither constant is also ignored.
        String action = intent.getAction();
        if (action != null) {
            if (intent.hasExtra(MISSED_CALL_EXTRA_NUMBER)) {
                String address = intent.getStringExtra(MISSED_CALL_EXTRA_NUMBER);
                LocalBroadcastManager bcm;
                Intent broadcast;
                if (action.equals(ACTION_MISSED_CALL_CALLBACK)) {
                    broadcast = ActionReceiver.getCallIntent(context, address, "A Dial Event", "A Dial from Call Log");
                    bcm = LocalBroadcastManager.getInstance(context);
                    bcm.sendBroadcast(broadcast);
                }

                if (action.equals(ACTION_MISSED_CALL_MESSAGE)) {
                    broadcast = ActionReceiver.getSendMessageIntent(context, address);
                    bcm = LocalBroadcastManager.getInstance(context);
                    bcm.sendBroadcast(broadcast);
                }
            }

        }
    }

    public static PendingIntent createCallbackPendingIntent(Context context, String address) {
        Intent callIntent = new Intent(ACTION_MISSED_CALL_CALLBACK);
        callIntent.putExtra(MISSED_CALL_EXTRA_NUMBER, address);
        callIntent.setClass(context, MissedCallBroadcastReceiver.class);
        // The request code differs from the one the message factory uses, so the two
        // PendingIntents stay separate. FLAG_UPDATE_CURRENT means a later call with the same
        // action replaces the stored number instead of creating a second intent.
        return PendingIntent.getBroadcast(context, 500001, callIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent createMessagePendingIntent(Context context, String address) {
        Intent callIntent = new Intent(ACTION_MISSED_CALL_MESSAGE);
        callIntent.putExtra(MISSED_CALL_EXTRA_NUMBER, address);
        callIntent.setClass(context, MissedCallBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, 500002, callIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
