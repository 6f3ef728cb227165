/*
 * Stores and reads string values in one private SharedPreferences file used by every caller. read
 * returns "" for an absent key, so absent and empty values look alike; save writes synchronously
 * with commit under a class-wide lock.
 */
package com.platform.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

//数据读写，封装SharedPreferences
public class BTData {

	private static String fileName = "BTToolsSDK";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String read(Context context, String key) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		return sharedPreferences.getString(key, "");
	}

	public synchronized static void save(Context context, String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();

	}
}
