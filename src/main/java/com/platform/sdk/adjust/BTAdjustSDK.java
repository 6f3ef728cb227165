/*
 * Forwards tracking calls to the Adjust SDK through a lazily created singleton. init initializes
 * Firebase and asks for the instance ID asynchronously; on success it hands the token to Adjust as
 * the push token, and on failure it only logs a warning. Each trackEvent overload builds an
 * AdjustEvent from the given event token, optionally adds order, revenue or callback parameters,
 * and submits it.
 */
package com.platform.sdk.adjust;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;

public class BTAdjustSDK {

	private String TAG = "BTAdjustSDK";
	private Activity mActivity;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static BTAdjustSDK instance = null;

	//获取单例对象
	public static BTAdjustSDK getInstance() {
		if (instance == null) {
			synchronized (BTAdjustSDK.class) {
				if (instance == null) {
					instance = new BTAdjustSDK();
				}
			}
		}
		return instance;
	}

    public void init(Activity activity) {
		this.mActivity = activity;

		FirebaseApp.initializeApp(this.mActivity);
		// The listener runs after init returns, so it reads mActivity at completion time; a later
		// init call changes which activity Adjust receives.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					Log.w(TAG, "GetToken Failed", task.getException());
					return;
				}

				// Get new Instance ID token
				String token = task.getResult().getToken();

				// Log
				Log.d(TAG, "GetToken Success");

				// Set FCM device token to Adjust
				Adjust.setPushToken(token, mActivity);
			}
		});
    }

    public void trackEvent(String token) {
		Log.d(TAG, "TrackEvent: " + token);
		AdjustEvent event = new AdjustEvent(token);
		Adjust.trackEvent(event);
	}

    /**
     * orderId and revenue are passed through unchanged, and currncy is given to setRevenue as the
     * currency for that amount.
     */
    public void trackEvent(String token, String orderId, double revenue, String currncy) {
		Log.d(TAG, "TrackEvent: " + token + " OrderId: "+orderId+" Revenue: "+revenue+" Currency: "+currncy);
		AdjustEvent event = new AdjustEvent(token);

		event.setOrderId(orderId);
		event.setRevenue(revenue, currncy);
		Adjust.trackEvent(event);
	}

	public void trackEvent(String token, HashMap<String, String> callbackParams) {
		Log.d(TAG, "TrackEvent With Params: "+token);
		AdjustEvent event = new AdjustEvent(token);

		// A null map tracks the event with no callback parameters instead of failing.
		if(callbackParams!=null){
			for (Map.Entry<String, String> entry : callbackParams.entrySet()) {
				event.addCallbackParameter(entry.getKey(), entry.getValue());
			}
		}
		Adjust.trackEvent(event);
	}
}
