/*
 * Receives Firebase Cloud Messaging callbacks and only logs them: the data map of each incoming
 * message with its "id" entry, and each refreshed registration token.
 */
package com.platform.sdk.firebase.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class BTFirebaseMessagingService extends FirebaseMessagingService {
    private String TAG = "BTFirebaseMessagingService";

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "接收:"+remoteMessage.getData().toString());
        // get yields null when the data has no "id" key, and the log then shows null.
        Log.d(TAG, "接收:"+remoteMessage.getData().get("id"));

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(TAG, "Refreshed token: " + s);
    }
}
