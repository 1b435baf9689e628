package com.valnorel.android.msg.transaction;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import valnorel.DebugLog;

/**
 * Wake lock receiver for sending and receiving SIP messages.
 */

public class SipMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "SipMessageReceiver";
    /**
     * Guards creation, acquire and release of wakeLock, so a start and a release on different
     * threads cannot interleave.
     */
    static final Object lock = new Object();
    static WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(TAG, " - onReceive");
        // A copy: the sender may broadcast the same Intent object again (SipMessageSender keeps
        // one), and a host that hands it over unparcelled would see it retargeted.
        intent = new Intent(intent);
        intent.setClass(context, SipMessageReceiverService.class);
        // Passes the broadcast's result code to the service, which stores it as resultCode in
        // onStartCommand.
        intent.putExtra("result", getResultCode());
        startServiceWithWakeLock(context, intent);
    }

    public static void startServiceWithWakeLock(Context context, Intent intent) {
        synchronized (lock) {
            if (wakeLock == null) {
                final PowerManager pm =
                        (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StartingAlertService");
                // Not reference counted: one release undoes any number of acquires. The lock is
                // therefore freed only when the latest start ID is handled.
                wakeLock.setReferenceCounted(false);
            }
            // Acquired before startService so the device stays awake until the handler has
            // processed this intent.
            wakeLock.acquire();
            context.startService(intent);
        }
    }

    public static void releaseWakeLock(Service service, int startId) {
        synchronized (lock) {
            if (wakeLock != null && service.stopSelfResult(startId)) {
                wakeLock.release();
            }
        }
    }
}
