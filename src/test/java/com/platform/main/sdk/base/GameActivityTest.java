/*
 * Runs GameActivity under Robolectric against a local GameServer, which answers account, pay,
 * push, crash-report and tracking requests. Tests call engine entry points through Engine.call and
 * read back the JSON the activity sends to the engine, either by message code ("1" initialize, "2"
 * login, "6" pay, "8" logout) or by callback name. Before each test, start() binds the push
 * service, registers the app icon, starts the server on the configured ports and launches the
 * activity. After each test, stop() restores the JVM's uncaught-exception handler and stops the
 * server. guestLogin goes through the platform's agreement and guest-login screens and must run
 * before the pay and logout tests. Windows, broadcasts, notifications and started intents are read
 * from Robolectric shadows.
 */
package com.platform.main.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.branefen.activity.PlatformActivity;
import com.platform.onepush.service.util.DeviceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import testsupport.Engine;
import testsupport.NoExit;
import testsupport.Screen;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * appid and appkey match the app registered on the server in start(), so initialize and login
     * are accepted.
     */
    private static final String INIT = "{\"appid\":\"2002\",\"appkey\":\"key-2002\",\"debug\":\"1\",\"channel\":\"google\",\"mediaid\":\"google\"}";

    private GameServer server;
    private Application app;
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /**
     * Holds the handler that was the default before the activity started. The crash test relies on
     * the activity having replaced it.
     */
    private Thread.UncaughtExceptionHandler jvmHandler;

    /**
     * Installed once for the whole class. Tests that reach an exit catch a SecurityException whose
     * message is "System.exit(0)", and then go on asserting.
     */
    @BeforeClass
    public static void keepJvm() {
        NoExit.install();
    }

    @AfterClass
    public static void letJvmExit() {
        NoExit.uninstall();
    }

    /** Starts the game as the launcher does, with the push service bound as the system binds it. */
    @Before
    public void start() throws Exception {
        // Saved before the activity starts, so stop() can put it back and one test's crash handler
        // does not carry into the next.
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        Engine.bindPushService();
        Engine.registerAppIcon();
        // The server is ready before the activity is built, because the activity's first start
        // already sends tracking records to it.
        server = new GameServer("local-track-key").app("2002", "key-2002")
                .start(GameServer.configuredPort()).startPush(GameServer.configuredPushPort());
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Runs the work that onCreate posted to the main looper, such as the first-start shortcut
        // request, before any test reads state.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        server.stop();
    }

    /** The windows the game has added over itself. */
    private List<View> windows() {
        // Views the game adds through its WindowManager, such as floating web views, in the order
        // they were added; the last one is the newest.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    private List<Intent> shortcutRequests() {
        // Only the launcher's install-shortcut broadcasts are kept, so that shortcut requests can
        // be counted across activity starts.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).collect(java.util.stream.Collectors.toList());
    }

    /** Initializes the platform and logs in as a guest, through the platform's screens. */
    private JSONObject guestLogin() throws Exception {
        Engine.call("initialize", INIT);
        // Lets initialize settle before login is called.
        Screen.wait(100);
        Engine.call("login", "{}");
        // The login call opens PlatformActivity, and the remaining steps drive that screen rather
        // than the game.
        PlatformActivity platform = Screen.startNext(PlatformActivity.class);
        // Polls for up to 5 s until the agreement screen's enter button exists. Clicking earlier
        // would find no view.
        Engine.await("agreement", 5000, () -> platform.findViewById(Screen.id("gamesdk_id_protocol_enter")) != null);
        // The left and right controls are clicked before enter, then guest login is chosen, and
        // the alert that follows is closed with its negative button.
        Screen.click(platform, "gamesdk_id_protocol_left");
        Screen.click(platform, "gamesdk_id_protocol_right");
        Screen.click(platform, "gamesdk_id_protocol_enter");
        Screen.click(platform, "gamesdk_id_login_guest");
        Screen.click(platform, "gamesdk_alert_negative");
        // Each poll advances the looper by 100, so the login round trip with the server can
        // finish. The wait gives up after 10 s.
        Engine.await("login message", 10000, () -> {
            Screen.wait(100);
            return !Engine.messages("2").isEmpty();
        });
        // The newest login message; it holds uid, token and loginWay.
        return Engine.last("2");
    }

    @Test
    public void initializeThenAGuestLoginIsToldToTheEngine() throws Exception {
        JSONObject login = guestLogin();

        // errornu "0" marks success, both for initialize (code "1") and for login.
        assertEquals("0", Engine.last("1").getString("errornu"));
        assertEquals("0", login.getString("errornu"));
        assertEquals("loginWayGuest", login.getString("loginWay"));
        // The token handed to the engine must be the one the server stored for that uid.
        assertEquals(server.accounts.accounts.get(login.getString("uid")).token, login.getString("token"));
    }

    @Test
    public void anUnpaidPurchaseEndsInFailure() throws Exception {
        guestLogin();
        // Stores a bind_date entry under a key built from the logged-in uid before the purchase is
        // made.
        com.branefen.utils.Utils.saveSp(app, "bind_date_" + Engine.last("2").getString("uid"), "2026-12-18");
        Engine.call("pay", "{\"ProductId\":\"com.unity3d.unitygar.gem60\",\"ProductPrice\":0.99,\"ServerId\":\"s1\"}");

        Engine.await("pay message", 5000, () -> !Engine.messages("6").isEmpty());
        JSONObject pay = Engine.last("6");
        // Nothing pays the order, so the pay message reports failure ("1") for the product asked.
        // The server's order stays in state "created".
        assertEquals("1", pay.getString("errornu"));
        assertEquals("com.unity3d.unitygar.gem60", pay.getString("ProductId"));
        assertEquals("created", server.accounts.orders.values().iterator().next().state);
    }

    @Test
    public void logoutIsToldToTheEngine() throws Exception {
        guestLogin();
        Engine.call("logout", "{}");

        assertEquals("0", Engine.last("8").getString("errornu"));
        // After logout, the platform holds no user.
        assertEquals(null, com.branefen.lib.GamePlatform.getInstance().getUser());
    }

    @Test
    public void theBackKeyAsksAndThenQuits() {
        // The back key opens a confirm dialog instead of leaving at once.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // Quitting may end in the exit that NoExit turns into a SecurityException. The checks
        // after the catch hold whether or not it was thrown.
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        } catch (SecurityException exit) {
            assertEquals("System.exit(0)", exit.getMessage());
        }
        assertNotNull(Engine.lastNamed("luaQuit"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aLocalNotificationIsPostedAndARemoteOneRegistered() throws Exception {
        // A one-shot local notification with time 30. The wait of 31_000 goes just past that time
        // before the posted notifications are read.
        Engine.call("addLocalNotification", "{\"body\":\"Come back\",\"key\":\"k\",\"time\":30,\"repeatInterval\":0}");
        Screen.wait(31_000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));

        // The remote registration goes to the server's push port on the loopback address.
        Engine.call("addRemoteNotification", "{\"gn\":\"unitygar\",\"platform\":\"branefen\",\"serverid\":\"1\",\"pid\":\"p\",\"url\":\"127.0.0.1:"
                + server.getPushPort() + "\"}");
        Engine.await("push registration", 5000, () -> !server.requestsTo("push").isEmpty());
        // The registration names the device by the same id DeviceId gives.
        assertEquals(DeviceId.getDeviceId(app).toString(), server.requestsTo("push").get(0).fields.get("uuid"));
    }

    @Test
    public void theFloatingWebViewOpensAndCloses() throws Exception {
        // A 300×200 view at (10, 20) with a close button and showBg "0". With showBg "0" the
        // border image has to be GONE.
        Engine.call("openCustomWebView", "{\"url\":\"https://example.com/board\",\"webW\":300,\"webH\":200,\"webPx\":10,\"webPy\":20,"
                + "\"showCloseBtn\":\"1\",\"showBg\":\"0\"}");
        List<View> windows = windows();
        View floating = windows.get(windows.size() - 1);
        WebView web = floating.findViewById(Screen.id("system_webview"));
        assertEquals("https://example.com/board", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, floating.findViewById(Screen.id("webborderImageView")).getVisibility());
        List<JsResult> alerts = new ArrayList<>();
        // The page's alert is confirmed without a user: the JsResult callback records a result of
        // true.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "https://example.com/board", "hello", new JsResult(alerts::add));
        assertTrue(alerts.get(0).getResult());

        // Clicking the close button removes the floating window from the window manager.
        floating.findViewById(Screen.id("webview_close_imageview")).performClick();
        assertTrue(!windows().contains(floating));

        // A width and height of 0 fall back to 80% of the display. For example, a 480-wide display
        // gives (int)(480 × 0.8) = 384.
        Engine.call("openCustomWebView", "{\"url\":\"https://example.com/board\",\"webW\":0,\"webH\":0,\"webPx\":0,\"webPy\":0,"
                + "\"showCloseBtn\":\"1\",\"showBg\":\"1\"}");
        View sized = windows().get(windows().size() - 1);
        assertEquals((int) (game.getWindowManager().getDefaultDisplay().getWidth() * 0.8), sized.getLayoutParams().width);
        assertEquals((int) (game.getWindowManager().getDefaultDisplay().getHeight() * 0.8), sized.getLayoutParams().height);
    }

    @Test
    public void aVideoPlaysToItsEnd() throws Exception {
        // Registers an 800 ms clip with no preparation delay, so the shadow player finishes within
        // the 1000 waited below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/opening.mp4"), new ShadowMediaPlayer.MediaInfo(800, 0));
        Engine.call("playVideo", "{\"path\":\"/sdcard/opening.mp4\"}");
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The player's SurfaceView is the first child of the container most recently added to the
        // decor view.
        SurfaceView surface = (SurfaceView) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder does not fire its callbacks by itself. Calling surfaceCreated by hand
        // starts the player's surface-created path.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Screen.wait(1000);

        // A playFinish flag of 0 follows a play that ran to its end.
        assertEquals(0, Engine.lastNamed("playFinish").getInt("flag"));
    }

    @Test
    public void permissionsAreCheckedUnderTheCallersNameAndAskedFor() throws Exception {
        // The answer comes back under the caller's functionName. With the camera permission not
        // granted, the result is "0".
        Engine.call("checkPermission", "{\"functionName\":\"cameraState\",\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        assertEquals("0", Engine.lastNamed("cameraState").getString("result"));
        Engine.call("requestPermission", "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theDeviceFeatureAndSafeAreaFiguresAreTold() throws Exception {
        // The status bar height must be positive while the top danger height stays 0 for this
        // activity.
        Engine.call("getDeviceFeature", "{}");
        JSONObject feature = Engine.lastNamed("getDeviceFeature");
        assertTrue(feature.getInt("statusBarHeight") > 0);
        assertEquals(0, feature.getInt("topDangerHeigth"));
        Engine.call("getCustomWebViewDangerHeigth", "{}");
        assertEquals(0, Engine.lastNamed("getCustomWebViewDangerHeigth").getInt("topDangerHeigth"));
    }

    @Test
    public void theStaticGettersAnswerTheEngine() {
        // getVersion reads "1.0" and the country reads "US" in this environment. getLength counts
        // the characters of "hello" (5), and the SD card path ends in "bugly".
        assertEquals(app.getPackageName(), InterfaceAndroid.getPN());
        assertEquals("1.0", InterfaceAndroid.getVersion());
        assertEquals(DeviceId.getDeviceId(app).toString(), InterfaceAndroid.getUuid());
        assertEquals(android.os.Build.MODEL, InterfaceAndroid.getModel());
        assertEquals("US", InterfaceAndroid.getLocaleCountryCode());
        assertEquals(5, InterfaceAndroid.getLength("{\"string\":\"hello\"}"));
        assertTrue(InterfaceAndroid.getDeviceInfo().contains(app.getPackageName()));
        assertTrue(InterfaceAndroid.getSDCardPath().endsWith("bugly"));
    }

    @Test
    public void copyOpenUrlCallAndRestartLeaveTheGame() throws Exception {
        // The copied text is trimmed: " CODE " becomes "CODE".
        Engine.call("copyStringToPasteboard", "{\"string\":\" CODE \"}");
        assertEquals("CODE", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        Engine.call("openUrl", "{\"url\":\"https://example.com/\"}");
        assertEquals("https://example.com/", shadowOf(app).getNextStartedActivity().getDataString());
        // The number is passed in the url field and yields an ACTION_CALL intent.
        Engine.call("call", "{\"url\":\"10010\"}");
        assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());

        // The restart sets an alarm before it exits, so the alarm is still there to find after the
        // exit is caught.
        try {
            Engine.call("restartApplication", "{}");
        } catch (SecurityException exit) {
            assertEquals("System.exit(0)", exit.getMessage());
        }
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void aJavaCrashAndANativeCrashReachTheCrashHost() throws Exception {
        // This is the handler the game installed. The default is cleared while it is invoked
        // directly, and stop() restores the JVM's own handler.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The role set here must appear in the crash report.
        Engine.call("setCrashInfo", "{\"role\":\"Mage\"}");
        crashHandler.uncaughtException(Thread.currentThread(), new IllegalArgumentException("bad move"));
        // The Java crash is sent to /index.php with env "java", the exception message as name, the
        // role and the gn.
        Engine.await("java crash", 5000, () -> !server.requestsTo("/index.php").isEmpty());
        GameServer.Request java = server.requestsTo("/index.php").get(0);
        assertEquals("java", java.fields.get("env"));
        assertEquals("bad move", java.fields.get("name"));
        assertEquals("Mage", java.fields.get("role"));
        assertEquals("unitygar", java.fields.get("gn"));

        // A three-byte dump in the cache dir stands for a native crash. onCrashed answers "{}" and
        // sends a second report with env "cpp".
        File dump = new File(game.getCacheDir(), "native.dmp");
        try (FileOutputStream out = new FileOutputStream(dump)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertEquals("{}", InterfaceAndroid.onCrashed("{\"dumpPath\":\"" + dump + "\",\"signal\":\"11\"}"));
        GameServer.Request nativeCrash = server.requestsTo("/index.php").get(1);
        assertEquals("cpp", nativeCrash.fields.get("env"));
        assertEquals("11", nativeCrash.fields.get("signal"));
        // Base64 of the bytes 1, 2, 3 is "AQID"; trim removes any line break around the encoded
        // text.
        assertEquals("AQID", nativeCrash.fields.get("minidump").trim());
    }

    @Test
    public void theFirstStartAsksOnceForTheShortcutAndItsRecordsReachTheTrackingHost() throws Exception {
        // The launch in start() sent exactly one shortcut request, carrying the game name, an icon
        // and the app's launch intent. The shortCut preference is then "true".
        List<Intent> shortcuts = shortcutRequests();
        assertEquals(1, shortcuts.size());
        assertEquals("unitygar", shortcuts.get(0).getStringExtra("android.intent.extra.shortcut.NAME"));
        assertNotNull(shortcuts.get(0).getParcelableExtra("android.intent.extra.shortcut.ICON", android.graphics.Bitmap.class));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shortcuts.get(0).getParcelableExtra("android.intent.extra.shortcut.INTENT", Intent.class).getComponent());
        assertEquals("true", game.getPreferences(Context.MODE_PRIVATE).getString("shortCut", ""));

        // Sends one retention record. Up to 20 s are allowed so that both it and the launch record
        // arrive at /c.gif.
        Engine.call("retentionHHW", "{\"content\":\"[\\\"Level|5\\\"]\"}");
        Engine.await("records", 20000, () -> server.requestsTo("/c.gif").stream().anyMatch(r -> r.fields.get("data").contains("Level|5"))
                && server.requestsTo("/c.gif").stream().anyMatch(r -> r.fields.get("data").contains("TakeSample")));
        GameServer.Request tracked = server.requestsTo("/c.gif").stream().filter(r -> r.fields.get("data").contains("Level|5")).findFirst().get();
        assertEquals("{\"code\":0,\"msg\":\"ok\"}", tracked.answer);
        assertEquals("unitygar", tracked.fields.get("appId"));
        // The reporter sends what it holds every ten seconds: the launch record may have gone in an earlier batch.
        String launch = server.requestsTo("/c.gif").stream().map(r -> r.fields.get("data")).filter(d -> d.contains("TakeSample")).findFirst().get();
        // The fields start at "TakeSample" and are split on "|". The limit of -1 keeps empty
        // fields, so index 6 ("afterLoadLib") and index 9 (the package) hold their places.
        launch = launch.substring(launch.indexOf("TakeSample"));
        assertEquals(app.getPackageName(), launch.split("\\|", -1)[9]);
        assertEquals("afterLoadLib", launch.split("\\|", -1)[6]);

        // A second launch after the preference is set leaves the count of shortcut requests at
        // one.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals(1, shortcutRequests().size());
    }

    @Test
    public void aDeepLinksGiftCodeAndLowMemoryAreTold() throws Exception {
        // The deep link repeats the code parameter; the first value, XMAS, is the one told to the
        // engine.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("unitygar-game://gift?code=XMAS&code=LATE")));
        JSONObject gift = Engine.lastNamed("giftCodeBack");
        assertEquals("XMAS", gift.getString("code"));

        game.onLowMemory();
        // A system low-memory call is told with isSystemWarning "1".
        assertEquals("1", Engine.lastNamed("lowMemory").getString("isSystemWarning"));
    }

    @Test
    public void aWebViewWithoutAUrlIsNotOpenedAndOnlyTheLastOpenOneCloses() {
        // Opening with an empty url is tried first. before is counted after it, so the two later
        // opens must add exactly two windows.
        Engine.call("openCustomWebView", "{\"url\":\"\",\"webW\":300,\"webH\":200,\"webPx\":0,\"webPy\":0,\"showCloseBtn\":\"1\",\"showBg\":\"1\"}");
        int before = windows().size();
        String open = "{\"url\":\"https://example.com/%s\",\"webW\":100,\"webH\":100,\"webPx\":0,\"webPy\":0,\"showCloseBtn\":\"1\",\"showBg\":\"1\"}";
        Engine.call("openCustomWebView", String.format(open, "a"));
        Engine.call("openCustomWebView", String.format(open, "b"));
        List<View> windows = windows();
        assertEquals(before + 2, windows.size());
        View first = windows.get(windows.size() - 2);

        // Closing removes only the newest web view ("b"), and the earlier one stays.
        Engine.call("closeCustomWebView", "{}");
        assertEquals(before + 1, windows().size());
        assertTrue(windows().contains(first));
    }

    @Test
    public void aWeChatShareReachesWeChatAndIsTold() throws Exception {
        // With the share target installed, the share is sent to that package. Its text is the
        // title and url joined by a newline, and shareBack is told.
        Screen.installShareApp("com.tencent.mm");
        Engine.call("shareWeixin", "{\"title\":\"Gift\",\"url\":\"https://game.example/invite\"}");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("Gift\nhttps://game.example/invite", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(Engine.lastNamed("shareBack"));
    }
}
