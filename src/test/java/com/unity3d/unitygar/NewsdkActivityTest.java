/*
 * Runs the game activity NewsdkActivity under Robolectric and checks each call the engine can make
 * into the platform layer. Engine.call sends a named call with JSON arguments. Answers come back
 * either as returned strings or as messages filed under numeric codes, read through Engine.last
 * and Engine.messages. Every test starts with a bound push service, a local GameServer for HTTP
 * and push traffic, and a freshly built activity. Dialogs are answered by pressing their buttons,
 * and network work is awaited by polling with Engine.await.
 */
package com.unity3d.unitygar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.platform.main.scancode.CaptureActivity;
import com.platform.main.sdk.browser.BTWebviewActivity;
import com.platform.onepush.service.util.DeviceId;
import com.platform.unitils.VideoPlayer;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsdk.base.BaseSdk;
import newsdk.base.SDKWrapper;
import standin.GameServer;
import testsupport.Engine;
import testsupport.NoExit;
import testsupport.Screen;

@RunWith(RobolectricTestRunner.class)
public class NewsdkActivityTest {

    private GameServer server;
    private Application app;
    private ActivityController<NewsdkActivity> controller;
    private NewsdkActivity game;
    /**
     * Holds the default uncaught-exception handler as it was before the activity started. stop
     * puts it back, so a handler installed by the game does not outlive the test.
     */
    private Thread.UncaughtExceptionHandler jvmHandler;

    @BeforeClass
    public static void keepJvm() {
        // Installed for the whole class: tests that reach an exit expect a SecurityException with
        // the message System.exit(0) instead of the JVM ending.
        NoExit.install();
    }

    @AfterClass
    public static void letJvmExit() {
        NoExit.uninstall();
    }

    /** Starts the game as the launcher does, with the push service bound as the system binds it. */
    @Before
    public void start() throws Exception {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        Engine.bindPushService();
        // The service and server are started before the activity, so traffic sent at launch, such
        // as the tracking uploads that launchRecord reads, reaches the server.
        server = new GameServer("local-track-key").start(GameServer.configuredPort()).startPush(GameServer.configuredPushPort());
        start(new Intent(app, NewsdkActivity.class));
    }

    /** A new game process: the app's singletons start afresh, as after the process ends. */
    private void start(Intent intent) {
        // Clears the VideoPlayer singleton held in _instance, so each start gets a new player as a
        // new process would.
        ReflectionHelpers.setStaticField(VideoPlayer.class, "_instance", null);
        controller = Robolectric.buildActivity(NewsdkActivity.class, intent).setup();
        game = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // Restores the handler saved in start, replacing any handler the game installed.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        server.stop();
    }

