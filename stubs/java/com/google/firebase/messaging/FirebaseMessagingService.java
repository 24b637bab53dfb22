// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not taken
// from the registry here (see README.md). It only lets the app's code run: the push service's part,
// delivering a token or a message, is calling onNewToken / onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** The push service gives this app instance a new registration token. */
    public void onNewToken(String token) {
    }

    /** A push message has arrived for this app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
