/*
 * Wraps the game SDK: initialisation, login, logout, account binding, user center, agreement
 * screen and Google Play in-app payment, all through one shared instance. initSDK must run first.
 * It stores app credentials and context, picks server URLs from an asset file, starts the server
 * time sync and sets up billing from a second asset file. Screens are opened by starting
 * PlatformActivity with an "action" extra, and the caller's callbacks are kept in fields with
 * getters. A purchase goes pay → optional bind prompt → querySkuDetails → createOrder → googlePay
 * → postOrderInfo → consume → postPurchaseconfirm, and every server request is signed with the app
 * key.
 */
package com.branefen.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.branefen.activity.PlatformActivity;
import com.branefen.bean.DevInfo;
import com.branefen.bean.PayInfo;
import com.branefen.bean.UserInfo;
import com.branefen.callback.BindCallBack;
import com.branefen.callback.LoginCallBack;
import com.branefen.callback.LogoutCallBack;
import com.branefen.callback.PayCallBack;
import com.branefen.callback.WebCallBack;
import com.branefen.db.DBOpenHelper;
import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import newsdk.base.DeviceUuidFactory;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;
import com.google.android.gms.billing.bean.GoogleBillingResult;
import com.google.android.gms.billing.bean.GoogleConsumeResult;
import com.google.android.gms.billing.bean.GoogleIssusResult;
import com.google.android.gms.billing.listener.GoogleBillingListener;
import com.google.android.gms.billing.listener.GoogleConsumeListener;
import com.google.android.gms.billing.listener.GoogleIssusListener;
import com.google.android.gms.billing.listener.GoogleQuerySkuDetailsListener;
import com.platform.sdk.facebook.BTFacebookLogin;
import com.platform.sdk.google.BTGoogleSDK;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GamePlatform {

    /**
     * Created on the first getInstance call and reused afterwards, so the credentials, user and
     * callbacks below are shared by every caller.
     */
    private static GamePlatform m_instance = null;
    /**
     * Filled by initSDK from DevInfo and empty until then; login returns without doing anything
     * while mAppId is empty.
     */
    private String mAppId = "";
    private String mAppKey = "";
    private String mMediaId = "";
    private String mWxAppid = "";
    private String mChannel = "";
    /**
     * Context given to initSDK; used for toasts, the user database, device UUID lookup and
     * starting the user center screen.
     */
    private Context mContext;

    /**
     * Chooses the DEBUG_* or ONLINE_* entries of urls.json in initSDK.
     */
    private boolean debug = false;

    protected String tag = this.getClass().getSimpleName();

    /**
     * Seconds by which the local clock is ahead of the server clock; only applied once isGetTime
     * has been set by a successful time fetch.
     */
    private long diffTime = 0;
    private boolean isGetTime = false;

    //私有 当前用户信息
    private UserInfo mUser;

    /**
     * The callback fields hold the listener from the most recent login, bind, pay or user center
     * call; each new call replaces the previous one.
     */
    private BindCallBack mBindCallback;

    private LoginCallBack loginCallBack;

    private PayCallBack payCallBack;

    private WebCallBack webCallBack;

    //google

    private BTGoogleSDK mGoogleSDK;

    /**
     * Created lazily so the billing and login helper exists before initSDK, pay or logout first
     * uses it.
     */
    public BTGoogleSDK getGoogleSDK() {

        if (mGoogleSDK == null) {
            mGoogleSDK = new BTGoogleSDK();
        }
        return mGoogleSDK;
    }

    /**
     * Set while a billing flow is open so a second googlePay call returns at once instead of
     * starting an overlapping purchase; both listener branches clear it.
     */
    private boolean paying = false;


    protected GamePlatform() {

    }

    public static GamePlatform getInstance() {
        if (m_instance == null) {
            m_instance = new GamePlatform();
        }
        return m_instance;
    }

    /**
     * Asks the SDK server for an order id before billing starts; the currency comes from the
     * store's SKU details and the version from the installed package.
     */
    private void createOrder(final PayInfo payInfo, String currency, String packageVersion) {
        HttpParams params = new HttpParams();
        params.put("pl", "google");
        params.put("os", "android");
        params.put("appid", getAppId());
        params.put("token", getToken());
        params.put("group_id", payInfo.getServerId());
        params.put("product_id", payInfo.getProductId());
        params.put("product_type", payInfo.getProductType());
        params.put("amount", String.valueOf(payInfo.getAmount()));
        params.put("uuid", DeviceUuidFactory.getUUID(getContext()).toString());
        // Server-adjusted timestamp, which is presumably checked together with the signature.
        params.put("time", getServerTime());
        params.put("ext", payInfo.getExt());
        params.put("language", "TC");
        params.put("mediaid", "google");
        params.put("currency", currency);
        params.put("packageVersion", packageVersion);
        // The sign is computed over all parameters placed so far and then added, so it never
        // covers itself; any parameter put after this line would be unsigned.
        String sign = Utils.getSign(params, getAppKey());
        params.put("sign", sign);

        String uri = Urls.BASE_LOGIN_URL + Urls.createorder;
        HttpClient.defaultClient().httpPost(uri, params, new HttpCallback() {

            @Override
            public void onResponse(int code, String data) {

                try {
                    JSONObject jsonResult = new JSONObject(data);

                    // Only ret "ok" continues; the order id and the SKU type the server returns
                    // drive the Play purchase.
                    if ("ok".equals(jsonResult.getString("ret"))) {

                        String orderId = jsonResult.getString("id");
                        String skuType = jsonResult.getString("skuType");
                        googlePay(orderId, skuType, payInfo);

                    } else {
                        String msg = jsonResult.getString("msg");
                        // Shows the server's own message, then reports status 2 with the original
                        // PayInfo.
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        if (payCallBack != null) {
                            payCallBack.callBack(2, payInfo);
                        }
                    }


                } catch (Exception e) {
                    // Malformed JSON or missing keys end here and are reported as status 2, just
                    // like a refused order.
                    e.printStackTrace();
                    if (payCallBack != null) {
                        payCallBack.callBack(2, payInfo);
                    }
                }
            }
        });

    }

    /**
     * Opens the Play purchase screen for the product, tagged with a payload that ties the purchase
     * to the SDK order.
     */
    private void googlePay(final String orderId, String skuType, final PayInfo payInfo) {

        if (paying) {
            return;
        }
        paying = true;
        //拼接服务器用的序列号
        String developerPayload = orderId + "_" + getToken() + "_" + payInfo.getServerId();
        // Payload is order, token and server id joined by underscores, e.g. order "A1", token "t",
        // server "5" gives "A1_t_5"; postOrderInfo rebuilds the same string.
        getGoogleSDK().pay(payInfo.getProductId(), skuType, developerPayload, new GoogleBillingListener() {


            @Override
            public void onSuccess(GoogleBillingResult result) {

                // Cleared before the purchases are handled so a new pay can start even while the
                // server calls below are still pending.
                paying = false;
                if (result != null) {

                    if (result.getPurchases() != null) {
                        // Each returned purchase is reported separately, so one billing result can
                        // lead to several server posts and consume calls.
                        for (Purchase purchase : result.getPurchases()) {
                            postOrderInfo(purchase, orderId, payInfo);

                        }
                    }
                }
            }

            @Override
            public void onFailed(GoogleBillingResult billingResult) {

                // A failed or cancelled billing flow reports status 2 with a null PayInfo.
                paying = false;
                if (payCallBack != null) {
                    payCallBack.callBack(2, null);
                }
            }
        });
    }


    /**
     * First server step after billing: sends the raw purchase JSON and its signature for checking
     * before the purchase is consumed.
     */
    private void postOrderInfo(final Purchase purchase, final String orderId, final PayInfo payInfo) {

        //拼接服务器用的序列号
        String developerPayload = orderId + "_" + getToken() + "_" + payInfo.getServerId();
        // The "action" field chooses between this purchasepost step and purchaseconfirm, which go
        // to the same endpoint.
        HttpParams params = new HttpParams();
        params.put("action", "purchasepost");
        params.put("version", "3");
        params.put("inapp_purchase_data", purchase.getOriginalJson());
        params.put("inapp_data_signature", purchase.getSignature());
        params.put("developer_payload", developerPayload);
        params.put("sdk_order_id", orderId);
        params.put("language", "TC");
        params.put("uuid", DeviceUuidFactory.getUUID(getContext()).toString());
        params.put("serverid", payInfo.getServerId());
        params.put("token", getToken());
        params.put("time", getServerTime());
        String sign = Utils.getSign(params, getAppKey());
        params.put("sign", sign);

        // The endpoint path is a format string with the app id filled in.
        String uri = String.format(Urls.BASE_LOGIN_URL + Urls.googlePay,
                getAppId());
        HttpClient.defaultClient().httpPost(uri, params, new HttpCallback() {

            @Override
            public void onResponse(int code, String data) {

                try {
                    JSONObject jsonResult = new JSONObject(data);

                    // Consumption happens only after the server accepts the purchase with errorno
                    // 0; a consumed purchase can no longer be recovered on a later billing start,
                    // so this order matters.
                    if (jsonResult.getInt("errorno") == 0) {

                        getGoogleSDK().consumePurchase(purchase, new GoogleConsumeListener() {
                            @Override
                            public void onSuccess(GoogleConsumeResult googleConsumeResult) {

                                // Confirms using the purchase held by the consume result, keeping
                                // the order id and PayInfo from this flow.
                                postPurchaseconfirm(googleConsumeResult.getPurchase(), orderId, payInfo);
                            }

                            @Override
                            public void onFailed(GoogleConsumeResult googleConsumeResult) {

                                // Consumption failure reports status 2 with the PayInfo; server
                                // rejection below reports status 2 with null.
                                if (payCallBack != null) {
                                    payCallBack.callBack(2, payInfo);
                                }

                            }
                        });

                    } else {

                        if (payCallBack != null) {
                            payCallBack.callBack(2, null);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    if (payCallBack != null) {
                        payCallBack.callBack(2, null);
                    }
                }
            }
        });
    }


    /**
     * Final step, called in two ways: from the normal flow with an order id and PayInfo, and from
     * the billing start listener with both null for purchases handed over outside a pay call.
     */
    private void postPurchaseconfirm(final Purchase purchase, String orderId, final PayInfo payInfo) {

        //拼接服务器用的序列号
        String developerPayload = ((payInfo == null || orderId == null) ? "" :
                (orderId + "_" + getToken() + "_" + payInfo.getServerId()));

        HttpParams params = new HttpParams();
        params.put("action", "purchaseconfirm");
        params.put("version", "3");
        params.put("inapp_purchase_data", purchase.getOriginalJson());
        params.put("inapp_data_signature", purchase.getSignature());
        params.put("developer_payload", developerPayload);
        params.put("sdk_order_id", orderId);
        params.put("language", "TC");
        params.put("uuid", DeviceUuidFactory.getUUID(getContext()).toString());
        // Same null handling for server id as for the payload above.
        params.put("serverid", payInfo == null ? "" : payInfo.getServerId());
        params.put("token", getToken());
        params.put("time", getServerTime());
        String sign = Utils.getSign(params, getAppKey());
        params.put("sign", sign);

        String uri = String.format(Urls.BASE_LOGIN_URL + Urls.googlePay,
                getAppId());
        HttpClient.defaultClient().httpPost(uri, params, new HttpCallback() {

            @Override
            public void onResponse(int code, String data) {

                try {
                    JSONObject jsonResult = new JSONObject(data);

                    // On errorno 0 the payload cached in the billing helper for this SKU is
                    // removed; a nonzero errorno triggers no callback.
                    if (jsonResult.getInt("errorno") == 0) {
                        getGoogleSDK().removeCacheDeveloperPayload(purchase.getSku());

                        // Success status 0 is reported only for purchases started by pay, so
                        // purchases confirmed with a null PayInfo finish silently.
                        if (payCallBack != null && payInfo != null) {
                            payCallBack.callBack(0, payInfo);
                        }

                    }


                } catch (Exception e) {
                    // A parse failure here comes after the purchase was already consumed and is
                    // still reported as status 2.
                    e.printStackTrace();
                    if (payCallBack != null) {
                        payCallBack.callBack(2, null);
                    }
                }
            }
        });
    }

    /**
     * Looks up the product in the Play store to learn its price currency before any order is
     * created, so a product the store does not return never reaches the server.
     */
    private void querySkuDetails(final Context context, final PayInfo payInfo) {

        getGoogleSDK().querySkuDetails(payInfo.getProductId(), payInfo.getSkuType(), new GoogleQuerySkuDetailsListener() {
            @Override
            public void onSuccess(List<SkuDetails> list) {

                if (list != null && list.size() > 0) {

                    // Only the first SKU in the list is used; its currency code, e.g. "TWD", is
                    // sent to createOrder.
                    String priceCurrencyCode = list.get(0).getPriceCurrencyCode();
                    if (priceCurrencyCode != null) {
                        String packageVersion = getAppVersionName(context);
                        createOrder(payInfo, priceCurrencyCode, packageVersion);
                    } else {
                        // A missing currency, an empty list and a failed query all report status 2
                        // with null.
                        payCallBack.callBack(2, null);
                    }


                } else {

                    payCallBack.callBack(2, null);
                }

            }

            @Override
            public void onFail() {

                payCallBack.callBack(2, null);
            }
        });
    }


    public Context getContext() {
        return mContext;
    }

    /**
     * Must be called before login, pay or the user center, since these depend on the app id, key,
     * URLs and context set here.
     */
    public void initSDK(Context context, DevInfo devInfo) {

        mAppId = devInfo.getAppId();
        mAppKey = devInfo.getAppKey();

        debug = devInfo.isDebug();
        mContext = context;
        mWxAppid = devInfo.getWxAppId();
        mMediaId = devInfo.getMediaId();
        mChannel = devInfo.getChannel();
        //初始化时读取url
        try {
            InputStream inputStream =
                    mContext.getAssets().open("urls.json");

            BufferedInputStream stream = new BufferedInputStream(inputStream);
            // The buffer is sized with available() and filled by one read, so the whole asset is
            // taken as a single string.
            byte[] data = new byte[stream.available()];
            stream.read(data);
            stream.close();

            String text = new String(data);
            JSONObject json = new JSONObject(text);
            if (debug) {

                Urls.BASE_LOGIN_URL = json.getString("DEBUG_LOGIN_URL") + "/sdk/";
                Urls.WEB_BASE_LOGIN_URL = json.getString("DEBUG_WEB_URL") + "/user/";

            } else {

                Urls.BASE_LOGIN_URL = json.getString("ONLINE_LOGIN_URL") + "/sdk/";
                Urls.WEB_BASE_LOGIN_URL = json.getString("ONLINE_WEB_URL") + "/user/";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Starts the server time fetch early so later signed requests can use the adjusted time;
        // the returned value is discarded.
        getServerTime();


        //google
        try {
            // Expects pay.google.INAPP and pay.google.SUBS objects; any missing level throws and
            // skips billing setup.
            InputStream jsonStream = context.getAssets().open("channel_sdkconfig.json");
            byte[] buffer = new byte[jsonStream.available()];

            jsonStream.read(buffer);
            jsonStream.close();
            String jsonText = new String(buffer);

            JSONObject jsonObject = new JSONObject(jsonText);

            JSONObject payData = jsonObject.getJSONObject("pay");

            JSONObject payTypeData = payData.getJSONObject("google");
            JSONObject INAPPData = payTypeData.getJSONObject("INAPP");
            JSONObject SUBSData = payTypeData.getJSONObject("SUBS");
            // Only the values, the product ids, are passed on; the keys serve just to walk each
            // object.
            Map<String, String> INAPPMap = new HashMap<>();
            Map<String, String> SUBSMap = new HashMap<>();
            Iterator<String> inappKeys = INAPPData.keys();
            while (inappKeys.hasNext()) {

                String key = inappKeys.next();
                INAPPMap.put(key, INAPPData.getString(key));
            }

            Iterator<String> subsKeys = SUBSData.keys();
            while (subsKeys.hasNext()) {

                String key = subsKeys.next();
                SUBSMap.put(key, SUBSData.getString(key));
            }


            // Billing is set up only when the context is an Activity; with any other context pay
            // will depend on the helper having been set up elsewhere.
            if (context instanceof Activity) {
                getGoogleSDK().initBillingSDK((Activity) context, new ArrayList<>(INAPPMap.values()),
                        new ArrayList<>(SUBSMap.values()), new GoogleIssusListener() {
                            @Override
                            public void onSuccess(GoogleIssusResult googleIssusResult) {

                                // Purchases the billing helper reports at startup are confirmed
                                // with no order id or PayInfo, so no pay callback fires for them.
                                postPurchaseconfirm(googleIssusResult.getPurchase(), null, null);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reports the debug flag given to initSDK, false before that.
     */
    public boolean isDebug() {
        return debug;
    }


    //---------------------------------------登陆区


    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * Sets the signed-in user; the token and user name sent with requests are read from it.
     */
    public void setUser(UserInfo user) {
        this.mUser = user;
    }

    //获得用户名
    public String getUserName() {
        // Null while nobody is logged in.
        return mUser != null ? mUser.getUserName() : null;
    }

    //得到Token
    public String getToken() {
        // Null with no user; enterUserCenter skips everything when the token is empty or null.
        return mUser != null ? mUser.getToken() : null;
    }

    //得到当前登陆的用户信息
    public UserInfo getUser() {
        return mUser;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getMediaId() {
        return mMediaId;
    }


    public BindCallBack getBindCallback() {
        return mBindCallback;
    }

    public String getWxAppid() {
        return mWxAppid;
    }


    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public String getChannel() {
        return mChannel;
    }

    public WebCallBack getWebCallBack() {
        return webCallBack;
    }

    /**
     * Opens the login screen in PlatformActivity; the callback is stored so getLoginCallBack can
     * return it later.
     */
    public void login(Context context, LoginCallBack loginCallBack) {

        if (Utils.isEmptyOrNull(mAppId)) {
            return;
        }
        this.loginCallBack = loginCallBack;
        Intent intent = new Intent(context, PlatformActivity.class);
        intent.putExtra("action", "login");
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Zero animations make the SDK screen appear without a transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Logs out of the default user record and both sign-in helpers, but only when a user is set.
     */
    public void logout(Context context, LogoutCallBack logoutCallBack) {

        if (mUser != null) {
            // Clears the default user in the local database, which may stop that account from
            // being picked automatically later.
            DBOpenHelper.getInstace(mContext).cancelDefaultUser();

            /*facebook登出*/
            BTFacebookLogin.getInstance().logout();

            /*google登出*/
            getGoogleSDK().logout();
            mUser = null;
        }

        // Called whether or not a user was logged in.
        if (logoutCallBack != null) {
            logoutCallBack.callback();
        }
    }


    /**
     * changeBind 0 makes the check below pass whenever a user exists, so this version opens the
     * bind screen for any logged-in user.
     */
    public void openBind(Context context, BindCallBack bindCallBack) {

        openBind(context, 0, true, bindCallBack);
    }

    /**
     * Opens the bind screen or answers at once through the callback; nothing happens with a null
     * callback.
     */
    public void openBind(Context context, int changeBind, boolean hideAsk, BindCallBack bindCallBack) {

        if (bindCallBack != null) {
            if (mUser != null) {

                // Opens when changeBind is 0, or when the user has an empty bind type and type 1;
                // e.g. changeBind 1 with bind type "fb" answers "No need to open bind".
                if ((mUser.getBindSSonType().length() == 0 && mUser.getType() == 1) || changeBind == 0) {
                    this.mBindCallback = bindCallBack;
                    Intent intent = new Intent(context, PlatformActivity.class);
                    intent.putExtra("action", "bind");
                    intent.putExtra("hideask", hideAsk);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(0, 0);
                        // The return sits inside the Activity check, so with a non-Activity
                        // context the screen is started and the callback also gets status 0 right
                        // away.
                        return;
                    }
                }
                bindCallBack.callback(0, "No need to open bind");

            } else {

                // Status -1 means no user is set.
                bindCallBack.callback(-1, "user is null");
            }
        }
    }

    /**
     * Opens the agreement page; unlike login it does not turn off the transition animation.
     */
    public void openAgreement(Context context) {

        Intent intent = new Intent(context, PlatformActivity.class);
        intent.putExtra("action", "agree");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Needs a logged-in user, since mUser is read without a check; with a null callback nothing
     * happens.
     */
    public void pay(final Context context, final PayInfo payInfo, PayCallBack payCallBack) {


        this.payCallBack = payCallBack;
        if (this.payCallBack != null) {

            // The stored bind date is kept per user name; any non-empty value skips the bind
            // prompt.
            String strTime = Utils.getSp(context, "bind_date_" + mUser.getUserName(), "");

            //未绑定，才弹绑定
            if (mUser.getIsBind() == 0 && mUser.getType() == 1 && Utils.isEmptyOrNull(strTime)) {

                // changeBind 1 makes openBind open only for an unbound type-1 user; whatever
                // status the bind callback reports, the purchase goes on.
                openBind(context, 1, false, new BindCallBack() {
                    @Override
                    public void callback(int status, String msg) {

                        querySkuDetails(context, payInfo);
                    }
                });

            } else {
                querySkuDetails(context, payInfo);
            }

        }

    }

    /**
     * Builds a signed user center URL and opens it in PlatformActivity; with no token the callback
     * is stored and nothing else happens.
     */
    public void enterUserCenter(WebCallBack webCallBack, JSONObject info) {

        this.webCallBack = webCallBack;
        if (!Utils.isEmptyOrNull(getToken())) {
            HttpParams params = new HttpParams();
            params.put("appid", getAppId());
            params.put("username", getUserName());
            params.put("token", getToken());
            params.put("os", "android");
            params.put("mediaid", getMediaId());
            params.put("time", getServerTime());
            params.put("ext", "1");
            params.put("ext2", "1");
            params.put("language", "TC");

            //如果外部自定义参数
            if (info != null) {
                // Caller keys are added after the default parameters and before signing, so they
                // are covered by the sign too.
                Iterator<String> it = info.keys();

                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, info.optString(key));
                }
            }

            String sign = Utils.getSign(params, getAppKey());
            params.put("sign", sign);

            // Parameters go into the query string rather than a request body, since the URL is
            // loaded as a page.
            String uri = Utils.jointUrl(Urls.WEB_BASE_LOGIN_URL + Urls.userCenter, params);

            // Started from the context saved by initSDK, because no context is passed in.
            Intent intent = new Intent(mContext, PlatformActivity.class);
            intent.putExtra("action", "usercenter");
            intent.putExtra("url", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            if (mContext instanceof Activity) {
                ((Activity) mContext).overridePendingTransition(0, 0);
            }
        }
    }

    //得到服务器时间戳
    public String getServerTime() {

        // Local Unix time in seconds.
        long now = System.currentTimeMillis() / 1000;
        // Until a fetch succeeds, each call starts a new asynchronous request and returns
        // unadjusted local time, so early requests carry the device clock.
        if (!isGetTime) {
            HttpClient.defaultClient().httpGet(Urls.BASE_LOGIN_URL + Urls.getTime, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        String result = response.body().string();

                        if (!Utils.isEmptyOrNull(result)) {
                            JSONObject jsonEntity = new JSONObject(result);
                            // E.g. local 1000 and server 990 give diffTime 10, so later calls
                            // return local time minus 10. A missing "time" key gives 0 and a diff
                            // equal to the full local time.
                            diffTime = System.currentTimeMillis() / 1000 - jsonEntity.optInt("time");
                            isGetTime = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // The adjusted value is only used after the asynchronous fetch has set isGetTime.
            now -= diffTime;
        }

        return String.valueOf(now);

    }


    /**
     * Gets the installed versionName for createOrder; returns "" if the package lookup fails.
     */
    private String getAppVersionName(final Context context) {

        try {
            return context.getApplicationContext().getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
            return "";
        }

    }


}
