package com.platform.sdk.share.invoke;

import android.app.Activity;
import android.content.Intent;

import newsdk.base.BaseSdk;
import newsdk.base.LogUnitils;

import org.json.JSONObject;

/**
 * The share module of Weibo and QQ (BaseSdk loads it by name): the engine's text is handed to the
 * app through Android's own share, started for a result; the app's RESULT_OK answers the engine
 * (BaseSdk.shareBack), a cancel answers nothing.
 */
public class ShareSDKInvoke {

    private static final int REQUEST_SHARE = 38778;

    public void shareWeiBo(Activity activity, JSONObject prms) {
        share(activity, "com.sina.weibo", prms, REQUEST_SHARE);
    }

    public void shareQQ(Activity activity, JSONObject prms) {
        share(activity, "com.tencent.mobileqq", prms, REQUEST_SHARE);
    }

    /** BaseSdk hands on every activity result; only this module's share counts. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && resultCode == Activity.RESULT_OK) {
            BaseSdk.shareBack();
        }
    }

    /**
     * Hands the params' title, text and url (those given, a line each) to the app as ACTION_SEND of
     * text/plain, for a result when requestCode isn't negative (as startActivityForResult takes it).
     * False when the app isn't installed.
     */
    public static boolean share(Activity activity, String app, JSONObject prms, int requestCode) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[] { "title", "text", "url" }) {
            String value = prms.optString(key);
            if (!value.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(value);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app).putExtra(Intent.EXTRA_TEXT, text.toString());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            LogUnitils.printLog("share: " + app + " is not installed");
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
