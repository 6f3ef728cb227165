/*
 * Registers an account by email on top of the two-step AccountRegisterPage flow. It adds an email
 * field to the shared container and treats any non-empty email as a valid identifier. It requests
 * a verification code for that address. At the final step it supplies the email-registration
 * action and the address, then the base class adds the password, code and username fields and
 * posts.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.branefen.bean.Ret;
import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;

public class AccountRegisterEmailPage extends AccountRegisterPage {

  private EditText mEdtEmail;

  public AccountRegisterEmailPage(Activity activity) {
    super(activity);
  }

  public AccountRegisterEmailPage(Activity activity, Page parent) {
    super(activity, parent);
  }

  public AccountRegisterEmailPage(Activity activity, Page parent, Bundle bundle) {
    super(activity, parent, bundle);
  }

  @Override
  protected void accountRegister(HttpParams params) {
    if (onValidateIDLength()) {
      final String email = mEdtEmail.getText().toString();
      // The params passed in are ignored and replaced, so the base call always gets a fresh set
      // holding only the email action and the address before it adds its own fields.
      params = new HttpParams();
      params.put("action", "emailreg");
      params.put("email", email);
      super.accountRegister(params);
    }
  }

  @Override
  protected void getCode() {
    if (onValidateIDLength()) {
      final String email = mEdtEmail.getText().toString();
      HttpParams params = new HttpParams();
      params.put("action", "sendemailcode");
      params.put("email", email);
      showLoading();
      // The code request is a GET; only a response with code 0 and errornu 0 starts the resend
      // countdown and names the address in the toast.
      HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.sdkLogin,
          Utils.generateParams(params), new HttpCallback() {
            @Override
            public void onResponse(int code, String result) {
              closeLoading();
              if (code == 0) {
                Ret ret = Ret.getRet(result);
                if (ret.getErrornu() == 0) {
                  startCountDown();
                  Utils.showToast(activity, String.format(getString("gamesdk_string_send_email_code"), email));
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
    return step == STEP1 ? getString("gamesdk_string_reg_with_email") : getString("gamesdk_string_setting_password");
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
  }

  @Override
  protected void onClose() {
    super.onClose();
    if (mEdtEmail != null) {
      mEdtEmail.setText("");
    }
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    // Must follow super.onCreate, which runs initView and assigns regContainer; the email field is
    // looked up only after the inflation so that it exists.
    inflater.inflate(findLayoutID("gamesdk_accountregister_email"), regContainer);
    mEdtEmail = (EditText) findViewById("gamesdk_id_accountregister_email");
  }

  @Override
  protected boolean onValidateIDLength() {
    final String email = mEdtEmail.getText().toString();
    // Only emptiness is checked; no format check is made on the address.
    if (Utils.isEmptyOrNull(email)) {
      Utils.showToast(activity, findStringID("gamesdk_string_email_error"));
      return false;
    } else {
      return true;
    }
  }
}
