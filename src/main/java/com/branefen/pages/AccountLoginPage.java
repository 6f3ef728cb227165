/*
 * Signs a user in with a username and password, offering accounts saved in the local database
 * through a drop-down list under the username field. On create it loads the saved accounts into a
 * DropAdapter and prefills the first one. Picking an entry fills both fields, and each entry's
 * close button asks whether to delete that account from the database and the list. The login
 * button validates the input and posts a password login. On success it packs the returned session
 * data into a UserInfo of type 4 and forwards it with id 9; a registration result that arrives
 * through onForward with id 8 takes the same forwarding path.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.bean.Ret;
import com.branefen.bean.UserInfo;
import com.branefen.db.DBOpenHelper;
import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;
import com.branefen.view.Alert;
import com.branefen.view.DropEditText;

import java.util.List;

/**
 * 个人账号界面
 */
public class AccountLoginPage extends ToolBarPage {

  private EditText mEdtPassword;
  private Button mBtnLogin;
  private Button mBtnReg;
  private TextView mTxtForget;
  /**
   * Username field that can also show the saved-account list; isShowing, drop and close control
   * that list, and isInit records whether it has been configured.
   */
  private DropEditText mEdtUsername;

  /**
   * Tap target that opens or closes the saved-account list.
   */
  private View mDrop;

  /**
   * Adapter over the saved accounts; it is created in onCreate and attached to the username field
   * on the first drop.
   */
  private DropAdapter mAdapter;

  public AccountLoginPage(Activity activity) {
    super(activity);
  }

  public AccountLoginPage(Activity activity, Page parent) {
    super(activity, parent);
  }

  public AccountLoginPage(Activity activity, Page parent, Bundle bundle) {
    super(activity, parent, bundle);
  }

  /**
   * 账号登录
   */
  private void accountLogin() {
    // Both fields are trimmed, so surrounding spaces never count toward the length checks: " ab12
    // " becomes "ab12", which has 4 characters and fails the six-character minimum.
    final String userName = mEdtUsername.getText().toString().trim();
    final String passWord = mEdtPassword.getText().toString().trim();
    if (userName.length() < 6) {
      Utils.showToast(activity, findStringID("gamesdk_string_username_error"));
    } else if (passWord.length() < 1) {
      Utils.showToast(activity, findStringID("gamesdk_string_password_error"));
    } else {
      // The request is built only after both checks pass, and the loading indicator shown below is
      // closed on every response, whatever its code.
      HttpParams params = new HttpParams();
      params.put("type", "u");
      params.put("action", "passlogin");
      params.put("username", userName);
      params.put("password", passWord);
      showLoading();
      HttpClient.defaultClient()
          .httpPost(Urls.BASE_LOGIN_URL
              + Urls.sdkLogin, Utils.generateParams(params), new HttpCallback() {
            @Override
            public void onResponse(int code, String result) {
              closeLoading();
              // A non-zero code closes the loading indicator and shows nothing. Only code 0 is
              // parsed, and only errornu 0 counts as a successful login; any other errornu shows
              // the server's description.
              if (code == 0) {
                Ret ret = Ret.getRet(result);
                if (ret.getErrornu() == 0) {
                  accountLogin(userName, passWord, ret.getCookie(), ret.getToken(), ret.getBindSsos(),
                      ret.getBindSSosType().toString());
                } else {
                  Utils.showToast(getContext(), ret.getErrordesc());
                }
              }
            }
          });
    }
  }

  /**
   * Shared end of both login paths: the typed credentials and the session values from the server
   * are packed into a UserInfo, stored under the key "user" and handed on with forward id 9.
   */
  private void accountLogin(String userName, String passWord, String cookie, String token, int isBind,
      String bindSSonType) {
    UserInfo userInfo = new UserInfo();
    userInfo.setUserName(userName);
    userInfo.setPassWord(passWord);
    userInfo.setCookie(cookie);
    userInfo.setToken(token);
    userInfo.setIsBind(isBind);
    userInfo.setBindSSonType(bindSSonType);
    userInfo.setType(4);
    final Bundle bundleT = new Bundle();
    bundleT.putSerializable("user", userInfo);
    forward(9, bundleT);
  }

  /**
   * Asks for confirmation first; only the delete button removes the account, and it does so
   * through the adapter so that the database, the list and the drop-down stay in step.
   */
  private void deleteUser(final UserInfo userInfo) {
    Alert alert = new Alert(activity);
    alert.setFirstText(getString("gamesdk_string_delete_user"));
    alert.addNegative(getString("gamesdk_string_delete"), new Alert.OnClickListener() {
      @Override
      public void onClick(Alert dialog, View v) {
        mAdapter.onDeleteUser(userInfo);
        dialog.dismiss();
      }
    });
    alert.addPositive(getString("gamesdk_string_cancel"), new Alert.OnClickListener() {
      @Override
      public void onClick(Alert dialog, View v) {
        dialog.dismiss();
      }
    });
    alert.show();
  }

  @Override
  public void forward() {
    // The drop list is closed before the base forward runs so that it is not left open.
    if (mEdtUsername.isShowing()) {
      mEdtUsername.close();
    }
    super.forward();
  }

