/*
 * Wraps the AppsFlyer SDK behind a lazily created singleton. init registers a conversion listener,
 * starts tracking with the dev key and turns on debug logging; trackEvent then logs named events
 * against the activity saved by init. All four conversion callbacks are empty, so attribution
 * results arrive but are ignored.
 */
package com.platform.sdk.appsflyer;

import android.app.Activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class BTAppsflyerSDK {

	private Activity mActivity;

	private volatile static BTAppsflyerSDK instance = null;

	//获取单例对象
	public static BTAppsflyerSDK getInstance() {
		if (instance == null) {
			synchronized (BTAppsflyerSDK.class) {
				if (instance == null) {
					instance = new BTAppsflyerSDK();
				}
			}
		}
		return instance;
	}

    public void init(Activity activity, String devKey) {
		this.mActivity = activity;
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
			}
		};

		// init takes the application context while startTracking takes the Application, and both
		// come from the same activity.
		AppsFlyerLib.getInstance().init(devKey, conversionListener, mActivity.getApplicationContext());
		AppsFlyerLib.getInstance().startTracking(this.mActivity.getApplication(), devKey);

		AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Relies on init having stored mActivity, and eventValue is handed to AppsFlyer as given.
     */
    public void trackEvent(String eventName, HashMap<String, Object> eventValue) {
		AppsFlyerLib.getInstance().trackEvent(mActivity, eventName, eventValue);
	}
}
