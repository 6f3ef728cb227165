package com.platform.onepush.service.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification channel that push notifications are posted on, made on the app's side and
 * again before each local notification, in case the user deleted it.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "onepush";

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        prepare();
    }

    public void prepare() {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