    /**
     * Returns the most recent AlertDialog shown anywhere, so callers must have just opened the one
     * they want.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Draining the looper lets work posted by the click handler, such as an answer message,
        // run before the test checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void initializeAnswersWhatThePlatformSupports() throws Exception {
        Engine.call("initialize", "{\"host\":\"http://127.0.0.1:18080\"}");
        // The host points at the local server. Code 1 carries the initialize answer, with errornu
        // 0 for success and the supported features.
        JSONObject init = Engine.last("1");
        assertEquals("0", init.getString("errornu"));
        assertEquals("1", init.getString("hasLogin"));
        assertEquals("3", init.getString("supportPayType"));
        assertEquals("newsdk", ((BaseSdk) BaseSdk.instances).getPlatform());
    }

    @Test
    public void loginGivesAUidAndTokenUntilLogout() throws Exception {
        Engine.call("isLogined", "{}");
        assertEquals("0", Engine.returned("isLogined"));
        Engine.call("login", "{}");
        // Login waits on a confirm dialog. The positive button logs in, and message 2 carries a
        // uid equal to qid and a token longer than 10 characters.
        press(AlertDialog.BUTTON_POSITIVE);
        JSONObject login = Engine.last("2");
        assertEquals(login.getString("uid"), login.getString("qid"));
        assertTrue(login.getString("token").length() > 10);
        Engine.call("isLogined", "{}");
        assertEquals("1", Engine.returned("isLogined"));

        // Logout answers on code 8 and sets isLogined back to 0.
        Engine.call("logout", "{}");
        assertEquals("0", Engine.last("8").getString("errornu"));
        Engine.call("isLogined", "{}");
        assertEquals("0", Engine.returned("isLogined"));
    }

    @Test
    public void aPaidOrderIsReportedAndNoticedToTheTestServer() throws Exception {
        Engine.call("initialize", "{\"host\":\"http://127.0.0.1:18080\"}");
        // WebInfo is JSON held inside a string, so its quotes are escaped twice: once for the
        // outer JSON and once more for Java.
        Engine.call("pay", "{\"WebInfo\":\"{\\\"id\\\":\\\"ORDER-7\\\"}\",\"ProductPrice\":\"6\"}");
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals("0", Engine.last("6").getString("errornu"));
        // The payment notice goes out in the background, so the test waits up to 5000 ms for a
        // request on the exchange path, then reads its babel_orderid.
        Engine.await("pay notice", 5000, () -> !server.requestsTo("/phone/exchange/testa/unitygar/android").isEmpty());
        assertEquals("ORDER-7", server.requestsTo("/phone/exchange/testa/unitygar/android").get(0).fields.get("babel_orderid"));

        ((BaseSdk) ReflectionHelpers.getField(SDKWrapper.getShare(), "sdk")).pay(null);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, Engine.messages("6").size());
        assertEquals("0", Engine.last("6").getString("errornu"));
    }

    @Test
    public void aFailedPaymentIsReported() throws Exception {
        Engine.call("pay", "{\"WebInfo\":\"{\\\"id\\\":\\\"ORDER-8\\\"}\"}");
        // The negative button fails the payment: errornu 1 and the error description checked
        // below.
        press(AlertDialog.BUTTON_NEGATIVE);

        JSONObject failed = Engine.last("6");
        assertEquals("1", failed.getString("errornu"));
        assertEquals("充值失败(2-301)", failed.getString("errordesc"));
    }

    @Test
    public void theBackKeyAsksAndThenExits() {
        // The back key opens a confirm dialog but does not yet send message 7.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog().isShowing());
        assertTrue(Engine.messages("7").isEmpty());

        // The positive button may end in System.exit, which NoExit turns into this exception.
        // Either way, message 7 must have been sent and the activity must be finishing.
        try {
            press(AlertDialog.BUTTON_POSITIVE);
        } catch (SecurityException exit) {
            assertEquals("System.exit(0)", exit.getMessage());
        }
        assertNotNull(Engine.last("7"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void userInformationIsAnswered() throws Exception {
        Engine.call("getUserInformation", "{\"uid\":\"u1\"}");
        JSONObject info = Engine.last("21");
        // The uid given in the call is echoed back on code 21 along with the profile fields.
        assertEquals("u1", info.getString("uid"));
        assertEquals("female", info.getString("sex"));
    }

    @Test
    public void theToolBarOpensTheUserCentreAndTheInformationIsShown() {
        Engine.call("showToolBar", "{}");
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The tool bar is taken to be the last child added to the decor view, so nothing else may
        // be added after showToolBar.
        View toolBar = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("Test platform", ((TextView) toolBar).getText().toString());
        toolBar.performClick();
        // Clicked before any login, the tool bar opens a dialog whose message says Not logged in.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Not logged in"));

        Engine.call("hideToolBar", "{}");
        assertNull(toolBar.getParent());

        Engine.call("enterUserCenter", "{}");
        assertEquals("User centre", shadowOf(dialog()).getTitle().toString());
        // Role information of Type 1 shows up in the message of the user centre dialog opened just
        // before.
        Engine.call("sendInformationToPlatform", "{\"Type\":1,\"roleName\":\"Hero\"}");
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Hero"));
    }

    @Test
    public void aLocalNotificationIsPostedAndARemoteOneRegistered() throws Exception {
        Engine.call("addLocalNotification", "{\"body\":\"Energy full\",\"key\":\"energy\",\"time\":60,\"repeatInterval\":0}");
        // Screen.wait moves past the 60-second delay in the call, so the scheduled notification
        // has been posted.
        Screen.wait(61_000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Energy full", posted.extras.getString(Notification.EXTRA_TEXT));

        // The push url is host:port with no scheme. The server files the registration under push,
        // with the device uuid as a field.
        Engine.call("addRemoteNotification", "{\"gn\":\"unitygar\",\"platform\":\"newsdk\",\"serverid\":\"3\",\"pid\":\"p\",\"url\":\"127.0.0.1:"
                + server.getPushPort() + "\"}");
        Engine.await("push registration", 5000, () -> !server.requestsTo("push").isEmpty());
        assertEquals(DeviceId.getDeviceId(app).toString(), server.requestsTo("push").get(0).fields.get("uuid"));
    }

    @Test
    public void djOrdersAreKeptAndAskedFor() throws Exception {
        // A saved DJ order comes back from issueDJOrders on code 24, carrying its WebInfo.
        Engine.call("saveDJOrder", "{\"WebInfo\":\"{\\\"id\\\":\\\"DJ1\\\"}\",\"PayType\":\"google\",\"ProductId\":\"gem\",\"ProductPrice\":\"1\"}");
        Engine.call("issueDJOrders", "{}");
        assertEquals("DJ1", new JSONObject(Engine.last("24").getString("WebInfo")).getString("id"));

        // Order info listing DJ1 is answered on the payment code 6 with DJ1 as OrderId.
        Engine.call("setRequestDJOrderInfo", "{\"WebInfo\":\"{\\\"list\\\":{\\\"DJ1\\\":{\\\"status\\\":\\\"0\\\",\\\"money\\\":\\\"1\\\",\\\"item_id\\\":\\\"gem\\\"}}}\"}");
        assertEquals("DJ1", Engine.last("6").getString("OrderId"));
    }

    @Test
    public void theKeyValueStoreKeepsAValue() {
        Engine.call("setStringForKey", "{\"key\":\"level\",\"value\":\"12\"}");
        // flush is called before reading. A key never set answers an empty string, not null.
        Engine.call("flush", "{}");
        Engine.call("getStringForKey", "{\"key\":\"level\"}");
        assertEquals("12", Engine.returned("getStringForKey"));
        Engine.call("getStringForKey", "{\"key\":\"none\"}");
        assertEquals("", Engine.returned("getStringForKey"));
    }

    @Test
    public void theInGameWebViewOpensOverTheGameAndCloses() throws Exception {
        Engine.call("openCustomWebView", "{\"url\":\"https://example.com/news?id=5\",\"webW\":300,\"webH\":200,\"webPx\":0,\"webPy\":0,"
                + "\"showCloseBtn\":\"1\",\"showBg\":\"1\"}");
        // Opening sends code 29 with sdkAction open and the URL's query pairs, here id=5, as extra
        // fields.
        JSONObject opened = Engine.last("29");
        assertEquals("open", opened.getString("sdkAction"));
        assertEquals("5", opened.getString("id"));
        WebView web = game.findViewById(Screen.id("system_webview"));
        assertEquals("https://example.com/news?id=5", shadowOf(web).getLastLoadedUrl());
        List<JsResult> alerts = new ArrayList<>();
        // A JavaScript alert passed to the page's chrome client is expected to be confirmed, so
        // the recorded result is true.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "https://example.com/news?id=5", "hello", new JsResult(alerts::add));
        assertTrue(alerts.get(0).getResult());

        // The close button sends sdkAction close and removes the web view from the activity.
        game.findViewById(Screen.id("webview_close_imageview")).performClick();
        assertEquals("close", Engine.last("29").getString("sdkAction"));
        assertNull(game.findViewById(Screen.id("system_webview")));
    }

    @Test
    public void theSeparateWebViewHasAScreenOfItsOwn() throws Exception {
        // With exclusive set, the page opens in its own BTWebviewActivity rather than over the
        // game, and the back key there closes it and reports close.
        Engine.call("openCustomWebView", "{\"exclusive\":\"1\",\"url\":\"https://example.com/\",\"webW\":300,\"webH\":200,\"webPx\":0,"
                + "\"webPy\":0,\"showCloseBtn\":\"1\",\"showBg\":\"0\"}");
        BTWebviewActivity web = Screen.startNext(BTWebviewActivity.class);
        assertEquals("open", Engine.last("29").getString("sdkAction"));
        assertNotNull(web.findViewById(Screen.id("system_webview")));

        web.onBackPressed();
        assertEquals("close", Engine.last("29").getString("sdkAction"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void aVideoThatCantPlayAndTheLogosEnd() throws Exception {
        Engine.call("playVideo", "{\"path\":\"assets/none.mp4\"}");
        // A missing file fails playVideo with errornu -1 on code 12. showLogoView with the same
        // file still ends with errornu 0 on code 15.
        assertEquals("-1", Engine.last("12").getString("errornu"));

        Engine.call("showLogoView", "{\"logos\":[\"assets/none.mp4\"]}");
        assertEquals("0", Engine.last("15").getString("errornu"));
    }

    @Test
    public void theScreenIsCapturedToAFile() throws Exception {
        File file = new File(game.getFilesDir(), "shot.png");
        // The path goes into the JSON unescaped, which works for this files-dir path. The answer
        // on code 30 gives the absolute path, and the file must be non-empty.
        Engine.call("captureScreen", "{\"path\":\"" + file + "\"}");
        assertEquals(file.getAbsolutePath(), Engine.last("30").getString("path"));
        assertTrue(file.length() > 0);
    }

    @Test
    public void aPictureFromTheAlbumIsClippedToASquare() throws Exception {
        File picture = new File(game.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The source picture is 120x80 and not square, so a 64x64 result shows it was clipped
            // to a square.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File clip = new File(game.getFilesDir(), "avatar.png");
        Engine.call("onClipImage", "{\"path\":\"" + clip + "\",\"size\":64}");
        // The album button starts a pick screen. Its result carries a file URI for the picture,
        // and okBtn then writes the clip.
        game.findViewById(Screen.id("album")).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(game).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        game.findViewById(Screen.id("okBtn")).performClick();

        assertEquals(clip.getAbsolutePath(), Engine.last("30").getString("path"));
        Bitmap clipped = BitmapFactory.decodeFile(clip.getAbsolutePath());
        assertEquals(64, clipped.getWidth());
        assertEquals(64, clipped.getHeight());
    }

    @Test
    public void permissionsAreCheckedAndAskedFor() throws Exception {
        Engine.call("checkPermission", "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        // checkPermission answers on code 32 with result 0 before CAMERA is granted and 1 after.
        // The grant comes from the shadow application, not from requestPermission.
        assertEquals("0", Engine.last("32").getString("result"));
        Engine.call("requestPermission", "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Engine.call("checkPermission", "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        assertEquals("1", Engine.last("32").getString("result"));
    }

    @Test
    public void aCrashReachesTheCrashHostAndTheGameRestarts() throws Exception {
        // Takes the handler the game installed at start, then restores the saved default before
        // calling that handler directly with a made-up exception.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        Engine.call("setCrashInfo", "{\"role\":\"Hero\"}");

        crashHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // The report reaches /index.php with env java, the exception message as name, the role set
        // by setCrashInfo, and detail text naming the exception class. A scheduled alarm is
        // expected afterwards.
        Engine.await("crash report", 5000, () -> !server.requestsTo("/index.php").isEmpty());
        GameServer.Request report = server.requestsTo("/index.php").get(0);
        assertEquals("java", report.fields.get("env"));
        assertEquals("boom", report.fields.get("name"));
        assertEquals("Hero", report.fields.get("role"));
        assertTrue(report.fields.get("detail").contains("IllegalStateException"));
        Engine.await("restart", 5000, () -> shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm() != null);
    }

    /**
     * The newsdk launch record among those that tracking took (records of the game activity's
     * earlier starts in this process may come along with it).
     */
    private String[] launchRecord() {
        // Only uploads the server answered with code 0 are counted. Each carries a JSON array of
        // pipe-separated records in its data field.
        for (GameServer.Request tracked : server.requestsTo("/c.gif")) {
            if (!"{\"code\":0,\"msg\":\"ok\"}".equals(tracked.answer)) {
                continue;
            }
            try {
                JSONArray records = new JSONArray(tracked.fields.get("data"));
                for (int i = 0; i < records.length(); i++) {
                    // A limit of -1 keeps trailing empty fields, so a record ending in blanks
                    // still splits into all its parts. 21 is the field count that picks out the
                    // launch record.
                    String[] fields = records.getString(i).split("\\|", -1);
                    if (fields.length == 21) {
                        return fields;
                    }
                }
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    @Test
    public void aBugReportAndTheLaunchRecordReachTheirHosts() throws Exception {
        Engine.call("submitBug", "{\"content\":\"level=3&what=stuck\"}");
        Engine.await("bug report", 5000, () -> !server.requestsTo("/index.php").isEmpty());
        // The content is sent as form fields, so what=stuck arrives as a field of its own.
        assertEquals("stuck", server.requestsTo("/index.php").get(0).fields.get("what"));

        // The launch record gets a longer wait than the bug report. Field 0 is TakeSample, field 8
        // is StartUp and field 19 is empty.
        Engine.await("launch record", 20000, () -> launchRecord() != null);
        String[] fields = launchRecord();
        assertEquals("TakeSample", fields[0]);
        assertEquals("StartUp", fields[8]);
        assertEquals("", fields[19]);
    }

    @Test
    public void theDeviceAndLocaleGettersAnswer() throws Exception {
        Engine.call("getDeviceFeature", "{}");
        // Each getter answers as a returned JSON string or plain value, compared here with the
        // device SDK, the locale, DeviceId and the package name.
        JSONObject feature = new JSONObject(Engine.returned("getDeviceFeature"));
        assertEquals(feature.getInt("statusBarHeight"), com.platform.device.feature.BTDeviceSDK.getInstance().getStatusBarHeight());
        Engine.call("getResolution", "{}");
        assertTrue(new JSONObject(Engine.returned("getResolution")).getInt("width") > 0);
        Engine.call("getLocaleInfo", "{}");
        assertEquals("US", new JSONObject(Engine.returned("getLocaleInfo")).getString("Country"));
        Engine.call("getUuid", "{}");
        assertEquals(DeviceId.getDeviceId(app).toString(), Engine.returned("getUuid"));
        Engine.call("getDeviceInfo", "{}");
        assertEquals(app.getPackageName(), new JSONObject(Engine.returned("getDeviceInfo")).getString("packagename"));
    }

    @Test
    public void lowMemoryAndOrientationChangesAreTold() throws Exception {
        controller.get().onLowMemory();
        ShadowLooper.idleMainLooper();
        // onLowMemory sends code 13 with isSystemWarning 1.
        assertEquals("1", Engine.last("13").getString("isSystemWarning"));

        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.onConfigurationChanged(landscape);
        ShadowLooper.idleMainLooper();
        // A landscape configuration is reported on code 98 as orientation 2, the value of
        // ORIENTATION_LANDSCAPE.
        assertEquals("2", Engine.last("98").getString("orientation"));
    }

    @Test
    public void aNotchHiddenAndShownAgainIsTold() throws Exception {
        // The notch check runs at start, so the first activity is torn down and a new one started
        // with a Xiaomi build and the ro.miui.notch property set.
        controller.pause().stop().destroy();
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        start(new Intent(app, NewsdkActivity.class));

        // force_black is set to 1 and then 0, each followed by a layout pass, and each value must
        // come back as isNotchHide on code 99.
        for (int hidden : new int[]{1, 0}) {
            Settings.Global.putInt(app.getContentResolver(), "force_black", hidden);
            game.getWindow().getDecorView().requestLayout();
            ShadowLooper.idleMainLooper();
            assertEquals(String.valueOf(hidden), Engine.last("99").getString("isNotchHide"));
        }
    }

    @Test
    public void urlsCallsCopyAndRestartLeaveTheGame() throws Exception {
        Engine.call("openUrl", "{\"url\":\"https://example.com/event\"}");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/event", view.getDataString());

        Engine.call("call", "{\"url\":\"10086\"}");
        // A bare number is opened as a tel: URI.
        assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());

        Engine.call("copyStringToPasteboard", "{\"string\":\"  GIFT-CODE \"}");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding spaces are trimmed before the text is copied to the clipboard.
        assertEquals("GIFT-CODE", clip.getText().toString());

        try {
            Engine.call("restartApplication", "{}");
        } catch (SecurityException exit) {
            assertEquals("System.exit(0)", exit.getMessage());
        }
        // Whether or not the exit threw, an alarm must be left scheduled after restartApplication.
        assertNotNull(shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void theLinkThatOpenedTheGameIsHandedOverOnce() throws Exception {
        controller.pause().stop().destroy();
        // The game is restarted from a view intent on the app's own scheme, so the link's query
        // pairs gift and from come back on code 26.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("unitygar://open?gift=ABC&from=mail")).setClass(app, NewsdkActivity.class));

        Engine.call("handleUrlCallBack", "{}");
        JSONObject link = Engine.last("26");
        assertEquals("ABC", link.getString("gift"));
        assertEquals("mail", link.getString("from"));
        // A second handleUrlCallBack sends nothing more, so the link is handed over only once.
        Engine.call("handleUrlCallBack", "{}");
        assertEquals(1, Engine.messages("26").size());
    }

    /**
     * Keeps the intent the game started the scanner with, so the scanner's result can be fed back
     * to the game under the matching request.
     */
    private Intent scanRequest;

    /** The engine's scan with the camera allowed: the scanner the game opens, its preview shown. */
    private CaptureActivity openScanner() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Engine.call("scan", "{}");
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        // With CAMERA granted first, scan starts the capture screen with request code
        // ID_start_capture.
        assertEquals(BaseSdk.ID_start_capture, asked.requestCode);
        scanRequest = asked.intent;
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        SurfaceView preview = scanner.findViewById(Screen.id("capture_preview"));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric creates no surface by itself, so each callback is told surfaceCreated to
        // bring up the preview and the camera the scanner reads.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    /** Hands the scanner's camera an NV21 frame whose luminance plane shows that QR code (none: a blank frame). */
    private static void showCamera(CaptureActivity scanner, String code) throws Exception {
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame holds a full-size luminance plane followed by half as many chroma bytes,
        // hence width*height*3/2. For example, 640x480 gives 460800 bytes. Filling with 0xFF makes
        // the frame white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        if (code != null) {
            // The code is drawn as a square the size of the preview height. Each dark module
            // writes 0 into the luminance plane, where row y starts at y*width.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height, size.height);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        frame[y * size.width + x] = 0;
                    }
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aScannedLoginCodeReachesTheGame() throws Exception {
        CaptureActivity scanner = openScanner();
        assertEquals("Scan to log in", Screen.text(scanner, "capture_title"));

        showCamera(scanner, "https://game.example/login?newsdk_accessToken=TOKEN42");
        // A frame with a login code finishes the scanner. Its result is then handed to the game,
        // which sends the newsdk_accessToken value on code 33.
        assertTrue(scanner.isFinishing());
        shadowOf(game).receiveResult(scanRequest, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("TOKEN42", Engine.last("33").getString("accessToken"));
    }

    @Test
    public void aFrameWithNoCodeLeavesTheScannerOpen() throws Exception {
        CaptureActivity scanner = openScanner();
        showCamera(scanner, null);
        // A blank frame decodes nothing, so the scanner stays open and no code 33 message is sent.
        assertFalse(scanner.isFinishing());
        assertTrue(Engine.messages("33").isEmpty());
    }

    @Test
    public void aScannedCodeThatIsNoLoginCodeIsRefused() throws Exception {
        // The scanner result is given directly. Decoded text with no login token gets a toast and
        // no message.
        game.onActivityResult(BaseSdk.ID_start_capture, BaseSdk.ID_decode_succeeded, new Intent().putExtra("text", "hello"));
        ShadowLooper.idleMainLooper();
        assertEquals("This is not a login code", ShadowToast.getTextOfLatestToast());
        assertTrue(Engine.messages("33").isEmpty());
    }

    @Test
    public void aWeiboShareReachesWeiboAndItsSuccessIsTold() throws Exception {
        Screen.installShareApp("com.sina.weibo");
        Engine.call("shareWeiBo", "{\"title\":\"Gift\",\"text\":\"Join me\",\"url\":\"https://game.example/invite\"}");
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", share.intent.getPackage());
        // Title, text and url are joined with newlines into EXTRA_TEXT, and the intent is aimed at
        // the Weibo package.
        assertEquals("Gift\nJoin me\nhttps://game.example/invite", share.intent.getStringExtra(Intent.EXTRA_TEXT));

        // RESULT_OK from the share screen is reported on code 11.
        shadowOf(game).receiveResult(share.intent, android.app.Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertNotNull(Engine.last("11"));
    }

    @Test
    public void aCancelledQQShareAnswersNothing() throws Exception {
        Screen.installShareApp("com.tencent.mobileqq");
        Engine.call("shareQQ", "{\"text\":\"Join me\"}");
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", share.intent.getPackage());

        // A cancelled share sends no code 11 message.
        shadowOf(game).receiveResult(share.intent, android.app.Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(Engine.messages("11").isEmpty());
    }

    @Test
    public void aShareToAnAppNotInstalledStartsNothing() {
        // The Weixin app is never installed here, so no screen starts and nothing is reported.
        Engine.call("shareWeixin", "{\"text\":\"Join me\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(Engine.messages("11").isEmpty());
    }

    @Test
    public void onlyTheBackKeyReachesThePlatform() {
        // A volume key is not passed to the platform, so no dialog appears.
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aVideoPlaysToItsEnd() throws Exception {
        // Registers the file with a 1000 ms duration so the shadow media player can prepare it and
        // run it to completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/intro.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Engine.call("playVideo", "{\"path\":\"/sdcard/intro.mp4\"}");
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The video view is the last child of the decor view, and the SurfaceView is its first
        // child.
        SurfaceView surface = (SurfaceView) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Waiting 1500 ms runs past the 1000 ms duration, so completion sends errornu 0 on code 12
        // and removes the video container from the decor.
        Screen.wait(1500);

        assertEquals("0", Engine.last("12").getString("errornu"));
        assertNull(surface.getParent().getParent());

        // After another activity is built, the next playVideo places its SurfaceView in that newer
        // activity's decor.
        ViewGroup again = (ViewGroup) Robolectric.buildActivity(NewsdkActivity.class).setup().get().getWindow().getDecorView();
        Engine.call("playVideo", "{\"path\":\"/sdcard/intro.mp4\"}");
        assertTrue(((ViewGroup) again.getChildAt(again.getChildCount() - 1)).getChildAt(0) instanceof SurfaceView);
    }

    /** The pictures the system keeps, as MediaStore gives them: one screenshot, just taken. */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the query and returns one row laid out as path then time in seconds, so it fits
         * a projection of those two columns in that order. The current time makes the picture look
         * just taken.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis() / 1000});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aScreenshotTakenWhileListeningIsTold() throws Exception {
        // Registers Pictures under the media authority so MediaStore queries reach it.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        Engine.call("systemScreenShot", "{\"isOpen\":\"1\"}");
        // A change on the external images URI reaches the open listener, which answers on code 30
        // with the picture's path.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_1.png", Engine.last("30").getString("path"));

        Engine.call("systemScreenShot", "{\"isOpen\":\"0\"}");
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        // After isOpen 0, the same change sends nothing, leaving a single code 30 message.
        assertEquals(1, Engine.messages("30").size());
    }
}
