/*
 * Sets up Firebase through a lazily created singleton and routes analytics events to it. init
 * stores the activity and creates a notification channel from string resources. It then
 * initializes Firebase, gets the analytics and remote config instances, requests the instance ID
 * only to log the outcome, and loads remote config defaults from an xml resource when one exists.
 * logEvent copies string pairs into a Bundle for analytics. logPredictionsEventWithBoolean first
 * fetches and activates remote config, then logs the event only if the config key named by the
 * event is true. init must run before either logging method.
 */
package com.platform.sdk.firebase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class BTFirebaseSDK {

	private String TAG = "BTFirebaseSDK";

	private Activity mActivity;
	private FirebaseAnalytics mFirebaseAnalytics;
	private FirebaseRemoteConfig mFirebaseRemoteConfig;

	private volatile static BTFirebaseSDK instance = null;

	//获取单例对象
	public static BTFirebaseSDK getInstance() {
		if (instance == null) {
			synchronized (BTFirebaseSDK.class) {
				if (instance == null) {
					instance = new BTFirebaseSDK();
				}
			}
		}
		return instance;
	}

	/**
	 * Does nothing below Android O, because notification channels exist only from that version.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void initPush() {
		// Create channel to show notifications.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// getIdentifier returns 0 when no resource of that name and type exists, so both
			// strings must be defined in the app for a channel to be created.
			int channelIdResourceID = mActivity.getResources().getIdentifier("default_notification_channel_id", "string", mActivity.getPackageName());
			int channelNameResourceID = mActivity.getResources().getIdentifier("default_notification_channel_name", "string", mActivity.getPackageName());

			if (channelIdResourceID != 0 && channelNameResourceID != 0) {
				String channelId = mActivity.getString(channelIdResourceID);
				String channelName = mActivity.getString(channelNameResourceID);

				NotificationManager notificationManager = mActivity.getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
			} else {
				Log.d(TAG, "GetResources default_notification_channel_* string failed");
			}

		}
	}

    public void init(Activity activity) {
		Log.d(TAG, "init");
		this.mActivity = activity;

		initPush();

		FirebaseApp.initializeApp(this.mActivity);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.mActivity);
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					Log.w(TAG, "getInstanceId failed", task.getException());
					return;
				}

				// Log
				Log.d(TAG, "getInstanceId success");
			}
		});

		// As with the channel strings, a result of 0 means no remote_config_defaults xml was
		// found, and the defaults stay unset.
		int resourceId = this.mActivity.getResources().getIdentifier("remote_config_defaults", "xml", this.mActivity.getPackageName());
		if(resourceId > 0){
			mFirebaseRemoteConfig.setDefaults(resourceId);
		}else{
			Log.d(TAG, "GetResources remote_config_defaults.xml failed");
		}

    }

	public void logEvent(String eventName, HashMap<String, String> eventValue) {
		Log.d(TAG, "logEvent eventName:" + eventName);
		//Param
		Bundle bundle = new Bundle();
		// A null map logs the event with an empty Bundle.
		if(eventValue != null)
		{
			for (Map.Entry<String, String> entry : eventValue.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue());
			}
		}

		mFirebaseAnalytics.logEvent(eventName, bundle);
	}

	public void logPredictionsEventWithBoolean(final String eventName, final HashMap<String, String> eventValue) {
		Log.d(TAG, "logEvent logPredictionsEvent:" + eventName);
		// The check runs when the fetch completes, whether or not the fetch succeeded, so a failed
		// fetch falls back to the already active or default values.
		mFirebaseRemoteConfig.fetchAndActivate()
			.addOnCompleteListener(new OnCompleteListener<Boolean>() {
				@Override
				public void onComplete(Task<Boolean> task) {
					// For example, if eventName is "level_up", the event is logged only when the
					// remote config key "level_up" reads true.
					if(mFirebaseRemoteConfig.getBoolean(eventName)){
						logEvent(eventName, eventValue);
					}
				}
			});
	}
}
