/*
 * A bound, sticky service that hands clients a PushBinder tied to itself. onCreate fills pushId
 * from the device ID, then starts the bootstrap, local notifier, notification registry and stat
 * reporter with this service as their context.
 */
package com.platform.onepush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.platform.onepush.service.util.Bootstrap;
import com.platform.onepush.service.util.DeviceId;
import com.platform.onepush.service.stat.PushStatReporter;
import com.platform.onepush.service.notification.LocalNotifier;
import com.platform.onepush.service.notification.NotificationRegistry;

public class OnePushService extends Service {
    private IOnePush.Stub binder = new PushBinder(this);
    /**
     * Empty until onCreate runs. PushBinder copies it into each registration as the uuid.
     */
    String pushId = "";

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the service after it is killed.
        return START_STICKY;
    }

    public void onCreate() {
        super.onCreate();
        // Set before the helpers start.
        this.pushId = DeviceId.getDeviceId(this).toString();
        Bootstrap.getInstance().start(this);
        LocalNotifier.getInstance().init(this);
        NotificationRegistry.getInstance().init(this);
        PushStatReporter.getInstance().start(this);
    }

}
