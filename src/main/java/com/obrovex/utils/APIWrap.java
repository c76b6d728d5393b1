/*
 * Builds a low-importance download notification and makes the given service a foreground service
 * with it.
 */
package com.obrovex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

public class APIWrap {
    private static final String DOWNLOAD_CHANNEL = "download";
    private static final int DOWNLOAD_NOTIFICATION_ID = 1001;

    /**
     * Puts the service in the foreground with a notification showing title and text; a later call
     * replaces the text of the same notification.
     */
    public static void createDownloadServiceNotification(Service service, String title, String text) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8 a notification must name a channel, so the channel is created first;
        // creating it again with the same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, DOWNLOAD_CHANNEL);
        } else {
            builder = new Notification.Builder(service);
        }
        Notification notification = builder.setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_download).setOnlyAlertOnce(true).build();
        // The fixed id makes each call replace the one notification, and setOnlyAlertOnce keeps
        // those updates from alerting again.
        service.startForeground(DOWNLOAD_NOTIFICATION_ID, notification);
    }
}
