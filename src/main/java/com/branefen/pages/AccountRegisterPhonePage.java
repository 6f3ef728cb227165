/*
 * Registers an account by phone number on top of the two-step AccountRegisterPage flow. It
 * inflates a phone-number field, an area-code label and a selector into the shared container. The
 * selector opens CountryCodePage, and a result with id 14 writes the chosen code into the label.
 * The number and the area code are sent both with the verification-code request and at final
 * registration.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bean.Ret;
import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;

/**
 * 账号 - 手机号注册
 */
public class AccountRegisterPhonePage extends AccountRegisterPage {

  private EditText mPhonenumber;
  private TextView mAreacode;
  private ImageView mSelect;

  public AccountRegisterPhonePage(Activity activity) {
    super(activity);
  }

  public AccountRegisterPhonePage(Activity activity, Page parent) {
    super(activity, parent);
  }

  public AccountRegisterPhonePage(Activity activity, Page parent, Bundle bundle) {
    super(activity, parent, bundle);
  }

  @Override
  protected void accountRegister(HttpParams params) {
    if (onValidateIDLength()) {
      final String phonenumber = mPhonenumber.getText().toString();
      String areaCode = mAreacode.getText().toString();
      // Replaces the passed params; the registration request sends the number under "mobilenum",
      // while the code request below uses "mobile".
      params = new HttpParams();
      params.put("action", "mobileregaccount");
      params.put("mobilenum", phonenumber);
      params.put("areaCode", areaCode);
      super.accountRegister(params);
    }
  }

  @Override
  protected void getCode() {
    // The base getCode has an empty body, so this call adds nothing to the request.
    super.getCode();
    if (onValidateIDLength()) {
      final String phonenumber = mPhonenumber.getText().toString();
      String areaCode = mAreacode.getText().toString();
      HttpParams params = new HttpParams();
      params.put("action", "sendbindcode");
      params.put("mobile", phonenumber);
      params.put("areaCode", areaCode);
      showLoading();
      HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.sdkLogin,
          Utils.generateParams(params), new HttpCallback() {
            @Override
            public void onResponse(int code, String result) {
              closeLoading();
              if (code == 0) {
                Ret ret = Ret.getRet(result);
                if (ret.getErrornu() == 0) {
                  startCountDown();
                  Utils.showToast(activity, getString("gamesdk_string_send_phone_code"));
                } else {
                  Utils.showToast(activity, ret.getErrordesc());
                }
              }
            }
          });
    }
  }

  @Override
  protected String getTitle(int step) {
    return step == STEP1 ? getString("gamesdk_string_reg_with_phone") : getString("gamesdk_string_setting_password");
  }

  @Override
  protected void initView(int layout) {
    super.initView(layout);
    // Inflated after super.initView so that regContainer is already assigned; the phone views are
    // looked up only after the inflation.
    inflater.inflate(findLayoutID("gamesdk_accountregister_phone"), regContainer);
    mAreacode = (TextView) findViewById("gamesdk_id_areacode");
    mSelect = (ImageView) findViewById("gamesdk_id_country_code_select");
    mPhonenumber = (EditText) findViewById("gamesdk_id_phonenumber");
    mSelect.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v == mSelect) {
      new CountryCodePage(activity, this).start();
    }
  }

  @Override
  protected void onClose() {
    super.onClose();
  }

  @Override
  protected void onCreate() {
    super.onCreate();
  }

  @Override
  public void onForward(int id, Bundle b) {
    super.onForward(id, b);
    // The area code arrives under the key "code" and replaces the label text as it is.
    if (id == 14) {
      String areaCode = b.getString("code");
      mAreacode.setText(areaCode);
    }
  }

  @Override
  protected boolean onValidateIDLength() {
    final String phonenumber = mPhonenumber.getText().toString();
    // Only emptiness is checked; the area code is not validated here.
    if (Utils.isEmptyOrNull(phonenumber)) {
      Utils.showToast(activity, findStringID("gamesdk_string_phonenumber_error"));
      return false;
    } else {
      return true;
    }
  }
}
