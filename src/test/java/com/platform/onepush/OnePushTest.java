/*
 * Checks OnePushSDK against a real OnePushService instance. Before each test, bind() hands the
 * service's binder to bindService for the push action, calls init and expects onServiceConnected;
 * after each test, onDestroy unbinds. Local pushes are scheduled and then proven by moving the
 * main looper's clock forward and reading the notification texts posted. A remote registration and
 * a pushed message go through a local push server. Notifications kept in LocalPushDatabase must be
 * scheduled again by a newly created service.
 */
package com.platform.onepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.platform.onepush.sdk.OnePushListener;
import com.platform.onepush.sdk.OnePushSDK;
import com.platform.onepush.service.OnePushService;
import com.platform.onepush.service.data.LocalPush;
import com.platform.onepush.service.data.LocalPushDatabase;
import com.platform.onepush.service.util.DeviceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import testsupport.Engine;

@RunWith(RobolectricTestRunner.class)
public class OnePushTest {

    private Application app;
    private ServiceController<OnePushService> service;
    private boolean connected;

    /** Binds the push service as the game does, through OnePushSDK.init. */
    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(OnePushService.class).create();
        // Robolectric does not resolve service binds by itself. This maps the intent to the
        // service's own binder, so init connects in-process.
        Intent bind = new Intent(OnePushSDK.PUSH_ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, OnePushService.class), service.get().onBind(bind));
        OnePushSDK.getInstance().init(app, new OnePushListener() {
            @Override
            public void onServiceConnected() {
                connected = true;
            }

            @Override
            public void onServiceDisconnected() {
                connected = false;
            }
        });
        // Delivers the connection callback before the assertion reads connected.
        ShadowLooper.idleMainLooper();
        assertTrue(connected);
    }

    @After
    public void unbind() {
        OnePushSDK.getInstance().onDestroy();
    }

    /**
     * Texts of all posted notifications, in the order the shadow lists them.
     */
    private List<String> posted() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    /**
     * Moves the main looper's clock on by the given seconds, running every task that falls due.
     */
    private static void wait(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void aLocalNotificationIsPostedAtItsTimeUnlessCancelled() throws Exception {
        // Two one-shot pushes at 60 s; cancelling "gift" by key leaves only "daily".
        OnePushSDK.getInstance().addLocalPush("daily", "Come back", 60_000, 0);
        OnePushSDK.getInstance().addLocalPush("gift", "Gift ready", 60_000, 0);
        OnePushSDK.getInstance().clearLocalNotificationByKey("gift");

        // Nothing is posted at 59 s and one is posted by 61 s. After two more minutes there is
        // still one, so a repeat value of 0 posts once.
        wait(59);
        assertTrue(posted().isEmpty());
        wait(2);
        assertEquals(List.of("Come back"), posted());
        wait(120);
        assertEquals(1, posted().size());
    }

    @Test
    public void aRegistrationReachesThePushServerAndAPushedMessageIsPostedAndItsTapReported() throws Exception {
        // A launcher activity is registered so that tapping the notification has an activity to
        // open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, android.app.Activity.class));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(app, android.app.Activity.class), launcher);
        GameServer server = new GameServer("").startPush(GameServer.configuredPushPort());
        try {
            // Registers with gn, platform, server id "7", pid and the push server's loopback
            // address.
            OnePushSDK.getInstance().addRemotePush("unitygar", "newsdk", "7", "pid1", "127.0.0.1:" + server.getPushPort());

            Engine.await("registration", 5000, () -> !server.requestsTo("push").isEmpty());
            GameServer.Request registration = server.requestsTo("push").get(0);
            assertEquals("registered", registration.answer);
            String uuid = DeviceId.getDeviceId(app).toString();
            assertEquals(uuid, registration.fields.get("uuid"));
            assertEquals("7", registration.fields.get("serverid"));

            // The server pushes to this device's uuid and returns the message id used in the tap
            // report.
            String id = server.push(uuid, "Double gold today");
            assertNotNull(id);
            Engine.await("pushed notification", 5000, () -> posted().contains("Double gold today"));

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Sending the content intent acts as a tap. It is reported as pushstate "2" with that
            // id, and the app is opened.
            shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
            Engine.await("tap report", 5000, () -> server.requestsTo("push").size() >= 2);
            GameServer.Request tap = server.requestsTo("push").get(1);
            assertEquals(id, tap.fields.get("receivedid"));
            assertEquals("2", tap.fields.get("pushstate"));
            assertNotNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRepeatingNotificationComesBackEachUnitUntilAllAreCancelled() throws Exception {
        // A push first due at 60 s with repeat value 32, and a one-shot push at 30 minutes.
        OnePushSDK.getInstance().addLocalPush("hourly", "Energy full", 60_000, 32);
        OnePushSDK.getInstance().addLocalPush("once", "Event starts", 30 * 60_000, 0);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        wait(61);
        assertEquals(List.of("Energy full"), posted());
        // Clearing the posted notifications means the next check sees only those posted after it.
        manager.cancelAll();
        wait(60 * 60);
        assertTrue(posted().containsAll(List.of("Energy full", "Event starts")));

        manager.cancelAll();
        // Clearing every key stops the repeating push too. Three further hours post nothing, and
        // the database is left empty.
        OnePushSDK.getInstance().clearAllLocalNotification();
        wait(3 * 60 * 60);
        assertTrue(posted().isEmpty());
        assertTrue(new LocalPushDatabase(app).queryAll().isEmpty());
    }

    @Test
    public void aKeptNotificationIsScheduledAgainWhenTheServiceRestarts() {
        // Saved straight into the database, due 60 s from now, without going through the SDK.
        LocalPush kept = new LocalPush();
        kept.setKey("kept");
        kept.setMessage("Still here");
        kept.setTime(System.currentTimeMillis() + 60_000);
        new LocalPushDatabase(app).save(kept);

        // Only the new service's creation can schedule the saved push, so it must post by 61 s.
        service.destroy();
        Robolectric.buildService(OnePushService.class).create();

        wait(61);
        assertEquals(List.of("Still here"), posted());
    }
}
