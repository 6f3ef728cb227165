/*
 * Static helpers for app version lookup, MD5 hex digests, resource id lookup and building the
 * string that gets signed for HTTP parameters. The signing helpers sort HttpParams entries by key
 * and join them as key=value with no separators, adding appsign at one end.
 */
package com.platform.sdk.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.platform.sdk.tools.https.HttpParams;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BTTools {

	/**
	 * 获取App版本号（返回的是versionName）
	 *
	 */
	public static String getAppVersionCode(Context context) {
		String verCode = "";
		try {
			// Reads versionName, not versionCode, so this returns exactly what getAppVersionName
			// returns; a lookup failure is logged and yields "".
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			if (verCode == null || verCode.length() <= 0) {
				verCode = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return verCode;
	}

	/**
	 * 获取App版本号VersionName
	 *
	 */
	public static String getAppVersionName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			if (verName == null || verName.length() <= 0) {
				verName = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return verName;
	}

	/**
	 * MD5转换
	 *
	 */
	public static String getMD5(String SrcStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		String result = "";
		// Each char is cast to one byte, keeping only its low 8 bits, so the digest matches the
		// MD5 of the text's UTF-8 bytes only for ASCII input.
		char[] charArray = SrcStr.toCharArray();
		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255, and values below 16 get a
			// leading zero, so 10 becomes 0a and the 16 digest bytes give 32 hex digits.
			int val = md5Bytes[i] & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		result = hexValue.toString();
		return result;
	}

	/**
	 * 获取对应的资源id
	 *
	 * @param context
	 *            context
	 * @param name
	 *            名称
	 * @param type
	 *            类型
	 */

	public static int getRes(Context context, String name, String type) {
		Resources resources = context.getResources();
		String pkgName = context.getPackageName();
		Log.i("zyx", "package=" + pkgName);

		// getIdentifier returns 0 when nothing matches, and that 0 is returned to the caller after
		// logging.
		int resId = resources.getIdentifier(name, type, pkgName);
		if (resId == 0) {
			Log.e("ZYXSDK", "resource " + name + ", type " + type + ", undefined.");
		}
		return resId;
	}

	// 验签方法(自带appsign的方式)
	public static String getUpSign(HttpParams params, String appsign) {
		String signContent = "";
		List<Map.Entry<String, String>> list = new LinkedList<Map.Entry<String, String>>(params.entrySet());
		// Keys compare by String.compareTo, so uppercase keys sort before lowercase ones; for
		// {b=2, a=1} and appsign k the result is a=1b=2k.
		Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		for (int i = 0; i < list.size(); i++) {
			signContent = signContent + list.get(i).getKey() + "=" + list.get(i).getValue();
		}
		signContent = signContent + appsign;

		return signContent;
	}

	// 验签方法(自带appsign的方式)
	public static String getUpSign(String appsign, HttpParams params) {
		String signContent = "";
		List<Map.Entry<String, String>> list = new LinkedList<Map.Entry<String, String>>(params.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		for (int i = 0; i < list.size(); i++) {
			signContent = signContent + list.get(i).getKey() + "=" + list.get(i).getValue();
		}
		// Here appsign is prepended instead: {b=2, a=1} with k gives ka=1b=2.
		signContent = appsign + signContent;

		return signContent;
	}
}
