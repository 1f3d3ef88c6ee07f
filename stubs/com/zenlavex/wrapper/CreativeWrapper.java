// Stand-in for the maker's notification library, which no registry serves: it keeps what the app
// hands it and posts notifications for real; its server-backed parts are left out.
package com.zenlavex.wrapper;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class CreativeWrapper {

    private static String channelId;
    private static int appIcon;
    private static Bundle extras = new Bundle();
    private static int notificationId;

    public static void initWrapper(Activity activity, String appName, String version, String packageName,
                                   String developer, boolean testMode) {
        Log.i("CreativeWrapper", "initWrapper " + activity + " " + appName + " " + version + " " + packageName
                + " " + developer + " " + testMode);
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static void setAppIcon(int icon) {
        appIcon = icon;
    }

    public static void onAppPaused() {
        Log.i("CreativeWrapper", "onAppPaused");
    }

    public static void addNotificationExtra(String key, String value) {
        extras.putString(key, value);
    }

    public static void createNotification(Context context, String className, String iconName, String title,
                                          String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = ++notificationId;
        Intent intent = new Intent().setClassName(context, className).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        extras = new Bundle();
        manager.notify(id, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(appIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
