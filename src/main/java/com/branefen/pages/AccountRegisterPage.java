/*
 * Drives a two-step registration form that the email and phone subclasses share. Step one checks
 * the username, the subclass's identifier and a non-empty verification code. Step two takes the
 * password twice, and the register button then calls accountRegister. Subclasses override
 * accountRegister to build their own parameters, after which the base adds the common fields and
 * posts. On success the new credentials and session values are forwarded with id 8. In step two,
 * forward returns to step one instead, and a 60-second countdown disables the code button after a
 * code is sent.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branefen.bean.Ret;
import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;

/**
 * 账号注册
 *
 **/
public class AccountRegisterPage extends ToolBarPage {

  protected EditText mEdtUserName;
  protected EditText mEdtVcode;
  protected EditText mEdtPwd;
  protected EditText mEdtRePwd;

  private Button mBtnGetCode;
  protected Button mBtnRegister;

  protected static final int STEP1 = 1;
  protected static final int STEP2 = 2;

  private View mViewStep1;
  private View mViewStep2;
  /**
   * Current step; forward, getScaleHeight and onClick read it, and only goStep changes it.
   */
  protected int mStep = STEP1;

  /**
   * Container into which the subclasses inflate their own identifier fields.
   */
  protected LinearLayout regContainer; // register 父容器

  /**
   * Seconds left in the resend countdown; it is set back to 60 when a countdown ends.
   */
  private int seconds = VERIFICATIONCODE_SECONDS;

  public static final int VERIFICATIONCODE_SECONDS = 60;

  public AccountRegisterPage(Activity activity) {
    super(activity);
  }

  public AccountRegisterPage(Activity activity, Page parent) {
    super(activity, parent);
  }

  public AccountRegisterPage(Activity activity, Page parent, Bundle bundle) {
    super(activity, parent, bundle);
  }

  /**
   * 注册
   */
  protected void accountRegister(HttpParams params) {
    // The params must come from a subclass override, which builds a fresh set. The common fields
    // are added to it before validation, so they are in place whichever branch runs.
    final String password = mEdtPwd.getText().toString();
    final String repassword = mEdtRePwd.getText().toString();
    final String vcode = mEdtVcode.getText().toString();
    final String userName = mEdtUserName.getText().toString();
    params.put("password", password);
    params.put("repassword", repassword);
    params.put("code", vcode);
    params.put("username", userName);

    // The password must be 6 to 14 characters long (6 passes, 15 fails), and a mismatch with the
    // repeated entry is reported with its own message.
    if (password.length() < 6 || password.length() > 14) {
      Utils.showToast(activity, findStringID("gamesdk_string_password_error"));
    } else if (password.length() < 6 || password.length() > 14) {
      Utils.showToast(activity, findStringID("gamesdk_string_password_error"));
    } else if (!password.equals(repassword)) {
      Utils.showToast(activity, findStringID("gamesdk_string_password_error1"));
    } else {
      showLoading();
      HttpClient.defaultClient().httpPost(Urls.BASE_LOGIN_URL + Urls.sdkLogin,
          Utils.generateParams(params), new HttpCallback() {
            @Override
            public void onResponse(int code, String result) {
              closeLoading();
              if (code == 0) {
                Ret ret = Ret.getRet(result);
                // Only errornu 0 counts as success; the forwarded keys are the ones the login page
                // reads in onForward for id 8.
                switch (ret.getErrornu()) {
                  case 0:
                    String cookie = ret.getCookie();
                    String token = ret.getToken();
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", userName);
                    bundle.putString("passWord", password);
                    bundle.putString("cookie", cookie);
                    bundle.putString("token", token);
                    bundle.putInt("isBind", ret.getBindSsos());
                    bundle.putString("bindSSonType", ret.getBindSSosType().toString());
                    forward(8, bundle);
                    break;
                  default:
                    Utils.showToast(activity, ret.getErrordesc());
                    break;
                }
              }
            }
          });
    }
  }

  @Override
  public void forward() {
    // In step two this returns to step one instead of running the base forward, so the first
    // step's entries stay available.
    if (mStep == STEP1) {
      super.forward();
    } else {
      goStep(STEP1);
    }
  }

  protected void getCode() {
  }

