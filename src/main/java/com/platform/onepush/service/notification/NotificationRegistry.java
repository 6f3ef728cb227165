package com.platform.onepush.service.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.platform.onepush.service.log.OnePushLog;

/**
 * Posts the push notifications. A tap broadcasts "OnePush_Clicked" to this app, with the pushed
 * message's id as "ReceivedID" (none for a local notification).
 */
public class NotificationRegistry {

    public static final String ACTION_CLICKED = "OnePush_Clicked";

    private static final NotificationRegistry instance = new NotificationRegistry();

    private Context context;

    public static NotificationRegistry getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        new NotificationHelper().init(this.context);
    }

    /**
     * @param tag       the notification's tag: a later one with the same tag replaces it
     * @param receivedId the pushed message's id, or null for a local notification
     * @param sound     a raw resource name of this app, or empty for the default sound
     */
    public void notify(String tag, String receivedId, String message, String sound) {
        Intent click = new Intent(ACTION_CLICKED);
        click.setPackage(context.getPackageName());
        click.putExtra("ReceivedID", receivedId);
        PendingIntent tap = PendingIntent.getBroadcast(context, tag.hashCode(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, NotificationHelper.CHANNEL_ID)
                : new Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(tap)
                .setAutoCancel(true);
        int soundId = TextUtils.isEmpty(sound) ? 0 : context.getResources().getIdentifier(sound, "raw", context.getPackageName());
        if (soundId != 0) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(tag, 0, builder.build());
        OnePushLog.d("notify " + tag + ": " + message);
    }
}
