/*
 * Wraps Google Sign-In on top of a GoogleApiClient. init builds sign-in options that ask for
 * email, id and an ID token for the given client id, then starts an asynchronous connection. login
 * stores the listener and opens the sign-in activity only while the client is connected. The host
 * activity must forward onActivityResult, which turns the sign-in result into a GoogleLoginResult
 * and passes it through responsedClient to that stored listener. logout and onDestroy take the
 * client down, and login can only succeed again after a new init.
 */
package com.google.android.gms.auth.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.bean.GoogleLoginResult;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Google Login SDK接入
 */
public class GoogleLoginSDK implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * These codes are placed in GoogleLoginResult.setCode; only 0 leads to onSuccess.
     */
    public static final int GOOGLE_LOGIG_SUCCESS = 0; //成功；
    public static final int GOOGLE_LOGIG_FAIL = -1; //失败；
    public static final int GOOGLE_LOGIG_NOT_INIT = -2; //未初始化；
    public static final int GOOGLE_LOGIG_NO_GOOGLE_INSTALLED = -3; //google service未安装；

    private String TAG = "GoogleLoginSDK";
    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The host must pass this request code back unchanged through onActivityResult, or the sign-in
     * result is ignored.
     */
    private final int REQUEST_LOGIN = 8001;
    private GoogleLoginListener mLoginListener;

    /**
     * This is the single exit for every login outcome. Every code other than 0, including unknown
     * ones, goes to onFailed. With no listener stored, the result is dropped and only logged.
     */
    private void responsedClient(int code, String msg, String account, String idToken) {
        if (mLoginListener == null) {
            Log.d(TAG, "Google responsedClient listener is null.");
            return;
        }
        GoogleLoginResult result = new GoogleLoginResult();
        result.setMessage(msg);
        result.setAccount(account);
        result.setToken(idToken);
        result.setCode(code);
        switch (code) {
            case GOOGLE_LOGIG_SUCCESS:
                mLoginListener.onSuccess(result);
                break;
            case GOOGLE_LOGIG_FAIL:
            case GOOGLE_LOGIG_NOT_INIT:
            case GOOGLE_LOGIG_NO_GOOGLE_INSTALLED:
            default:
                mLoginListener.onFailed(result);
                break;
        }
        // The ID token is never logged; it shows as *** when present, so a non-empty token can
        // still be told apart from an empty one.
        Log.d(TAG, "Google ResponsedClient[" + code + "][" + msg + "]][" + account + "]]["
                + (idToken == null || idToken.isEmpty() ? "" : "***") + "]");
    }

    /**
     * Calling init again replaces the activity and the client, and this instance is registered
     * again for connection callbacks.
     */
    public void init(Activity activity, String clientId) {
        mActivity = activity;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(clientId)
                .build();

        // An earlier client is disconnected before it is replaced.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // connect() is asynchronous, so login called right after init can still find the client
        // unconnected.
        mGoogleApiClient.connect();
    }

    /**
     * 未连接时返回false，但不代表未安装
     */
    public boolean isConnnect() {
        if (mGoogleApiClient == null) {
            return false;
        }
        return mGoogleApiClient.isConnected();
    }

    public void login(GoogleLoginListener listener) {
        Log.d(TAG, "Google Login");
        // The listener is saved before the checks, so early failures also reach it, and
        // onActivityResult reports to whichever listener was stored last.
        mLoginListener = listener;

        if (mGoogleApiClient == null) {
            responsedClient(GOOGLE_LOGIG_NOT_INIT, "未初始化(2-201)", "", "");
        } else {
            if (mGoogleApiClient.isConnected()) {
                Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                mActivity.startActivityForResult(intent, REQUEST_LOGIN);
            } else {
                // Any unconnected state, including a connection still pending, is reported with
                // the not-installed code.
                responsedClient(GOOGLE_LOGIG_NO_GOOGLE_INSTALLED, "未安装google服务", "", "");
            }
        }
    }

    public void logout() {
        if (mGoogleApiClient != null) {
            Log.d(TAG, "Google Logout");
            if (mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // The client is disconnected only after sign-out completes, so later login
                        // calls report not-installed until init runs again.
                        mGoogleApiClient.disconnect();
                        Log.d(TAG, "Google Logout status:" + status);
                    }
                });
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            // Only results with this class's request code are read; other request codes pass
            // through untouched.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                // On success the listener receives the account email and the ID token requested in
                // init.
                responsedClient(GOOGLE_LOGIG_SUCCESS, "登录成功", acct.getEmail(), acct.getIdToken());
            } else {
                // A failed or cancelled sign-in returns empty account and token strings, not null.
                responsedClient(GOOGLE_LOGIG_FAIL, "登录失败", "", "");
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "GoogleLogin onConnected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "GoogleLogin onConnectionSuspended:" + cause);

        // After a suspension the same client reconnects at once, with no limit on retries.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "GoogleLogin onConnectionFailed:" + connectionResult.getErrorCode());
    }

    public void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // The field is cleared so that a later login reports the not-initialized code.
        mGoogleApiClient = null;
    }
}
