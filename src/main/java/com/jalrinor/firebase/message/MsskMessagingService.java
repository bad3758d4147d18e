package com.jalrinor.firebase.message;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.firebase.MyFirebaseInstanceIDService;

/**
 * Firebase messaging entry point. It logs the sender and body of each message, then hands the
 * message to FirebaseNotificationCallback for display; a new token is stored as its base class does.
 */
public class MsskMessagingService extends MyFirebaseInstanceIDService {

    private static final String TAG = Logger.makeLogTag(MsskMessagingService.class);


        @Override
        public void onMessageReceived(RemoteMessage message) {

            // Always log the sender.
            String from = message.getFrom();
            Logger.d(TAG, "From: " + from);
            RemoteMessage.Notification notification = message.getNotification();
            if (notification != null) {
                Logger.d(TAG, "Notification Message Body: " + notification.getBody());
            }

            Context context = getApplicationContext();
            // A new callback is made per message and holds the application context, so no state
            // carries over between messages.
            FirebaseNotificationCallback callback = new FirebaseNotificationCallback(context);
            callback.onMessageReceived(message);
       }

}
