/*
 * Drives the login chooser screen, which offers Facebook, Google, guest and account logins; every
 * successful path ends in onLoginSuccess, which stores the user and opens a LoginSuccessPage.
 * Third-party logins pass the provider token to loginWithThirdToken. Guest login first registers
 * through guestLogin and then signs in with the name and password the server returned. A stored
 * default user is signed in again by cookie when a page forwards action 12 or 13 back here, and
 * unbound guests may be sent to a BindPage first. Results come back through onForward, where
 * action 5 reports to the platform's login callback and finishes the activity.
 */
package com.branefen.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branefen.bean.Ret;
import com.branefen.bean.UserInfo;
import com.branefen.callback.LoginCallBack;
import com.branefen.db.DBOpenHelper;
import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import com.branefen.lib.GamePlatform;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;
import com.branefen.view.Alert;
import com.google.android.gms.auth.api.bean.GoogleLoginResult;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.platform.sdk.facebook.BTFacebookLogin;
import com.platform.sdk.facebook.listener.BTFacebookLoginListener;

import java.util.HashMap;
import java.util.Map;

public class LoginMainPage extends ToolBarPage {

    /**
     * Maps the numeric user type kept on UserInfo to the name handed to the login callback. Guests
     * get type 1 below, and 2 and 3 are the Facebook and Google types passed to
     * loginWithThirdToken. A type with no entry maps to null.
     */
    static Map<Integer, String> userType = new HashMap<Integer, String>();


    static {
        userType.put(1, "loginWayGuest");
        userType.put(2, "loginWayFacebook");
        userType.put(3, "loginWayGoogle");
        userType.put(4, "loginWayUserName");
        userType.put(5, "loginWayLine");
        userType.put(6, "loginWayTwitter");
    }

    private View mLoginFacebook;
    private View mLoginGoogle;
    private View mLoginGuest;
    private View mLoginPanda;
    private GamePlatform mPlatform;
    /**
     * Default user read from the local database in onCreate. loginWithCookie and forward action 10
     * use it, and loginWithGuestPassWord replaces it before opening BindPage so that action 10 can
     * finish that login.
     */
    private UserInfo mDefaultUser;
    private LoginCallBack mLoginCallBack;

    public LoginMainPage(Activity activity) {
        super(activity);
    }

    public LoginMainPage(Activity activity, Page prevPage) {
        super(activity, prevPage);
    }

