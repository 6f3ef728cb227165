/*
 * Shared helpers: resource IDs looked up by name, default SharedPreferences reads and writes, URL
 * joining, request parameter building and signing, and a throttled custom toast. generateParams
 * fills the common request fields and then calls getSign, which sorts the keys and hashes them
 * with MD5. showToast keeps the time of the last shown toast in a static field.
 */
package com.branefen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.sdk.tools.https.HttpParams;
import com.branefen.lib.GamePlatform;
import newsdk.base.DeviceUuidFactory;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/***
 * 工具类
 */
public class Utils {

	/**
	 * 计算字符串的 md5 值（小写十六进制）
	 */
	public static String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			byte[] btInput = s.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();

			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each digest byte becomes two lowercase hex digits, high nibble first; for byte
				// 0xAB (-85) the sign-extended int shifted right by 4 and masked gives 0xA, the
				// low mask gives 0xB, so "ab".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean fileIsExists(String dir, String imgName) {
		return new File(dir, imgName).exists();
	}

	public static boolean fileIsExists(String strFile) {
		File f = new File(strFile);
		return f.exists();
	}

	public static int findDrawableID(Context context, String name) {
		return findResID(context, name, "drawable");
	}

	public static int findID(Context context, String name) {
		return findResID(context, name, "id");
	}

	public static int findLayoutID(Context context, String name) {
		return findResID(context, name, "layout");
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in the app package; an
	 * exception also leaves 0.
	 */
	public static int findResID(Context context, String name, String type) {
		int findId = 0;
		try {
			findId = context.getResources().getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return findId;
	}

	public static int findStringID(Context context, String name) {
		return findResID(context, name, "string");
	}

	public static int findStyleID(Context context, String name) {
		return findResID(context, name, "style");
	}

	public static HttpParams generateParams(HttpParams inParams) {
		// The caller's object itself is filled and returned, not a copy.
		HttpParams params = inParams;
		GamePlatform attr = GamePlatform.getInstance();

		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		// zh with country CN gives "CN", zh in any other region gives "TC", en gives "EN", and
		// every other language gives an empty string.
		language = "zh".equals(language) ? ("CN".equals(country) ? "CN" : "TC") : ("en".equals(language) ? "EN" : "");

		params.put("language", language);
		params.put("deviceid", DeviceUuidFactory.getUUID(attr.getContext()).toString());

		params.put("time", attr.getServerTime());
		params.put("appid", attr.getAppId());

		params.put("os", "android");
		params.put("channel", attr.getChannel());
		params.put("mediaid", attr.getMediaId());

		// The sign is computed last so that it covers every field put above; a sign the caller
		// already supplied is kept unchanged.
		if (!params.containsKey("sign"))
			params.put("sign", getSign(params, attr.getAppKey()));
		return params;
	}

	public static String getDateStr() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getImgDir(Context context) {
		return context.getFilesDir() + "/imgs";
	}

	public static String getImgNameFromUrl(String url) {
		String imgName = null;
		// "a/b/c.png" gives "c.png"; null, empty, no slash or a slash only at index 0 give null,
		// and a trailing slash gives an empty name.
		if (!isEmptyOrNull(url)) {
			int start = url.lastIndexOf("/");
			if (start > 0) {
				imgName = url.substring(start + 1);
			}
		}
		return imgName;
	}

	public static String getNowTimeForStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public static String getSign(HttpParams params, String appKey) {
		// The hashed string is appKey followed by each key=value in ascending key order with no
		// separators; with appKey "k" and params b=2, a=1 it hashes "ka=1b=2". Empty params return
		// null.
		StringBuilder md5EncryptStr = null;
		if (params.size() > 0) {
			md5EncryptStr = new StringBuilder();

			Set<String> keys = params.keySet();
			TreeSet<String> treeKeys = new TreeSet<String>(keys);
			treeKeys.comparator();

			md5EncryptStr.append(appKey);
			for (String key : treeKeys) {
				md5EncryptStr.append(key);
				md5EncryptStr.append("=");
				md5EncryptStr.append(params.get(key));
			}

		}

		return md5EncryptStr != null ? MD5(md5EncryptStr.toString()) : null;
	}

	public static float getSp(Context context, String key, float defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(key, defaultValue);
	}

	public static String getSp(Context context, String key, String defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(key, defaultValue);
	}

	public static boolean getSp(Context context, String key, boolean defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(key, defaultValue);
	}

	public static String getString(int resId) {
		// Resolves the string through the context held by the GamePlatform singleton, not through
		// a caller's context.
		Context context = GamePlatform.getInstance().getContext();
		return context.getString(resId);
	}

	public static boolean isEmptyOrNull(String s) {
		return s == null || s.equals("");
	}

	public static String jointUrl(String url, HttpParams params) {
		String subUrl = url;
		if (params != null)
			subUrl = jointUrl(url, params.toUrlString());
		return subUrl;
	}

	public static String jointUrl(String url, String params) {
		String finalUrl = url;
		if (!Utils.isEmptyOrNull(params)) {
			// "?" starts the query unless the URL already contains one, in which case "&" joins;
			// "u?x=1" with "y=2" gives "u?x=1&y=2". Null or empty params leave the URL as it is.
			finalUrl += url.contains("?") ? "&" : "?";
			finalUrl += params;
		}

		return finalUrl;
	}

	public static void saveSp(Context context, String key, float value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putFloat(key, value);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		edit.commit();
	}

	public static void saveSp(Context context, String key, String value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static void saveSp(Context context, String key, boolean value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	private static long toastStart = 0;

	public static void showToast(Context context, String msg) {
		long start = System.currentTimeMillis();
		long diff = start - toastStart;
		// Calls arriving within 2000 ms of the last shown toast are dropped, not queued;
		// toastStart begins at 0, so the first call always shows.
		if (diff < 2000)
			return;
		toastStart = start;

		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout and text view are found by resource name, so the host app must contain both
		// resources.
		int layoutID = Utils.findLayoutID(context, "gamesdk_toast_style");
		View layout = inflater.inflate(layoutID, null);

		TextView text = (TextView) layout.findViewById(Utils.findID(context, "gamesdk_toast_text"));
		text.setText(msg);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
}
