// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging); no Firebase here, nothing is delivered.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that receives push messages and new registration tokens. Without Firebase nothing calls
 * it; subclasses override the two callbacks.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