    public LoginMainPage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }

    /**
     * Registers a guest account (action reg) and then logs in straight away with the username and
     * password the server returned, unless the response shows the account is already bound to a
     * third-party login. A non-zero status only closes the loading dialog and shows no message.
     */
    private void guestLogin() {
        HttpParams params = new HttpParams();
        params.put("action", "reg");
        showLoading();
        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.guestLogin, Utils.generateParams(params), new HttpCallback() {

            @Override
            public void onResponse(int status, String response) {
                closeLoading();
                if (status == 0) {
                    Ret ret = Ret.getRet(response);
                    if (ret.getErrornu() != 0) {
                        Utils.showToast(getContext(), ret.getErrordesc());
                    } else if (ret.getBindSsos() == 1 || ret.getBindSSosType().length() > 0) {
                        Alert alert = new Alert(activity);
                        alert.setCancelable(false);
                        alert.setFirstText(getString("gamesdk_string_guest_up1"));
                        alert.setSecondText(getString("gamesdk_string_guest_up2"));
                        alert.addPositive(getString("gamesdk_string_confirm"), new Alert.OnClickListener() {
                            @Override
                            public void onClick(Alert dialog, View view) {
                                dialog.dismiss();
                            }
                        });
                        alert.showDialog();
                    } else {
                        loginWithGuestPassWord(ret.getUsername(), ret.getPassword());
                    }
                }
            }
        });
    }

    /**
     * Silent login for the stored default user with its saved cookie. The chooser is hidden while
     * the request runs and shown again on a network failure or server error, so the user can pick
     * another way. mDefaultUser must be non-null, which onForward checks before calling this.
     */
    private void loginWithCookie() {
        hideMainView();
        showLoading();
        HttpParams params = new HttpParams();
        params.put("action", "cookielogin");
        params.put("username", mDefaultUser.getUserName());
        params.put("cookie", mDefaultUser.getCookie());
        params.put("type", "u");
        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.sdkLogin, Utils.generateParams(params), new HttpCallback() {

            @Override
            public void onResponse(int status, String result) {
                closeLoading();
                if (status != 0) {
                    showMainView();
                } else {
                    Ret ret = Ret.getRet(result);
                    if (ret.getErrornu() == 0) {
                        // The fresh token and cookie from the server replace the stored ones
                        // before the user is saved again by onLoginSuccess.
                        mDefaultUser.setToken(ret.getToken());
                        mDefaultUser.setCookie(ret.getCookie());
                        mDefaultUser.setIsBind(ret.getBindSsos());
                        mDefaultUser.setBindSSonType(ret.getBindSSosType().toString());
                        String bindTime = Utils.getSp(activity, "bind_date_" + mDefaultUser.getUserName(), "");

                        // Only an unbound guest (type 1) with no saved bind date is offered the
                        // bind page, and the chooser is shown beneath it so it is visible if the
                        // user comes back; everyone else finishes the login directly.
                        if (ret.getBindSsos() == 0 && mDefaultUser.getType() == 1 && Utils.isEmptyOrNull(bindTime)) {
                            showMainView();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", mDefaultUser);
                            new BindPage(activity, LoginMainPage.this, bundle).start();
                        } else {
                            onLoginSuccess(mDefaultUser);
                        }

                    } else {
                        showMainView();
                        Utils.showToast(getContext(), ret.getErrordesc());
                    }
                }
            }

        });
    }

    /**
     * Signs a guest in with name and password and builds a new UserInfo of type 1 from the
     * response.
     */
    private void loginWithGuestPassWord(final String username, String password) {
        HttpParams params = new HttpParams();
        params.put("type", "u");
        params.put("action", "passlogin");
        params.put("username", username);
        params.put("password", password);
        showLoading();

        HttpClient.defaultClient().httpPost(Urls.BASE_LOGIN_URL + Urls.sdkLogin, Utils.generateParams(params), new HttpCallback() {

            @Override
            public void onResponse(int status, String result) {
                closeLoading();
                if (status == 0) {
                    Ret ret = Ret.getRet(result);
                    if (ret.getErrornu() == 0) {
                        final UserInfo user = new UserInfo();
                        user.setUserName(username);
                        user.setToken(ret.getToken());
                        user.setCookie(ret.getCookie());
                        user.setType(1);
                        user.setIsBind(ret.getBindSsos());
                        user.setBindSSonType(ret.getBindSSosType().toString());
                        // The guest_ flag defaults to true and is cleared on the first successful
                        // login, so the first login of a guest name never asks to bind. Example:
                        // first login, isFirst true, straight to success; a later login with bind
                        // flag 0 and no bind_date_ entry opens BindPage instead.
                        boolean isFirst = Utils.getSp(activity, "guest_" + username, true);
                        if (isFirst) {
                            Utils.saveSp(activity, "guest_" + username, false);
                        }
                        String bindTime = Utils.getSp(activity, "bind_date_" + username, "");
                        if (ret.getBindSsos() == 0 && !isFirst && Utils.isEmptyOrNull(bindTime)) {
                            mDefaultUser = user;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", user);
                            new BindPage(activity, LoginMainPage.this, bundle).start();
                        } else {
                            onLoginSuccess(user);
                        }

                    } else {
                        Utils.showToast(getContext(), ret.getErrordesc());
                    }
                }
            }

        });

    }

    /**
     * Exchanges a Facebook (type 2) or Google (type 3) token for a platform account; the two
     * providers use different action and token parameter names, and any other type sends only the
     * version parameter. The type is stored on the user so the callback can name the login way.
     */
    private void loginWithThirdToken(String token, final int type) {
        showLoading();
        HttpParams params = new HttpParams();
        if (type == 2) {
            params.put("action", "fb");
            params.put("fbtoken", token);
        } else if (type == 3) {
            params.put("action", "google");
            params.put("token", token);
        }
        params.put("version", "2");
        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.sdkLogin, Utils.generateParams(params), new HttpCallback() {
            @Override
            public void onResponse(int status, String result) {
                closeLoading();
                if (status == 0) {
                    Ret ret = Ret.getRet(result);
                    if (ret.getErrornu() == 0) {
                        UserInfo user = new UserInfo();
                        user.setUserName(ret.getUsername());
                        user.setToken(ret.getToken());
                        user.setCookie(ret.getCookie());
                        user.setIsBind(ret.getBindSsos());
                        user.setBindSSonType(ret.getBindSSosType().toString());
                        user.setType(type);
                        onLoginSuccess(user);
                    } else {
                        Utils.showToast(getContext(), ret.getErrordesc());
                    }
                }

            }
        });
    }

    @Override
    protected float getScaleHeight() {
        return -2f;
    }

    @Override
    protected void initView(int layoutID) {
        super.initView(layoutID);
        mLoginFacebook = findViewById("gamesdk_id_login_facebook");
        mLoginGoogle = findViewById("gamesdk_id_login_google");
        mLoginGuest = findViewById("gamesdk_id_login_guest");
        mLoginPanda = findViewById("gamesdk_id_login_panda");

        mLoginFacebook.setOnClickListener(this);
        mLoginGoogle.setOnClickListener(this);
        mLoginGuest.setOnClickListener(this);
        mLoginPanda.setOnClickListener(this);

    }

    @Override
    protected void initView(String layoutName) {
        super.initView(layoutName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Each login button starts its own flow, after the base handler has run.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mLoginFacebook) {
            BTFacebookLogin.getInstance().login(new BTFacebookLoginListener() {

                @Override
                public void onCancel() {
                    Utils.showToast(activity, getString("gamesdk_string_facebook_cancel"));
                }

                @Override
                public void onFailed() {
                    Utils.showToast(activity, getString("gamesdk_string_facebook_fail"));
                }

                @Override
                public void onSuccess(String token) {
                    loginWithThirdToken(token, 2);
                }
            });

        } else if (v == mLoginGoogle) {
            GamePlatform.getInstance().getGoogleSDK().login(new GoogleLoginListener() {

                @Override
                public void onSuccess(GoogleLoginResult googleLoginResult) {
                    loginWithThirdToken(googleLoginResult.getToken(), 3);
                }

                @Override
                public void onFailed(GoogleLoginResult googleLoginResult) {
                    // Code -3 from the Google login is reported as Google not being installed; any
                    // other failure gets the generic message.
                    if (googleLoginResult.getCode() == -3) {
                        Utils.showToast(activity, getString("gamesdk_string_no_google_installed"));
                    } else {
                        Utils.showToast(activity, getString("gamesdk_string_Google_fail"));
                    }
                }
            });

        } else if (v == mLoginGuest) {
            boolean guestLoginFlag = Utils.getSp(activity, "isguestlogin", false);//是否使用过游客模式登录
            // Only the first guest login asks for confirmation; confirming saves the flag, so
            // later taps go straight to guestLogin.
            if (guestLoginFlag) {
                guestLogin();
            } else {
                Alert alert = new Alert(activity);
                alert.setCancelable(true);
                alert.setFirstText(getString("gamesdk_string_guest_hint6"));
                alert.setSecondText(getString("gamesdk_string_guest_hint7"));
                // The positive button carries the cancel text and only dismisses; the negative
                // button carries the confirm text and is the one that proceeds.
                alert.addPositive(getString("gamesdk_string_cancel"), new Alert.OnClickListener() {
                    @Override
                    public void onClick(Alert dialog, View view) {
                        dialog.dismiss();

                    }
                });

                alert.addNegative(getString("gamesdk_string_confirm"), new Alert.OnClickListener() {
                    @Override
                    public void onClick(Alert dialog, View view) {
                        Utils.saveSp(activity, "isguestlogin", true);
                        dialog.dismiss();
                        guestLogin();

                    }
                });
                alert.showDialog();
            }
        } else if (v == mLoginPanda) {
            new AccountLoginPage(activity, this).start();
        }
    }

    /**
     * Runs from the base Page constructor, before this class's field initializers would run, so
     * the fields set here must keep having no initializers or they would be reset afterwards.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        mPlatform = GamePlatform.getInstance();
        initView("gamesdk_loginmain");
        mTxtTitle.setText(findStringID("gamesdk_string_login_type"));
        mDefaultUser = DBOpenHelper.getInstace(activity).selectDefaultUser();
        mLoginCallBack = mPlatform.getLoginCallBack();

    }

    /**
     * Receives results from pages started with this page as their previous page. Action 5 reports
     * success with code 0 to the login callback and closes the activity; 9 completes login for the
     * user in the bundle; 10 completes login for mDefaultUser; 12 and 13 show the chooser and try
     * the cookie login when a default user exists.
     */
    @Override
    public void onForward(int type, Bundle parameter) {
        super.onForward(type, parameter);
        if (type == 5) {
            UserInfo user = (UserInfo) parameter.getSerializable("user");
            onLoginCallBack(0, "登录成功", user);
            activity.finish();

        } else if (type == 9) {
            UserInfo user = (UserInfo) parameter.getSerializable("user");
            onLoginSuccess(user);
        } else if (type == 10) {
            onLoginSuccess(mDefaultUser);
        } else if (type == 12 || type == 13) {
            show();
            if (mDefaultUser != null) {
                loginWithCookie();
            }
        }
    }

    /**
     * Passes the code, the message, the login-way name looked up in userType and the user to the
     * platform's callback; nothing is sent when no callback is registered.
     */
    protected void onLoginCallBack(int code, String msg, UserInfo user) {
        if (mLoginCallBack != null) {
            mLoginCallBack.callback(code, msg, userType.get(user.getType()), user == null ? null : user);
        }
    }

    /**
     * Every successful path ends here. The chooser is hidden, and the user is stamped with the
     * current time, saved to the local database and set as the platform's current user. After 500
     * ms a LoginSuccessPage is started with this page as its previous page; it later forwards
     * action 5 back to onForward, which fires the callback and finishes the activity.
     */
    protected void onLoginSuccess(final UserInfo user) {
        hideMainView();
        user.setLastTime(Utils.getNowTimeForStr());
        DBOpenHelper.getInstace(activity).insertUser(user);
        mPlatform.setUser(user);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                new LoginSuccessPage(activity, LoginMainPage.this, bundle).start();
            }
        }, 500);

    }

    /**
     * Unlike the base start, this page is not shown here. A ProtocolPage is started in its place
     * with this page as its previous page, and the chooser becomes visible only when a later
     * forward calls show, as actions 12 and 13 do.
     */
    @Override
    public void start() {
        ProtocolPage page = new ProtocolPage(activity, this, new Bundle());
        page.start();
    }

}
