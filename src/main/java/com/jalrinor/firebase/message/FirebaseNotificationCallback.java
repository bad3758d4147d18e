/*
 * Turns an incoming Firebase message into a system notification. onMessageReceived passes on only
 * the notification part. showNotification reads its title and body, makes sure the channel exists,
 * and posts a notification with the app name as subtext, the default sound and a tap action that
 * opens the app. Every notification is posted under NOTIFICATION_ID, so a new message replaces the
 * one still shown rather than adding another.
 */
package com.jalrinor.firebase.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.firebase.R;

public class FirebaseNotificationCallback {
    private final String TAG = Logger.makeLogTag(FirebaseNotificationCallback.class);

    private Context mContext;
    /**
     * Id shared by every posted notification; because the field is protected and not final, a
     * subclass can assign another value.
     */
    protected int NOTIFICATION_ID=123;

    public FirebaseNotificationCallback(Context context){
        mContext = context;
    }

    public void onMessageReceived(RemoteMessage message) {

        Logger.d(TAG, "onMessageReceived");

        message.getFrom();

        // Only messages with a notification payload are shown
        RemoteMessage.Notification notification = message.getNotification();
        if (notification!=null){
            showNotification(notification);
        }
    }

    private void showNotification(final RemoteMessage.Notification notification){
        Logger.d(TAG, "show Notification");
        String title = notification.getTitle();
        String text = notification.getBody();

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder uses channel id "123". On Android 8 and later the notification appears only
        // on a channel that exists, so the channel is created first (again is harmless).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("123",
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext, "123")
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setSubText(mContext.getString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_notification);

        // On Android 8 and later the channel's settings decide the sound, so this call affects
        // only older versions.
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The tap opens this app's launcher activity, not any launchable app.
        Intent resultIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mContext.getPackageName());

        // If the launcher activity already runs in the task, CLEAR_TOP closes what sits above it
        // and SINGLE_TOP delivers the intent to that instance instead of creating a new one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 13 and FLAG_CANCEL_CURRENT, any earlier pending intent for the same
        // intent is cancelled and replaced; FLAG_IMMUTABLE is the mutability flag that Android 12
        // and later require.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(mContext, 13, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(resultPendingIntent);
        Notification builtNotification = mBuilder.build();
        manager.notify(NOTIFICATION_ID, builtNotification);
    }

}
