/*
 * Shows the user agreement and privacy policy in two web views before the game starts, or skips
 * them. start() requests the protocol info, and the response either forwards at once or loads both
 * URLs. It forwards when the server status is 0, or when the stored version matches and the page
 * is not in show-only mode. The enter button stays disabled until both check rows are selected,
 * and pressing it saves the version under "protocol_version" so later runs skip the page.
 * Show-only mode is read from the "onlyShow" parameter in onCreate; it hides the check rows and
 * enables the button at once.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;

import org.json.JSONObject;

public class ProtocolPage extends ToolBarPage {

	private WebView mAgreeWeb,mPrivacyWeb;
	private LinearLayout mProtocolLeft,mProtocolRight;
	private ImageView mProtocolLeftCheck,mProtocolRightCheck;
	private Button mBtnEnter;
	/**
	 * Version from the last successful response; it is written to preferences only when the user
	 * presses enter.
	 */
	private String mProtocolVersion;
	/**
	 * Set in onCreate and read by the response handler, so onCreate must run before start().
	 */
	private boolean mOnlyShow;
	
	public ProtocolPage(Activity activity) {
		super(activity);
	}
	
	public ProtocolPage(Activity activity, Page prevPage) {
		super(activity, prevPage);
	}

	public ProtocolPage(Activity activity, Page prevPage, Bundle parameter) {
		super(activity, prevPage, parameter);
	}

	private void getProtocol() {
		String version = "";
		String sig = "";
		HttpParams params = new HttpParams();
		params.put("version", version);
		params.put("token", sig);
		HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL+ Urls.user_agree, 
				Utils.generateParams(params), new HttpCallback() {
					@Override
					public void onResponse(int status, String data) {
						try {
							JSONObject object = new JSONObject(data);
							// A nonzero "errornu" shows the server's "errordesc" and leaves the
							// page as it is, without forwarding.
							int error = object.getInt("errornu");
							if (error != 0) {
								String error_desc = object.getString("errordesc");
								Utils.showToast(activity, error_desc);
							} else {
								JSONObject data_obj = object.getJSONObject("data");
								int show = data_obj.getInt("status");
								mProtocolVersion = data_obj.getString("version");
								String agreeUrl = data_obj.getString("agreeUrl");
								String privacyUrl = data_obj.getString("privacyUrl");
								String prev_version = Utils.getSp(activity, "protocol_version", "");
								// Example: status 1, version "3", stored "3", not show-only: the
								// page forwards without showing anything. With stored "2" instead,
								// both documents are shown. In show-only mode, only status 0 skips
								// the display.
								if(show == 0 || (mProtocolVersion.equals(prev_version)&&!mOnlyShow)){
									forward(12);
								} else {
									show();
									mAgreeWeb.loadUrl(agreeUrl);
									mPrivacyWeb.loadUrl(privacyUrl);
								}
							}
						} catch (Exception e) {
							// A JSON parse failure or a missing key lands here; the page shows the
							// generic error string and forwards with a different action than the
							// success path.
							e.printStackTrace();
							Utils.showToast(activity, findStringID("gamesdk_string_error"));
							forward(13);
						}
					}
				});
	}
	
	@Override
	protected float getScaleHeight() {
		return 0.85f;
	}
	
	@Override
	protected float getScaleWidth() {
		return 0.85f;
	}

	@Override
	protected void initView(int layout) {
		super.initView(layout);
		mBtnEnter = (Button)findViewById("gamesdk_id_protocol_enter");
		mAgreeWeb = (WebView)findViewById("gamesdk_id_protocol_web1");
		mPrivacyWeb = (WebView)findViewById("gamesdk_id_protocol_web2");
		mProtocolLeft = (LinearLayout)findViewById("gamesdk_id_protocol_left");
		mProtocolRight = (LinearLayout)findViewById("gamesdk_id_protocol_right");
		mProtocolLeftCheck = (ImageView)findViewById("gamesdk_id_protocol_left_check");
		mProtocolRightCheck = (ImageView)findViewById("gamesdk_id_protocol_right_check");
		mBtnEnter.setOnClickListener(this);
		mProtocolLeft.setOnClickListener(this);
		mProtocolRight.setOnClickListener(this);
		// ToolBarPage.setPrevPage shows this button again if a non-null previous page is set
		// later.
		mBtnPrev.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// In show-only mode, close just leaves the page and bypasses ToolBarPage.onClose and its
		// cancel report to the login callback.
		if (v==mBtnClose&&mOnlyShow) {
			forward();
		} else {
			super.onClick(v);
			if (v == mBtnEnter) {
				Utils.saveSp(activity, "protocol_version", mProtocolVersion);
				forward(12);
			} else if (v == mProtocolLeft) {
				mProtocolLeftCheck.setSelected(!mProtocolLeftCheck.isSelected());
				// Enter is enabled only while both boxes are selected, so clearing either one
				// disables it again.
				mBtnEnter.setEnabled(mProtocolLeftCheck.isSelected()&&mProtocolRightCheck.isSelected());
			} else if (v == mProtocolRight) {
				mProtocolRightCheck.setSelected(!mProtocolRightCheck.isSelected());
				mBtnEnter.setEnabled(mProtocolLeftCheck.isSelected()&&mProtocolRightCheck.isSelected());
			}
		}
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		initView("gamesdk_protocol");
		mTxtTitle.setText(findStringID("gamesdk_string_protocol_hint"));
		mOnlyShow = getParameter().getBoolean("onlyShow");
		if (mOnlyShow) {
			mBtnEnter.setText(findStringID("gamesdk_string_got_it"));
			// Nothing has to be ticked in this mode, so enter is usable immediately.
			mBtnEnter.setEnabled(true);
			((View)mProtocolLeft.getParent()).setVisibility(View.GONE);
			((View)mProtocolRight.getParent()).setVisibility(View.GONE);
		} else {
			mBtnEnter.setText(findStringID("gamesdk_string_enter_game"));
		}
	}

	@Override
	public void start() {
		getProtocol();
	}

}
