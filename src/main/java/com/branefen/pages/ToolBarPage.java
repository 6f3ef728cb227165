/*
 * Base page that wraps a subclass layout in a shared template with a title, a previous button and
 * a close button, and sizes that panel to a fraction of the screen. onCreate inflates the template
 * into rootView, finds the container and sizes the panel. A subclass then calls initView to add
 * its own layout into the container, so its onCreate must call super first. Subclasses change the
 * panel size by overriding getScaleWidth and getScaleHeight. Close reports a cancel to the login
 * callback.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.callback.LoginCallBack;
import com.branefen.lib.GamePlatform;

/**
 * 带有panel的Page
 */
public class ToolBarPage extends Page {

	/**
	 * Receives the subclass layout in initView; it is set in onCreate.
	 */
	protected LinearLayout mLayoutContainer;
	protected View mBtnPrev, mBtnClose;
	protected TextView mTxtTitle;

	public ToolBarPage(Activity activity) {
		super(activity, null);
	}

	public ToolBarPage(Activity activity, Page prevPage) {
		super(activity, prevPage);
	}

	public ToolBarPage(Activity activity, Page prevPage, Bundle parameter) {
		super(activity, prevPage, parameter);
	}

	protected void contentLayout() {
		// Requires the template's first child to carry FrameLayout.LayoutParams, or the cast below
		// fails.
		View content = rootView.getChildAt(0);
		int width = getContentWidth();
		int height = getContentHeight();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// Centers horizontally by margin: with screenWidth 1920 and the default 0.68 scale, width
		// is 1305 and leftMargin is (1920-1305)/2 = 307.
		params.leftMargin = (screenWidth - width) / 2;
		content.setLayoutParams(params);
		rootView.postInvalidate();
	}

	protected int contentLayoutWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	protected int contentLayoutHeight() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	protected int getContentWidth() {
		// The cast truncates, e.g. 1920 * 0.68 = 1305.6 becomes 1305.
		return (int) (screenWidth * getScaleWidth());
	}

	protected int getContentHeight() {
		return (int) (screenHeight * getScaleHeight());
	}

	protected float getScaleWidth() {
		return 0.68f;
	}

	protected float getScaleHeight() {
		return 0.7f;
	}

	@Override
	protected void initView(int layout) {
		View view = inflater.inflate(layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				contentLayoutWidth(), contentLayoutHeight());
		// Width and height come from contentLayoutWidth/Height, which fill the container unless a
		// subclass overrides them.
		mLayoutContainer.addView(view, params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBtnPrev) {
			forward();
		} else if (v == mBtnClose) {
			onClose();
		}
	}

	@Override
	protected void onClose() {
		super.onClose();
		LoginCallBack mCallBack = GamePlatform.getInstance().getLoginCallBack();
		if (mCallBack != null) {
			// Reports a user cancel with code -2 and message "cancel" to the registered login
			// callback, if there is one.
			mCallBack.callback(-2, "cancel", "", null);
		}
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		rootView = (ViewGroup) inflater.inflate(
				findLayoutID("gamesdk_template"), null);
		mLayoutContainer = (LinearLayout) findViewById("gamesdk_id_layout_container");
		// Must follow the template inflation, since it reads rootView's first child.
		contentLayout();
		mBtnPrev = findViewById("gamesdk_id_template_prev");
		mBtnClose = findViewById("gamesdk_id_template_close");
		mTxtTitle = (TextView) findViewById("gamesdk_id_template_title");
		mBtnPrev.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		// With no previous page there is nothing to go back to, so the button is hidden.
		if (prevPage == null) {
			mBtnPrev.setVisibility(View.GONE);
		}
	}

	@Override
	public void onForward(int action, Bundle parameter) {
		super.onForward(action, parameter);
	}

	@Override
	public void setPrevPage(Page prevPage) {
		super.setPrevPage(prevPage);
		// mBtnPrev is assigned in onCreate, so a non-null page must not be passed here before
		// onCreate has run.
		if (prevPage != null) {
			mBtnPrev.setVisibility(View.VISIBLE);
		}
	}

}
