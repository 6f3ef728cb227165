package com.platform.main.sdk.base;

import android.util.Log;

import com.branefen.bean.DevInfo;
import com.branefen.bean.PayInfo;
import com.branefen.lib.GamePlatform;
import com.easyndk.classes.AndroidNDKHelper;

import java.util.HashMap;
import java.util.Map;

import newsdk.base.InterfaceSDK;
import newsdk.base.SDKHelper;

import org.json.JSONObject;

/**
 * The game's activity on the account platform of this code (com.branefen's GamePlatform): the
 * engine's initialize, login, logout, pay and exit go through the platform, and each result goes
 * back to the engine as a receiveCallBack message with InterfaceSDK's ActionType codes.
 */
public class GameActivity extends InterfaceAndroid {

    private static final String TAG = "GameActivity";

    private static void tell(String actionType, String errornu, String errordesc, Map<String, Object> data) {
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(actionType, errornu, errordesc, data));
    }

    @Override
    public String getPlatform() {
        return "branefen";
    }

    /** The game's name in the crash report and the records (gn, as in game_config.json). */
    @Override
    public String getGameName() {
        return "unitygar";
    }

    /** Params: appid, appkey, debug ("1" for the platform's test servers), mediaid, channel, wxappid. */
    @Override
    public void initialize(JSONObject json) {
        DevInfo devInfo = new DevInfo();
        devInfo.setAppId(json.optString("appid"));
        devInfo.setAppKey(json.optString("appkey"));
        devInfo.setDebug("1".equals(json.optString("debug")));
        devInfo.setMediaId(json.optString("mediaid"));
        devInfo.setChannel(json.optString("channel"));
        devInfo.setWxAppId(json.optString("wxappid"));
        GamePlatform.getInstance().initSDK(this, devInfo);
        tell(InterfaceSDK.kInit, InterfaceSDK.SUCCESS, "初始化成功", null);
    }

    @Override
    public void login(JSONObject json) {
        GamePlatform.getInstance().login(this, (code, msg, loginWay, user) -> {
            if (code != 0 || user == null) {
                tell(InterfaceSDK.kLogin, InterfaceSDK.FAILED, msg, null);
                return;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("uid", user.getUserName());
            data.put("token", user.getToken());
            data.put("loginWay", loginWay);
            tell(InterfaceSDK.kLogin, InterfaceSDK.SUCCESS, msg, data);
        });
    }

    /** The engine's call, by the name the engine calls everything: with its params. */
    public void logout(JSONObject json) {
        logout();
    }

    @Override
    public void logout() {
        GamePlatform.getInstance().logout(this, this::logoutCallBack);
    }

    @Override
    public void logoutCallBack() {
        tell(InterfaceSDK.kLogout, InterfaceSDK.SUCCESS, "登出成功", null);
    }

    /** Params: ProductId, ProductPrice, ServerId, ProductType, SkuType ("inapp" when none), Ext. */
    @Override
    public void pay(JSONObject json) {
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId(json.optString("ProductId"));
        payInfo.setAmount(json.optDouble("ProductPrice", 0));
        payInfo.setServerId(json.optString("ServerId"));
        payInfo.setProductType(json.optString("ProductType"));
        payInfo.setSkuType(json.optString("SkuType", "inapp"));
        payInfo.setExt(json.optString("Ext"));
        final String productId = payInfo.getProductId();
        GamePlatform.getInstance().pay(this, payInfo, (code, info) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("ProductId", productId);
            if (code == 0) {
                tell(InterfaceSDK.kPay, InterfaceSDK.SUCCESS, "支付成功", data);
            } else {
                tell(InterfaceSDK.kPay, InterfaceSDK.FAILED, "充值失败(2-301)", data);
            }
        });
    }

    @Override
    public void exit(JSONObject json) {
        doExit();
    }

    @Override
    public void onGotAuthorizationCode(String code, String error) {
        Log.d(TAG, "authorization code " + code + " " + error);
    }

    @Override
    public void onGotError(int errorCode) {
        Log.d(TAG, "error " + errorCode);
    }
}
