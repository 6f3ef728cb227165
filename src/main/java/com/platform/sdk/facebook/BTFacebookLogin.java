/*
 * Runs Facebook login for one eager singleton. init creates the callback manager and registers a
 * single callback with the login manager. login stores the caller's listener and starts a
 * read-permission login for the public profile. The host activity must pass its results to
 * onActivityResult so the callback manager can deliver the outcome to the stored listener.
 */
package com.platform.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.platform.sdk.facebook.listener.BTFacebookLoginListener;

import java.util.Arrays;

public class BTFacebookLogin {

	private Activity mActivity;
	private CallbackManager mCallbackManager;
	private BTFacebookLoginListener mLoginListener;

	private static BTFacebookLogin instance = new BTFacebookLogin();

	public static BTFacebookLogin getInstance() {
		return instance;
	}

    public void init(Activity activity) {
		this.mActivity = activity;

		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				// The token is read from the current access token rather than from loginResult,
				// and a missing or expired token is reported as a failure even though the SDK
				// called onSuccess.
				AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
				if(mAccessToken == null || mAccessToken.isExpired()){
					mLoginListener.onFailed();
				}else{
					mLoginListener.onSuccess(mAccessToken.getToken());
				}
			}

			@Override
			public void onCancel() {
				mLoginListener.onCancel();
			}

			@Override
			public void onError(FacebookException exception) {
				mLoginListener.onFailed();
 				Log.d("BTFacebookLogin", exception.getMessage());
			}
		});
    }

	public void login(BTFacebookLoginListener listener) {
		// Each call replaces the listener, so only the latest caller hears the result.
		mLoginListener = listener;

		LoginManager mLoginManager = LoginManager.getInstance();
		// Setting the audience and the behavior to their current values leaves both unchanged.
		mLoginManager.setDefaultAudience(mLoginManager.getDefaultAudience());
		mLoginManager.setLoginBehavior(mLoginManager.getLoginBehavior());
		mLoginManager.logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
	}

	public void logout() {
		LoginManager.getInstance().logOut();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
