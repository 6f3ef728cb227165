/*
 * Lets a signed-in user link their account to Facebook, Google or the platform's own account.
 * Facebook and Google logins yield a token, which bind() sends to the server along with the user's
 * name and SDK token; on success the platform's short tag is appended to the user's bound list.
 * The platform option instead opens a web page, whose result comes back through onForward with
 * code 11, after which the stored user record is replaced. Each successful or cancelled path ends
 * in closeBind, which either forwards to the previous page or finishes the activity and reports to
 * the registered bind callback. Already bound platforms are shown selected and unclickable when
 * the page starts.
 */
package com.branefen.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branefen.bean.Ret;
import com.branefen.bean.UserInfo;
import com.branefen.callback.BindCallBack;
import com.branefen.db.DBOpenHelper;
import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import com.branefen.lib.GamePlatform;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;
import com.google.android.gms.auth.api.bean.GoogleLoginResult;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.platform.sdk.facebook.BTFacebookLogin;
import com.platform.sdk.facebook.listener.BTFacebookLoginListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindPage extends ToolBarPage {
    /**
     * These tags are kept in the user's bound list and differ from the bind_type values sent to
     * the server: a Facebook bind is sent as FACEBOOK but recorded as FB.
     */
    private static final String BIND_SSOSTYPE_FACEBOOK = "FB";
    private static final String BIND_SSOSTYPE_GOOGLE = "GOOGLE";
    private static final String BIND_SSOSTYPE_PANDA = "PLATFORM";
    private static final String BIND_TYPE_FACEBOOK = "FACEBOOK";
    private static final String BIND_TYPE_GOOGLE = "GOOGLE";

    public BindPage(Activity activity) {
        super(activity);
    }

    public BindPage(Activity activity, Page prevPage) {
        super(activity, prevPage);
    }

    public BindPage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }

    private View mBindFacebook, mBindGoogle;
    private View mBindPanda;
    private ImageView imgToggle;
    private UserInfo mUserinfo;
    /**
     * Set from the "hideask" parameter; when true, the row holding the toggle is hidden.
     */
    private boolean hideask=false;

    @Override
    protected void initView(int layoutId) {
        super.initView(layoutId);

        mBindFacebook = findViewById("gamesdk_id_bind_facebook");
        mBindGoogle = findViewById("gamesdk_id_bind_google");
        mBindPanda = findViewById("gamesdk_id_bind_gamepanda");
        imgToggle= (ImageView) findViewById("gamesdk_bind_toggle");

        imgToggle.setOnClickListener(this);
        mBindFacebook.setOnClickListener(this);
        mBindGoogle.setOnClickListener(this);
        mBindPanda.setOnClickListener(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView("gamesdk_bind");
        mTxtTitle.setText(findStringID("gamesdk_string_bind"));
        // mUserinfo comes from the "user" extra, and every bind path reads its name or token from
        // it.
        mUserinfo = (UserInfo) getParameter().getSerializable("user");
        hideask=getParameter().getBoolean("hideask",false);
        mBtnPrev.setVisibility(View.GONE);
        if(hideask){
            ((View)imgToggle.getParent()).setVisibility(View.GONE);
        }
    }


    /**
     * 绑定根据用户选择跳转的接口
     */
    private void bind(String token, final String type) {
        // Sends the third-party token as account_token next to the user's own sdk_token; the
        // parameters pass through Utils.generateParams before the GET.
        showLoading();
        HttpParams params = new HttpParams();
        params.put("username", mUserinfo.getUserName());
        params.put("sdk_token", mUserinfo.getToken());
        params.put("account_token", token);
        params.put("bind_type", type);
        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.binduser, Utils.generateParams(params), new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                closeLoading();
                // On a non-zero transport code, the loading indicator is already closed and
                // nothing else is shown or reported.
                if (code == 0) {
                    Ret ret = Ret.getRet(response);
                    if (ret.getErrornu() == 0) {
                        // The server-side type is mapped to the stored tag, so FACEBOOK becomes FB
                        // and setBtnSelect later recognises it. The Google branch matches because
                        // both Google constants hold the string GOOGLE. Success is then reported
                        // with code 0.
                        if (BIND_TYPE_FACEBOOK.equals(type)) {
                            mUserinfo.setBindSSonType(addBindType(BIND_SSOSTYPE_FACEBOOK));
                        } else if (BIND_SSOSTYPE_GOOGLE.equals(type)) {
                            mUserinfo.setBindSSonType(addBindType(BIND_SSOSTYPE_GOOGLE));
                        }
                        closeBind(0, "bind success");
                    } else {
                        Utils.showToast(getContext(), ret.getErrordesc());
                    }
                }
            }
        });
    }

    /**
     * With a previous page, result code 10 is forwarded and code and desc are dropped. Otherwise
     * the activity is finished first and then the bind callback receives code and desc, for
     * example 0 on success or -2 on cancel. When no callback is registered, nothing happens.
     */
    private void closeBind(int code, String desc) {
        if (prevPage != null) {
            forward(10);
        } else {
            BindCallBack bindCallback = GamePlatform.getInstance().getBindCallback();
            if (bindCallback != null) {
                activity.finish();
                bindCallback.callback(code, desc);
            }
        }
    }

    /**
     * 根据用户信息里面绑定情况来显示平台绑定情况
     */
    private void setBtnSelect() {
        try {
            // With no user or no bound list there is nothing to mark, and all buttons stay
            // clickable.
            if (mUserinfo == null || mUserinfo.getBindSSonType()==null) {
                return;
            }

            JSONArray json=mUserinfo.getBindSSonType();
            // Each recognised tag selects its button and disables clicks on it, which keeps an
            // already bound platform from being bound again. Unknown tags are ignored, and a JSON
            // error stops the loop at that entry.
            for (int i=0;i<json.length();i++) {
                if (BIND_SSOSTYPE_GOOGLE.equals(json.getString(i))) {
                    mBindGoogle.setSelected(true);
                    mBindGoogle.setClickable(false);
                } else if (BIND_SSOSTYPE_FACEBOOK.equals(json.getString(i))) {
                    mBindFacebook.setSelected(true);
                    mBindFacebook.setClickable(false);
                } else if (BIND_SSOSTYPE_PANDA.equals(json.getString(i))) {
                    mBindPanda.setSelected(true);
                    mBindPanda.setClickable(false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the tag to the user's current bound list and returns the list as a JSON string; for
     * example, ["GOOGLE"] plus FB gives ["GOOGLE","FB"]. If reading the list throws, the result
     * holds only the new tag.
     */
    public String addBindType(String ssonType) {
        JSONArray json;
        try {
            json=mUserinfo.getBindSSonType();
        } catch(Exception e) {
            e.printStackTrace();
            json=new JSONArray();
        }
        json.put(ssonType);

        return json.toString();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        if (v == mBindFacebook) {
            // Facebook and Google both end in bind() with the login token; failures and cancels
            // only show a toast.
            BTFacebookLogin.getInstance().login(new BTFacebookLoginListener() {

                @Override
                public void onSuccess(String token) {
                    bind(token, BIND_TYPE_FACEBOOK);
                }

                @Override
                public void onFailed() {
                    Utils.showToast(activity, getString("gamesdk_string_facebook_fail"));
                }

                @Override
                public void onCancel() {
                    Utils.showToast(activity,
                            getString("gamesdk_string_facebook_cancel"));
                }
            });
        } else if (v == mBindGoogle) {
            GamePlatform.getInstance().getGoogleSDK().login(new GoogleLoginListener() {
                @Override
                public void onSuccess(GoogleLoginResult loginResult) {
                    bind(loginResult.getToken(), BIND_TYPE_GOOGLE);
                }

                @Override
                public void onFailed(GoogleLoginResult loginResult) {
                    Utils.showToast(activity, getString("gamesdk_string_Google_fail"));
                }
            });
        }else if(v==imgToggle){
            // When the toggle is switched on, it stores today's date under bind_date_ plus the
            // user name; switching it off stores an empty string. Only the preference is written
            // here.
            String nowDate = Utils.getDateStr();
            String userName=mUserinfo.getUserName();
            if(imgToggle.isSelected()) {
                imgToggle.setSelected(false);
                Utils.saveSp(activity, "bind_date_" + userName, "");
            }
            else {
                imgToggle.setSelected(true);
                Utils.saveSp(activity, "bind_date_" + userName, nowDate);
            }
        } else if (v == mBindPanda) {
            String url;
            GamePlatform instance = GamePlatform.getInstance();
            HttpParams params = new HttpParams();
            // Without an SDK token, no parameters are added and the web page opens the bare
            // upgrade URL.
            if (!Utils.isEmptyOrNull(mUserinfo.getToken())) {
                params.put("appid", instance.getAppId());
                params.put("username", mUserinfo.getUserName());
                params.put("token", mUserinfo.getToken());
                params.put("os", "android");
                params.put("mediaid", instance.getMediaId());
                params.put("time", instance.getServerTime());
                params.put("ext", "1");
                params.put("ext2", "1");
                params.put("action", "upgrade");
                // The sign is computed with the app key over the parameters put before it, so it
                // must be added last; any parameter added after it would not be covered.
                params.put("sign", Utils.getSign(params, instance.getAppKey()));
            }
            url = Urls.WEB_BASE_LOGIN_URL + Urls.userUpgrade;
            url = Utils.jointUrl(url, params);
            Bundle parameter = new Bundle();
            parameter.putString("url", url);
            // The web page's outcome returns through onForward, where code 11 carries the new
            // account details.
            new WebPage(activity, this, parameter).start();
        }
    }

    @Override
    protected void onClose() {
        // Closing reports a cancel with code -2 to the callback, or forwards 10 when a previous
        // page exists.
        closeBind(-2, "cancel bind");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onForward(int code, Bundle bundle) {
        super.onForward(code, bundle);
        // Code 11 carries a JSON string with username, cookie and newpassword; a missing key or
        // bad JSON is caught, and the page stays open.
        if (code == 11) {
            String result = bundle.getString("result");
            try {
                JSONObject json = new JSONObject(result);
                String username = json.getString("username");
                String cookie = json.getString("cookie");
                String newpassword = json.getString("newpassword");
                // The old record is deleted by the current user name before setUserName replaces
                // it; deleting afterwards would use the new name and leave the old row. The
                // updated user, with type 4, marked as bound and with PLATFORM added, is then
                // inserted.
                DBOpenHelper.getInstace(activity).deleteUser(mUserinfo.getUserName());
                mUserinfo.setType(4);
                mUserinfo.setCookie(cookie);
                mUserinfo.setUserName(username);
                mUserinfo.setPassWord(newpassword);
                mUserinfo.setIsBind(1);
                mUserinfo.setBindSSonType(addBindType(BIND_SSOSTYPE_PANDA));
                DBOpenHelper.getInstace(activity).insertUser(mUserinfo);
                closeBind(0, "bind success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        // Button states are set after the base start, so they reflect the user's bound list
        // whenever the page is started.
        super.start();
        setBtnSelect();
    }

}
