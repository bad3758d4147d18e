/*
 * Runs the charm bar overlay as a service and supplies an ongoing notification through
 * foregroundNotification. onCreate records the running instance in a static field and builds the
 * CharmOverlayView; onDestroy tears the view down and clears the field only if it still points to
 * this service. start launches the service only when overlays may be drawn, and
 * checkOverlayService picks start or stop from the SYSTEM_OVERLAY preference. Tapping the
 * notification opens CharmBarOverlayHideActivity, which stops the service again.
 */
package com.jalrinor.metro.lib.overview;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

public class CharmBarOverlayService extends OverlayService {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no service is alive, and
     * the no-argument stop then does nothing.
     */
    public static CharmBarOverlayService instance;
    private CharmOverlayView overlayView;

    @Override
    public void onCreate() {
        super.onCreate();
        instance  = this;
        overlayView = new CharmOverlayView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlayView != null) overlayView.destory();
        // The identity check prevents this instance's teardown from clearing a newer instance that
        // was created before this onDestroy ran.
        if (instance == this) instance = null;
    }

    public static void stop() {
        if(instance != null) instance.stopSelf();
    }

    @Override
    protected Notification foregroundNotification(int networkid) {
        Notification notification;
        final Context context = getApplicationContext();

        NotificationCompat.Builder builder;
        if (ApplicationUtils.hasAPILevel26()) {
            final String channelname = getString(R.string.fcm_fallback_notification_channel_label);
            final NotificationChannel notificationChannel =
                    new NotificationChannel("charmbar", channelname, NotificationManager.IMPORTANCE_LOW);
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, "charmbar");
        } else {
            builder = new NotificationCompat.Builder(context, "charmbar");
        }

        builder.setContentTitle(getString(R.string.service_charm_title));
        builder.setContentText(getString(R.string.service_charm_content));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);

        // This replaces the service_charm_content text set above, so the service_charm_message
        // string is the content that appears.
        builder.setContentText(getString(R.string.service_charm_message));
        builder.setContentIntent(notificationIntent());

        notification = builder.build();
        return notification;
    }

    private PendingIntent notificationIntent() {
        Intent intent = new Intent(this, CharmBarOverlayHideActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later. FLAG_UPDATE_CURRENT
        // reuses the entry for request code 0 instead of creating a new one.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void start(final Context context) {
        // Below API 23 the overlay permission is granted at install, so no runtime check is made.
        // On later versions, without the permission the call does nothing and the caller gets no
        // signal.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(context, CharmBarOverlayService.class);
            context.startService(intent);
        }
    }

    /**
     * Unlike the no-argument stop, this addresses the service by class, so it works even when no
     * instance is recorded.
     */
    public static void stop(final Context context) {
        Intent intent = new Intent(context, CharmBarOverlayService.class);
        context.stopService(intent);
    }

    public static void checkOverlayService(final Context context) {
        if (MetroRuntimeProperty.SYSTEM_OVERLAY.get().getBoolean()) {
            start(context);
        } else {
            stop(context);
        }
    }
}
