/*
 * Stand-in for the Facebook SDK (facebook-login), a sign-in service that isn't rebuilt. The login
 * screen is the host's: logInWithReadPermissions asks for it (action "com.facebook.login.LOGIN",
 * request code 64206), and its activity result is read back: RESULT_OK with the extra
 * "access_token" (and "expires_in", seconds) logs in, an "error" extra is an error, anything else
 * a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A single shared instance holds the audience and behavior, which here only ride as extras on the
 * login intent rather than choosing how the SDK shows its login.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

    private static final LoginManager instance = new LoginManager();

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String error = data == null ? null : data.getStringExtra("error");
                        String token = data == null ? null : data.getStringExtra("access_token");
                        if (!TextUtils.isEmpty(error)) {
                            callback.onError(new FacebookException(error));
                        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
                            long expiresIn = data.getLongExtra("expires_in", 60L * 24 * 60 * 60);
                            // Unlike the SDK's token, this one holds only the string and its
                            // expiry, with no application id, user id or granted permissions.
                            AccessToken accessToken = new AccessToken(token, System.currentTimeMillis() + expiresIn * 1000);
                            AccessToken.setCurrentAccessToken(accessToken);
                            callback.onSuccess(new LoginResult(accessToken));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent login = new Intent(ACTION_LOGIN);
        login.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        login.putExtra("default_audience", defaultAudience.name());
        login.putExtra("login_behavior", loginBehavior.name());
        activity.startActivityForResult(login, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