  @Override
  protected float getScaleHeight() {
    // Step one's form gets 0.85 of the height and step two's gets 0.75; any other step falls back
    // to the base value.
    if (mStep == STEP1) {
      return 0.85f;
    } else if (mStep == STEP2) {
      return 0.75f;
    } else {
      return super.getScaleHeight();
    }
  }

  protected String getTitle(int step) {
    return "";
  }

  protected void goStep(int step) {
    mStep = step;
    if (step == STEP1) {
      mViewStep1.setVisibility(View.VISIBLE);
      mViewStep2.setVisibility(View.GONE);
      mBtnRegister.setText(findStringID("gamesdk_string_next_step"));
    } else {
      mViewStep1.setVisibility(View.GONE);
      mViewStep2.setVisibility(View.VISIBLE);
      mBtnRegister.setText(findStringID("gamesdk_string_register"));
    }
    // The title comes from the subclass; contentLayout then lays the page out again because the
    // visibility has changed.
    mTxtTitle.setText(getTitle(mStep));
    // 重置坐标
    contentLayout();
  }

  @Override
  protected void initView(int layout) {
    super.initView(layout);
    regContainer = (LinearLayout) findViewById("gamesdk_id_reg_container");
    mViewStep1 = findViewById("gamesdk_id_reg_step1");
    mViewStep2 = findViewById("gamesdk_id_reg_step2");
    mEdtUserName = (EditText) findViewById("gamesdk_id_accountregister_username");
    mEdtVcode = (EditText) findViewById("gamesdk_id_accountregister_vcode");
    mEdtPwd = (EditText) findViewById("gamesdk_id_accountregister_password");
    mEdtRePwd = (EditText) findViewById("gamesdk_id_accountregister_repassword");

    mBtnGetCode = (Button) findViewById("gamesdk_id_accountregister_getcode");
    mBtnGetCode.setOnClickListener(this);

    mBtnRegister = (Button) findViewById("gamesdk_id_accountregister_register");
    mBtnRegister.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v == mBtnGetCode) {
      getCode();
    }
    if (v == mBtnRegister) {
      if (mStep == STEP1) {
        String username = mEdtUserName.getText().toString();
        String vcode = mEdtVcode.getText().toString();
        // The username must be 6 to 14 characters long before the subclass check runs, and that
        // check shows its own toast when it fails.
        if (username.length() < 6 || username.length() > 14) {
          Utils.showToast(activity, findStringID("gamesdk_string_username_error"));
        } else if (onValidateIDLength()) {
          if (vcode.length() == 0) {
            Utils.showToast(activity, findStringID("gamesdk_string_vcode_hint"));
          } else {
            goStep(STEP2);
          }
        }
      } else {
        // Both subclasses ignore this argument and build their own params.
        accountRegister(null);
      }
    }
  }

  @Override
  protected void onClose() {
    super.onClose();
    if (mEdtUserName != null) {
      mEdtUserName.setText("");
    }
    if (mEdtVcode != null) {
      mEdtVcode.setText("");
    }
    if (mEdtPwd != null) {
      mEdtPwd.setText("");
    }
    if (mEdtRePwd != null) {
      mEdtRePwd.setText("");
    }
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    initView("gamesdk_accountregister");
    goStep(STEP1);
  }

  protected boolean onValidateIDLength() {
    return true;
  }

  /**
   * Example: at 60 the button reads "60s" and is disabled. Each later one-second tick lowers the
   * count and shows it. The tick that reaches 0, sixty seconds after the start, restores 60, shows
   * the resend text and enables the button.
   */
  protected void startCountDown() {
    mBtnGetCode.setText(seconds + "s");
    mBtnGetCode.setEnabled(false);
    handler.postDelayed(new Runnable() {
      public void run() {
        seconds -= 1;
        if (seconds > 0) {
          handler.postDelayed(this, 1000);
          mBtnGetCode.setText(seconds + "s");// 在倒计时过程中，按钮依然显示剩余的秒数。
        } else {
          handler.removeCallbacks(this);
          seconds = VERIFICATIONCODE_SECONDS; // 当倒计时结束，将转到初始化的秒数开始的地方，否则显示0;
          mBtnGetCode.setText(findStringID("gamesdk_string_getvcode_again"));
          mBtnGetCode.setEnabled(true);
        }
      }
    }, 1000); // 开始倒计时
  }
}
