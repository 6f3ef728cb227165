/*
 * Test implementation of BaseSdk that answers each platform request from native code with a canned
 * or UI-driven result. Each request logs its input, may open an SDKUI screen, and builds a
 * response with callBack. callBack merges an action type, a status and fixed fields into the
 * request JSON, and the matching *CallBack method forwards the result to native code as
 * "receiveCallBack". hasLogined records login state: a successful login sets it, logout clears it,
 * and isLogined reads it. initialize stores host and payCallBackUrl, and pay reads them later to
 * choose where to post the order notification.
 */
package newsdk.test.dispatcher;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;

import java.util.HashMap;
import java.util.Map;

import newsdk.base.BaseSdk;
import newsdk.base.GameConfigObject;
import newsdk.base.SDKHelper;
import newsdk.easyndk.AndroidNDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDispatcherTest extends BaseSdk {

    /**
     * Log tag used by every message in this class.
     */
    public static String tag = "BTSDK_JAVA";
    /**
     * Set by initialize when the request has that key; pay uses it as the notification address
     * unless host is set.
     */
    private String payCallBackUrl = "";
    /**
     * Set by initialize; when non-empty, pay builds the notification address from it and ignores
     * payCallBackUrl.
     */
    private String host = "";
    /**
     * Written in paySuccess and read by the background POST; if neither host nor payCallBackUrl is
     * set it keeps its previous value, initially "".
     */
    private String url = "";

    /**
     * Adds ActionType, errornu and errordesc to prms, then the fields' entries, which overwrite
     * keys of the same name. Modifies the caller's object, and makes a new one when prms is null.
     */
    public static JSONObject callBack(String actionType, String errornu, String errordesc, JSONObject prms, Map<String, Object> fields) {
        return SDKHelper.callBack(actionType, errornu, errordesc, prms, fields);
    }

    @Override
    public void enterUserCenter(JSONObject prms) {
        Log.d(tag, "enterUserCenter prms ＝ " + (prms == null ? "" : prms.toString()));
        SDKUI.userCenter(gameactivity);
    }

    @Override
    public void exit(JSONObject prms) {
        Log.d(tag, "exit prms ＝ " + (prms == null ? "" : prms.toString()));
        doExit();
    }

    @Override
    public String getPlatform() {
        // Platform name reported to the caller.
        return "newsdk";
    }

    public void getUserInformation(JSONObject prms) {
        Log.d(tag, "getUserInformation prms ＝ " + (prms == null ? "" : prms.toString()));
        Map<String, Object> dict = new HashMap<>();
        dict.put("icon", "https://cdn.example/web/img/avatar.png");
        dict.put("sex", "female");
        // kGetUserInformation returns fixed icon and sex values added to the request's own fields.
        getUserInformationCallBack(callBack(kGetUserInformation, SUCCESS, "获取用户信息成功", prms, dict));
    }

    public void getUserInformationCallBack(JSONObject prms) {
        // A null argument becomes an empty object, so native code always receives JSON; the other
        // *CallBack methods do the same.
        prms = prms == null ? new JSONObject() : prms;
        Log.d(tag, "getUserInformation call back prms = " + prms.toString());
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", prms);
    }

    @Override
    public void hideToolBar(JSONObject prms) {
        Log.d(tag, "hideToolBar prms ＝ " + (prms == null ? "" : prms.toString()));
        SDKUI.hideToolBarUI();
    }

    /**
     * 必须实现，初始化回调
     *
     * @param prms
     *            参数
     */
    @Override
    public void initCallBack(JSONObject prms) {
        prms = prms == null ? new JSONObject() : prms;
        Log.d(tag, "init call back prms = " + prms.toString());
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", prms);
    }

    /**
     * 初始化
     *
     * @param prms
     *            参数
     */
    @Override
    public void initialize(JSONObject prms) {
        Log.d(tag, "initialize prms ＝ " + (prms == null ? "" : prms.toString()));
        // Each key is read only when present, so a later initialize without it keeps the earlier
        // value.
        if (prms != null && prms.has("host")) {
            host = prms.optString("host");
        }
        if (prms != null && prms.has("payCallBackUrl")) {
            payCallBackUrl = prms.optString("payCallBackUrl");
        }
        Map<String, Object> dict = new HashMap<>();
        // Fixed values merged into the kInit response alongside the request's own fields.
        dict.put("hasLogin", "1");
        String supportPayType = "3";
        dict.put("supportPayType", supportPayType);
        //回调函数 回调类型：1
        initCallBack(callBack(kInit, SUCCESS, "初始化成功", prms, dict));
    }

    /**
     * 必须实现，是否已经登陆
     *
     * @param prms
     *            参数
     * @return "0"表示未登陆，"1"表示已登陆
     */
    private boolean hasLogined = false;
    /**
     * Answers from hasLogined alone; prms is not read.
     */
    @Override
    public String isLogined(JSONObject prms) {
        return hasLogined ? "1" : "0";
    }

    /**
     * 必须实现，登陆接口
     *
     * @param prms
     *            参数
     */
    @Override
    public void login(final JSONObject prms) {
        Log.d(tag, "login prms ＝ " + (prms == null ? "" : prms.toString()));
        // Only a success path is handled; its response sends the user id twice, under both qid and
        // uid.
        SDKUI.loginUI(gameactivity, new SDKUI.LoginCallBack() {
            @Override
            public void loginSuccess(int code, SDKUI.UserInfo uinfo) {
                Map<String, Object> dict = new HashMap<>();
                dict.put("qid", uinfo.getUid());
                dict.put("uid", uinfo.getUid());
                dict.put("token", uinfo.getToken());
                // Set before the callback is sent, so isLogined already returns "1" when native
                // code handles kLogin.
                hasLogined = true;
                //回调函数 回调类型：2
                loginCallBack(callBack(kLogin, SUCCESS, "登录成功", prms, dict));
            }
        });
    }

    @Override
    public void loginCallBack(JSONObject prms) {
        prms = prms == null ? new JSONObject() : prms;
        // 不把登录令牌写入日志
        Log.d(tag, "login call back ActionType = " + prms.optString("ActionType"));
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", prms);
    }

    @Override
    public void logout(JSONObject prms) {
        Log.d(tag, "logout prms ＝ " + (prms == null ? "" : prms.toString()));
        // Cleared before the callback, so isLogined returns "0" by the time native code handles
        // kLogout; no extra fields are added.
        hasLogined = false;
        logoutCallBack(callBack(kLogout, SUCCESS, "登出成功", prms, null));
    }

    @Override
    public void logoutCallBack(JSONObject prms) {
        prms = prms == null ? new JSONObject() : prms;
        Log.d(tag, "logout call back prms = " + prms.toString());
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", prms);
    }

    public void moreGame(JSONObject prms) {
        Log.d(tag, "moreGame prms ＝ " + (prms == null ? "" : prms.toString()));
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
        // Base handling runs first, then the test UI is told to pause.
        super.onPause();
        SDKUI.onPause();
    }

    /**
     * 必须实现，支付接口
     *
     * @param prms
     *            参数
     */
    @Override
    public void pay(final JSONObject prms) {
        Log.d(tag, "pay prms ＝ " + (prms == null ? "" : prms.toString()));
        SDKUI.payUI(gameactivity, new SDKUI.PayCallBack() {
            @Override
            public void paySuccess(int code, String msg) {
                try {
                    // WebInfo is itself a JSON string; for WebInfo {"id":"A1"} the POST carries
                    // babel_orderid=A1. If WebInfo or id is missing, getString throws and the
                    // notification is skipped.
                    String webinfo = prms == null ? "" : prms.getString("WebInfo");
                    JSONObject web = new JSONObject(webinfo);
                    String orderid = web.getString("id");
                    // 通知测试服务器的支付回调地址，设置了host时优先使用host拼出的地址
                    if (!TextUtils.isEmpty(payCallBackUrl)) {
                        url = payCallBackUrl;
                    }

                    String gn = GameConfigObject.getInstance().get("gn");
                    if (!TextUtils.isEmpty(host)) {
                        url = host + "/phone/exchange/testa/" + gn + "/android?";
                    }
                    final HttpParams datas = new HttpParams();
                    datas.put("babel_orderid", orderid);
                    // The blocking POST runs on a new thread, so paySuccess returns without
                    // waiting for the server.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            String re = HttpClient.defaultClient().httpPost(url, datas);
                            Log.d(tag, re);
                        }
                    };
                    new Thread(r).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // ProductPrice, or "" without a request, is shown with the currency suffix and the
                // message from the pay UI.
                String price = prms == null ? "" : prms.optString("ProductPrice");
                Toast.makeText(gameactivity, price + "元" + msg, Toast.LENGTH_SHORT).show();
                // kPay with SUCCESS is sent even when the server notification above threw,
                // and before the POST finishes.
                payCallBack(callBack(kPay, SUCCESS, "支付成功", prms, null));
            }

            @Override
            public void payFailed(int code, String msg) {
                // Failure reuses kPay and tells the outcome apart by errornu FAILED.
                payCallBack(callBack(kPay, FAILED, "充值失败(2-301)", prms, null));
            }
        });
    }

    @Override
    public void payCallBack(JSONObject prms) {
        // A null argument is replaced by an empty object before it is logged and forwarded.
        prms = prms == null ? new JSONObject() : prms;
        Log.d(tag, "pay call back prms = " + prms.toString());
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", prms);
    }

    @Override
    public void sendInformationToPlatform(JSONObject prms) {
        Log.d(tag, "sendInformationToPlatform prms ＝ " + (prms == null ? "" : prms.toString()));
        // The UI receives an empty object instead of null.
        SDKUI.sendInformationUI(gameactivity, prms == null ? new JSONObject() : prms);
    }

    @Override
    public void showToolBar(JSONObject prms) {
        Log.d(tag, "showToolBar prms ＝ " + (prms == null ? "" : prms.toString()));
        // Shows the toolbar over the game activity; hideToolBar removes it.
        SDKUI.showToolBarUI(gameactivity);
    }
}
