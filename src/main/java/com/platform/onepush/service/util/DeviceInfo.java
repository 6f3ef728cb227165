package com.platform.onepush.service.util;

import android.os.Build;

import com.platform.sdk.tools.BTTools;

/**
 * The device facts sent with a push registration, and its sign (the MD5 hex of the given text).
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String sign(String text) {
        return BTTools.getMD5(text);
    }
}
