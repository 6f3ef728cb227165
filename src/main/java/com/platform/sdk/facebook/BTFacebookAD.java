/*
 * Logs Facebook app events through a singleton created when the class loads. init must run first
 * because it creates the AppEventsLogger that both logEvent overloads call.
 */
package com.platform.sdk.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class BTFacebookAD {

	private Activity mActivity;

	private static BTFacebookAD instance = new BTFacebookAD();

	public static BTFacebookAD getInstance() {
		return instance;
	}

    public void init(Activity activity) {
		this.mActivity = activity;
		logger = AppEventsLogger.newLogger(this.mActivity);
	}

	private AppEventsLogger logger;

	/**
	 * valueToSum travels with the event as its numeric value to sum.
	 */
	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		logger.logEvent(eventName, valueToSum, parameters);
	}

	public void logEvent(String eventName, Bundle parameters) {
		logger.logEvent(eventName, parameters);
	}
}
