/*
 * Drives the SDK's login, binding, user centre, logout, payment and stored-account flows end to
 * end under Robolectric, against a local GameServer that each test starts afresh. Each test inits
 * the GamePlatform singleton on a bare Activity, then goes through the helpers openLogin, agree
 * and awaitLogin, clicking views by resource name through Screen and polling with Engine.await
 * while the main looper runs. Login callbacks collect in the shared logins list, which openLogin
 * clears before each login. awaitLogin checks the first entry's code and way, and checks that its
 * token is the one the server holds for that user. stop resets the payment answer and stops the
 * server, so no state carries into the next test.
 */
package com.branefen.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.billingclient.api.PaymentSheet;
import com.branefen.activity.PlatformActivity;
import com.branefen.bean.DevInfo;
import com.branefen.bean.PayInfo;
import com.branefen.bean.UserInfo;
import com.branefen.db.DBOpenHelper;
import com.branefen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountServer;
import standin.GameServer;
import testsupport.Engine;
import testsupport.Screen;

@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {

    /**
     * initSDK passes this id and key, and the server is registered with the same pair;
     * re-registering the id with another key makes the app's signed requests fail.
     */
    private static final String APP_ID = "1001";
    private static final String APP_KEY = "app-key-1001";
    /**
     * The product the payment test buys; the confirmed order on the server must carry this id.
     */
    private static final String GEMS = "com.unity3d.unitygar.gem60";

    private GameServer server;
    private Activity game;
    /**
     * Each login callback as {code, way, user}; awaitLogin reads only index 0, so the list must be
     * cleared before each new login or an earlier entry would be read.
     */
    private final List<Object[]> logins = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Zeroes the static toastStart in Utils, so a value left by an earlier test in the same
        // JVM doesn't affect the toasts this test checks.
        ReflectionHelpers.setStaticField(Utils.class, "toastStart", 0L);
        // A new server per test, registered with this app's id and key and started on
        // GameServer.configuredPort().
        server = new GameServer("").app(APP_ID, APP_KEY).start(GameServer.configuredPort());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DevInfo devInfo = new DevInfo();
        devInfo.setAppId(APP_ID);
        devInfo.setAppKey(APP_KEY);
        devInfo.setDebug(true);
        devInfo.setChannel("google");
        devInfo.setMediaId("google");
        // GamePlatform is a singleton, so this call points it at this test's activity and settings
        // each time.
        GamePlatform.getInstance().initSDK(game, devInfo);
        // Runs 100 ms of main-looper time so that what initSDK posted to the main thread has run
        // before a test starts.
        Screen.wait(100);
    }

    @After
    public void stop() {
        // Puts the payment sheet back to its unpaid answer, so a test that set it paid does not
        // leak into the next.
        PaymentSheet.pay(false);
        server.stop();
    }

    private PlatformActivity openLogin() {
        logins.clear();
        GamePlatform.getInstance().login(game, (code, msg, way, user) -> logins.add(new Object[]{code, way, user}));
        // login is expected to start PlatformActivity; startNext builds it from the recorded
        // intent and fails if another activity was asked for.
        PlatformActivity platform = Screen.startNext(PlatformActivity.class);
        // Either the agreement or the login choices may come up first, so it waits up to 5 s for a
        // view of either.
        Engine.await("login screen", 5000, () -> platform.findViewById(Screen.id("gamesdk_id_protocol_enter")) != null
                || platform.findViewById(Screen.id("gamesdk_id_login_guest")) != null);
        return platform;
    }

    /** The agreement is shown to a new player; both boxes must be ticked to enter. */
    private void agree(PlatformActivity platform) {
        // Enter stays disabled until both boxes are ticked; Screen.click also refuses a disabled
        // view, so a broken agreement fails here or on the enter click.
        assertFalse(Screen.view(platform, "gamesdk_id_protocol_enter").isEnabled());
        Screen.click(platform, "gamesdk_id_protocol_left");
        Screen.click(platform, "gamesdk_id_protocol_right");
        Screen.click(platform, "gamesdk_id_protocol_enter");
    }

    private UserInfo awaitLogin(String way) {
        // Each poll advances the looper by 100 ms so posted UI work and network replies get
        // handled within the 10 s limit.
        Engine.await("login callback", 10000, () -> {
            Screen.wait(100);
            return !logins.isEmpty();
        });
        // Code 0 is success; only the first callback is checked, whatever follows.
        assertEquals(0, logins.get(0)[0]);
        assertEquals(way, logins.get(0)[1]);
        UserInfo user = (UserInfo) logins.get(0)[2];
        // The token handed to the game must equal the one the server stored for that user name.
        assertEquals(server.accounts.accounts.get(user.getUserName()).token, user.getToken());
        return user;
    }

    private UserInfo guestLogin() {
        PlatformActivity platform = openLogin();
        agree(platform);
        Screen.click(platform, "gamesdk_id_login_guest");
        // Choosing guest raises an alert, and the guest registration goes on through its negative
        // button.
        Screen.click(platform, "gamesdk_alert_negative");
        return awaitLogin("loginWayGuest");
    }

    /** Answers the Facebook login screen that the page asked for with a token. */
    private static void facebookAnswers(Activity activity, String token) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The reply reaches the activity as the result for that same intent, carrying the token
        // under access_token.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", token));
    }

    private void awaitRequest(String path, int count) {
        // Waits until the server has logged at least count requests to path, then runs 100 ms more
        // so the app handles the response.
        Engine.await(path, 5000, () -> server.requestsTo(path).size() >= count);
        Screen.wait(100);
    }

    /** A password goes in the request's body, never in its URL. */
    private void assertPasswordsPosted() {
        // Only requests whose parsed fields include password are checked, and each must carry it
        // in its raw body.
        for (GameServer.Request sent : server.requestsTo("/sdk/sdklogin")) {
            if (sent.fields.containsKey("password")) {
                assertTrue(sent.body, sent.body.contains("password="));
            }
        }
    }

    @Test
    public void aNewPlayerAgreesThenLogsInAsAGuest() {
        UserInfo user = guestLogin();

        assertTrue(user.getUserName().startsWith("guest_"));
        assertEquals(user.getToken(), GamePlatform.getInstance().getToken());
        // The guest becomes the default user in the local database, which logout later clears.
        assertEquals(user.getUserName(), DBOpenHelper.getInstace(game).selectDefaultUser().getUserName());
        assertPasswordsPosted();
    }

    @Test
    public void aRefusedGuestRegistrationIsShownAndNoLoginIsTried() {
        PlatformActivity platform = openLogin();
        agree(platform);
        // The server now expects another key, so it refuses the signature on the guest
        // registration that follows.
        server.app(APP_ID, "another-key");
        Screen.click(platform, "gamesdk_id_login_guest");
        Screen.click(platform, "gamesdk_alert_negative");
        awaitRequest("/sdk/guestuser", 1);

        // The server's sign error text is toasted, and neither a login request nor a login
        // callback follows it.
        assertEquals("sign error", Screen.toast());
        assertTrue(server.requestsTo("/sdk/sdklogin").isEmpty());
        assertTrue(logins.isEmpty());
    }

    private PlatformActivity openAccountLogin() {
        PlatformActivity platform = openLogin();
        // The agreement appears only when it hasn't been accepted yet; the second call after
        // logout, for example, finds no enter button and skips it.
        if (platform.findViewById(Screen.id("gamesdk_id_protocol_enter")) != null) {
            agree(platform);
        }
        Screen.click(platform, "gamesdk_id_login_panda");
        return platform;
    }

    @Test
    public void aPlayerRegistersByEmailThenLogsInWithThePassword() {
        PlatformActivity platform = openAccountLogin();
        Screen.click(platform, "gamesdk_id_accountlogin_reg");
        Screen.click(platform, "gamesdk_reg_email");
        Screen.type(platform, "gamesdk_id_accountregister_email", "hero@example.com");
        Screen.type(platform, "gamesdk_id_accountregister_username", "hero2026");
        // Asking for a code is a request to /sdk/sdklogin; the code typed next is read back from
        // what the server sent to that address.
        Screen.click(platform, "gamesdk_id_accountregister_getcode");
        awaitRequest("/sdk/sdklogin", 1);
        Screen.type(platform, "gamesdk_id_accountregister_vcode", server.accounts.codeSentTo("hero@example.com"));
        // The first register click takes the code and shows the password fields; the second click
        // submits the passwords.
        Screen.click(platform, "gamesdk_id_accountregister_register");
        Screen.type(platform, "gamesdk_id_accountregister_password", "secret77");
        Screen.type(platform, "gamesdk_id_accountregister_repassword", "secret77");
        Screen.click(platform, "gamesdk_id_accountregister_register");
        assertEquals("hero2026", awaitLogin("loginWayUserName").getUserName());

        GamePlatform.getInstance().logout(game, () -> { });
        platform = openAccountLogin();
        // After logout the form is filled with the last user name, and logging in uses the stored
        // password without typing it.
        assertEquals("hero2026", Screen.text(platform, "gamesdk_id_accountlogin_username"));
        Screen.click(platform, "gamesdk_id_accountlogin_dologin");
        assertEquals("hero2026", awaitLogin("loginWayUserName").getUserName());
        assertPasswordsPosted();
    }

    @Test
    public void aPlayerRegistersByPhoneWithACountryCode() {
        PlatformActivity platform = openAccountLogin();
        Screen.click(platform, "gamesdk_id_accountlogin_reg");
        Screen.click(platform, "gamesdk_reg_phone");
        Screen.click(platform, "gamesdk_id_country_code_select");
        ListView countries = (ListView) Screen.view(platform, "gamesdk_country_code_list");
        // Position 4 of the country list is expected to set the area code shown as +81.
        countries.performItemClick(null, 4, 4);
        assertEquals("+81", Screen.text(platform, "gamesdk_id_areacode"));

        Screen.type(platform, "gamesdk_id_phonenumber", "9012345678");
        Screen.type(platform, "gamesdk_id_accountregister_username", "ninja2026");
        Screen.click(platform, "gamesdk_id_accountregister_getcode");
        awaitRequest("/sdk/sdklogin", 1);
        // The code goes to the area code joined to the number with no separator.
        Screen.type(platform, "gamesdk_id_accountregister_vcode", server.accounts.codeSentTo("+819012345678"));
        Screen.click(platform, "gamesdk_id_accountregister_register");
        Screen.type(platform, "gamesdk_id_accountregister_password", "secret77");
        Screen.type(platform, "gamesdk_id_accountregister_repassword", "secret77");
        Screen.click(platform, "gamesdk_id_accountregister_register");

        assertEquals("ninja2026", awaitLogin("loginWayUserName").getUserName());
    }

    @Test
    public void aPlayerLogsInWithFacebookAndWithGoogle() {
        PlatformActivity platform = openLogin();
        agree(platform);
        Screen.click(platform, "gamesdk_id_login_facebook");
        facebookAnswers(platform, "fb-token-1");
        // Type 2 marks a Facebook account here, and type 3 a Google one below.
        assertEquals(2, awaitLogin("loginWayFacebook").getType());

        GamePlatform.getInstance().logout(game, () -> { });
        platform = openLogin();
        // No agreement this time, since the first login accepted it.
        Screen.click(platform, "gamesdk_id_login_google");
        ShadowActivity.IntentForResult signIn = shadowOf(platform).getNextStartedActivityForResult();
        shadowOf(platform).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("email", "hero@example.com").putExtra("idToken", "google-token-1"));
        assertEquals(3, awaitLogin("loginWayGoogle").getType());
    }

    @Test
    public void aGuestBindsFacebookAndThenLogsInWithIt() {
        UserInfo guest = guestLogin();
        List<Object[]> binds = new ArrayList<>();
        // openBind starts PlatformActivity on the binding screen; its callback gets a code and a
        // message.
        GamePlatform.getInstance().openBind(game, (code, msg) -> binds.add(new Object[]{code, msg}));
        PlatformActivity platform = Screen.startNext(PlatformActivity.class);
        Screen.click(platform, "gamesdk_id_bind_facebook");
        facebookAnswers(platform, "fb-token-2");

        Engine.await("bind callback", 5000, () -> !binds.isEmpty());
        assertEquals(0, binds.get(0)[0]);
        // The server records FB among the guest account's bindings.
        assertTrue(server.accounts.accounts.get(guest.getUserName()).bound.contains("FB"));

        GamePlatform.getInstance().logout(game, () -> { });
        platform = openLogin();
        Screen.click(platform, "gamesdk_id_login_facebook");
        facebookAnswers(platform, "fb-token-2");
        // Logging in with the same Facebook token must return the guest's account rather than a
        // new one.
        assertEquals(guest.getUserName(), awaitLogin("loginWayFacebook").getUserName());
    }

    @Test
    public void closingTheUserCentreTellsTheGame() throws Exception {
        UserInfo user = guestLogin();
        List<Integer> closed = new ArrayList<>();
        // The close callback gets a code; the second argument is left null here.
        GamePlatform.getInstance().enterUserCenter(closed::add, null);
        PlatformActivity platform = Screen.startNext(PlatformActivity.class);

        android.webkit.WebView view = (android.webkit.WebView) Screen.view(platform, "gamesdk_webview");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        String url = shadowOf(view).getLastLoadedUrl();
        // Fetches the loaded URL directly to check that the page served is this user's.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains(user.getUserName()));
        List<String> ssl = new ArrayList<>();
        // An SSL error raises a dialog, and pressing its positive button must cancel the load,
        // never proceed.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override public void proceed() { ssl.add("proceed"); }
            @Override public void cancel() { ssl.add("cancel"); }
        }, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, url));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.wait(100);
        assertEquals(List.of("cancel"), ssl);

        // The footer close button reports code 0 to the game and finishes the activity.
        Screen.click(platform, "gamesdk_footerbar_close");
        assertEquals(List.of(0), closed);
        assertTrue(platform.isFinishing());

        GamePlatform.getInstance().enterUserCenter(closed::add, null);
        platform = Screen.startNext(PlatformActivity.class);
        // The page can also close through the JavaScript interface named android; its onClose must
        // report 0 and finish just as the footer does.
        Object pageScript = shadowOf((android.webkit.WebView) Screen.view(platform, "gamesdk_webview")).getJavascriptInterface("android");
        ReflectionHelpers.callInstanceMethod(pageScript, "onClose");
        Screen.wait(100);
        assertEquals(List.of(0, 0), closed);
        assertTrue(platform.isFinishing());
    }

    @Test
    public void logoutForgetsTheUserSoTheNextLoginAsksAgain() {
        guestLogin();
        List<String> told = new ArrayList<>();
        // The callback is asserted right after the call, so logout must call it before returning.
        GamePlatform.getInstance().logout(game, () -> told.add("logout"));

        assertEquals(List.of("logout"), told);
        assertNull(GamePlatform.getInstance().getUser());
        assertNull(DBOpenHelper.getInstace(game).selectDefaultUser());
        PlatformActivity platform = openLogin();
        // A second of looper time gives any automatic login the chance to run; none may, and the
        // guest choice must stay on screen.
        Screen.wait(1000);
        assertTrue(Screen.view(platform, "gamesdk_id_login_guest").isShown());
        assertTrue(logins.isEmpty());
    }

    /**
     * Logs in with Facebook, buys GEMS, and waits up to 5 s for the pay callback; PaymentSheet.pay
     * decides beforehand whether the sheet answers paid.
     */
    private List<Object[]> pay() {
        PlatformActivity platform = openLogin();
        agree(platform);
        Screen.click(platform, "gamesdk_id_login_facebook");
        facebookAnswers(platform, "fb-token-3");
        awaitLogin("loginWayFacebook");

        PayInfo gems = new PayInfo();
        gems.setProductId(GEMS);
        gems.setServerId("s1");
        gems.setAmount(0.99);
        List<Object[]> paid = new ArrayList<>();
        GamePlatform.getInstance().pay(game, gems, (code, info) -> paid.add(new Object[]{code, info}));
        Engine.await("pay callback", 5000, () -> !paid.isEmpty());
        return paid;
    }

    @Test
    public void aPaidPurchaseIsPostedConsumedAndConfirmed() {
        PaymentSheet.pay(true);
        List<Object[]> paid = pay();

        assertEquals(0, paid.get(0)[0]);
        // Takes the single order the server holds; posting and consuming the purchase must have
        // moved it to confirmed.
        AccountServer.Order order = server.accounts.orders.values().iterator().next();
        assertEquals("confirmed", order.state);
        assertEquals(GEMS, order.productId);
    }

    @Test
    public void aWrongPasswordOrAnEmptyUserNameIsRefused() {
        // Seeds a type 4 account straight into the server's table, so only the password check is
        // exercised.
        AccountServer.Account account = new AccountServer.Account();
        account.username = "knight2026";
        account.password = "right-one";
        account.type = 4;
        server.accounts.accounts.put(account.username, account);
        PlatformActivity platform = openAccountLogin();

        // With the user name empty, the form is refused on the device, with a toast and no
        // request.
        Screen.click(platform, "gamesdk_id_accountlogin_dologin");
        assertEquals(platform.getString(Utils.findStringID(platform, "gamesdk_string_username_error")), Screen.toast());
        assertTrue(server.requestsTo("/sdk/sdklogin").isEmpty());

        // Zeroed again so the second toast is read fresh.
        ReflectionHelpers.setStaticField(Utils.class, "toastStart", 0L);
        Screen.type(platform, "gamesdk_id_accountlogin_username", "knight2026");
        Screen.type(platform, "gamesdk_id_accountlogin_password", "wrong-one");
        Screen.click(platform, "gamesdk_id_accountlogin_dologin");
        awaitRequest("/sdk/sdklogin", 1);
        assertEquals("wrong user name or password", Screen.toast());
        assertTrue(logins.isEmpty());
    }

    private static UserInfo stored(String name) {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setPassWord("pw-" + name);
        user.setType(4);
        // lastTime is set to the name, so the two seeded users get distinct values.
        user.setLastTime(name);
        return user;
    }

    @Test
    public void aStoredAccountIsDeletedFromTheDropDown() {
        DBOpenHelper.getInstace(game).insertUser(stored("archer2026"));
        DBOpenHelper.getInstace(game).insertUser(stored("bishop2026"));
        // With no default user, the form's name comes from the general stored users, and
        // bishop2026 is expected first.
        DBOpenHelper.getInstace(game).cancelDefaultUser();
        PlatformActivity platform = openAccountLogin();
        assertEquals("bishop2026", Screen.text(platform, "gamesdk_id_accountlogin_username"));

        Screen.click(platform, "gamesdk_id_accountlogin_drop");
        PopupWindow popup = shadowOf(platform.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The popup's list is measured and laid out by hand so that its rows exist as children to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        // Removes the row at child 1; since bishop2026 is the one left, that row held archer2026,
        // and the alert's negative button confirms the deletion.
        list.getChildAt(1).findViewById(Screen.id("gamesdk_id_drap_close")).performClick();
        Screen.click(platform, "gamesdk_alert_negative");

        List<UserInfo> left = DBOpenHelper.getInstace(game).selectGeneralUser();
        assertEquals(1, left.size());
        assertEquals("bishop2026", left.get(0).getUserName());
        // The dropdown's adapter loses the row too, not only the database.
        assertEquals(1, list.getAdapter().getCount());
    }
}