  @Override
  protected void initView(int layout) {
    super.initView(layout);
    mEdtUsername = (DropEditText) findViewById("gamesdk_id_accountlogin_username");
    mEdtPassword = (EditText) findViewById("gamesdk_id_accountlogin_password");
    mTxtForget = (TextView) findViewById("gamesdk_id_accountlogin_forgotpwd");
    mBtnLogin = (Button) findViewById("gamesdk_id_accountlogin_dologin");
    mBtnReg = (Button) findViewById("gamesdk_id_accountlogin_reg");

    // 下拉框
    mDrop = findViewById("gamesdk_id_accountlogin_drop");
    // The page handles every click registered here itself, and onClick tells the sources apart by
    // comparing the view.
    mDrop.setOnClickListener(this);

    mTxtForget.setOnClickListener(this);
    mBtnReg.setOnClickListener(this);
    mBtnLogin.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v == mTxtForget) {
      Bundle b = new Bundle();
      b.putString("url", Urls.WEB_BASE_LOGIN_URL + Urls.forgetpasswd);
      new WebPage(activity, this, b).start();
    } else if (v == mBtnLogin) {
      accountLogin();
    } else if (v == mBtnReg) {
      new AccountRegisterTypePage(activity, this).start();
    } else if (v == mDrop) {
      // The drop view toggles: a second tap while the list is showing closes it.
      if (mEdtUsername.isShowing()) {
        mEdtUsername.close();
      } else {
        // Styling and the adapter are applied only on the first drop, and the isInit flag keeps
        // later drops from repeating them.
        if (!mEdtUsername.isInit()) {
          mEdtUsername.setBackground(findDrawableID("gamesdk_shape_edtxt_border2"));
          mEdtUsername.setDivider(activity.getResources().getDrawable(findColorID("gamesdk_color_edtxt_border")));
          mEdtUsername.setAdapter(mAdapter);
          mEdtUsername.setInit(true);
        }
        mEdtUsername.drop();
        // The item listener is set again on every drop; choosing an entry fills both fields with
        // the saved credentials and closes the list.
        mEdtUsername.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserInfo userInfo = (UserInfo) mAdapter.getItem(position);
            mEdtUsername.setText(userInfo.getUserName());
            mEdtPassword.setText(userInfo.getPassWord());
            mEdtUsername.close();
          }
        });
      }
    }
  }

  @Override
  protected void onClose() {
    if (mEdtUsername != null) {
      mEdtUsername.setText("");
    }
    if (mEdtPassword != null) {
      mEdtPassword.setText("");
    }
    if (mEdtUsername.isShowing()) {
      mEdtUsername.close();
    }
    super.onClose();
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    initView("gamesdk_accountlogin");
    DBOpenHelper dbOpenHelper = DBOpenHelper.getInstace(activity);
    // This same list object becomes the adapter's data, so deletions made through the adapter
    // remove entries from it directly.
    List<UserInfo> userList = dbOpenHelper.selectGeneralUser();
    mAdapter = new DropAdapter(userList);
    mTxtTitle.setText(findStringID("gamesdk_string_account_login"));
    // 如果存在账号则取第1个 set到编辑框
    if (userList.size() > 0) {
      UserInfo userInfo = userList.get(0);
      mEdtUsername.setText(userInfo.getUserName());
      mEdtPassword.setText(userInfo.getPassWord());
    }
  }

  @Override
  public void onForward(int id, Bundle b) {
    super.onForward(id, b);
    // 账号注册
    if (id == 8) {
      String userName = b.getString("userName");
      String passWord = b.getString("passWord");
      String cookie = b.getString("cookie");
      String token = b.getString("token");
      int isBind = b.getInt("isBind");
      String bindSSonType = b.getString("bindSSonType");

      accountLogin(userName, passWord, cookie, token, isBind, bindSSonType);
    }
  }

  /**
   * Lists the saved accounts by username; each row also has a close button that starts the
   * deletion of that account.
   */
  class DropAdapter extends BaseAdapter {

    private List<UserInfo> mList;

    public DropAdapter() {
    }

    public DropAdapter(List<UserInfo> list) {
      mList = list;
    }

    public void setUserList(List<UserInfo> list) {
      mList = list;
    }

    @Override
    public int getCount() {
      return mList.size();
    }

    @Override
    public Object getItem(int position) {
      return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A row is inflated only when no recycled view is offered; a recycled row gets its
      // ViewHolder back from the tag.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(activity).inflate(findLayoutID("gamesdk_drapitem"), null);
        convertView.setTag(holder);
        holder.tv = (TextView) convertView.findViewById(findID("gamesdk_id_drap_text"));
        // The close listener is bound once per inflated row, so it reads the holder's position at
        // click time rather than at inflation: a row first shown for item 0 and later reused for
        // item 3 deletes item 3.
        final ViewHolder bound = holder;
        convertView.findViewById(findID("gamesdk_id_drap_close")).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            UserInfo user = (UserInfo) getItem(bound.position);
            deleteUser(user);
          }
        });

        // 动态设置item宽度
        View parentView = (View) holder.tv.getParent();
        // The row width is set to the username field's current width, once per inflated row.
        ViewGroup.LayoutParams lp = parentView.getLayoutParams();
        lp.width = mEdtUsername.getWidth();
        parentView.setLayoutParams(lp);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Updated on every bind, for new and recycled rows alike, which keeps the close button
      // pointing at the row's current item.
      holder.position = position;
      holder.tv.setText(mList.get(position).getUserName());
      return convertView;
    }

    /**
     * Deletes the account from the database first, then from the in-memory list, and refreshes the
     * drop-down; when the last account is gone, the list is closed.
     */
    public void onDeleteUser(UserInfo user) {
      // 删除数据库中记录
      DBOpenHelper dbOpenHelper = DBOpenHelper.getInstace(activity);
      dbOpenHelper.deleteUser(user);

      // 删除对象
      mList.remove(user);
      notifyDataSetChanged();
      // 关闭下拉框
      if (mList.size() == 0) {
        mEdtUsername.close();
      }
    }
  }

  /**
   * Per-row cache holding the text view and the position of the item the row currently shows.
   */
  final class ViewHolder {
    public TextView tv;
    public int position;
  }
}
