package com.platform.weixin;

import android.app.Activity;
import android.content.Context;

import com.platform.main.sdk.base.InterfaceAndroid;
import com.platform.sdk.share.invoke.ShareSDKInvoke;

import newsdk.base.BaseSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The WeChat share module (loaded by name by BaseSdk and by the game activity): the engine's text
 * is handed to WeChat through Android's own share. WeChat tells its caller no outcome, so once it
 * has the share, the bridge of the activity that initWX was given answers the engine: the game
 * activity's (InterfaceAndroid.shareBack), or else BaseSdk.shareBack.
 */
public class ShareHelper {

    private static Activity activity;

    /** BaseSdk's. */
    public static void initWX(Context context) {
        activity = (Activity) context;
    }

    /** The game activity's (looked up by its grandparent class). */
    public static void initWX(Cocos2dxActivity context) {
        activity = context;
    }

    public static void shareWeixin(JSONObject prms) {
        if (!ShareSDKInvoke.share(activity, "com.tencent.mm", prms, -1)) {
            return;
        }
        if (activity instanceof InterfaceAndroid) {
            InterfaceAndroid.shareBack();
        } else {
            BaseSdk.shareBack();
        }
    }
}
