/*
 * Wraps a Dialog whose layout, widgets and style are looked up by resource name, with every
 * optional part hidden at first. Callers reveal parts through the setters: the two text lines, the
 * title, custom content, up to two action buttons and a close button. They then call show or
 * showDialog. The screen size is measured once into static fields shared by all instances, and
 * showDialog uses it to size and center the window.
 */
package com.branefen.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.utils.Utils;

public class Alert {

	public interface OnClickListener {
		public void onClick(Alert dialog, View v);
	}

	/**
	 * -1 marks a size that has not been measured yet.
	 */
	public static int screenHeight = -1;
	public static int screenWidth = -1;

	private Button btnClose;
	private Button btnNegative;
	private Button btnPositive;
	private LinearLayout container;
	private Context context;
	private Dialog dialog;
	private View rootView;
	private TextView title;
	private TextView txtFirst;
	private TextView txtSecond;

	public Alert(Context context) {
		this.context = context;

		rootView = LayoutInflater.from(context).inflate(Utils.findResID(context, "gamesdk_dialog_alert", "layout"),
				null);

		txtFirst = (TextView) rootView.findViewById(Utils.findResID(context, "gamesdk_alert_first_text", "id"));
		txtSecond = (TextView) rootView.findViewById(Utils.findResID(context, "gamesdk_alert_second_text", "id"));
		container = (LinearLayout) rootView.findViewById(Utils.findResID(context,
				"gamesdk_alert_content_container", "id"));

		btnPositive = (Button) rootView.findViewById(Utils.findResID(context, "gamesdk_alert_positive", "id"));
		btnNegative = (Button) rootView.findViewById(Utils.findResID(context, "gamesdk_alert_negative", "id"));
		btnClose = (Button) rootView.findViewById(Utils.findResID(context, "gamesdk_alert_close", "id"));

		title = (TextView) rootView.findViewById(Utils.findResID(context, "gamesdk_alert_title", "id"));
		// 默认隐藏
		txtFirst.setVisibility(View.GONE);
		txtSecond.setVisibility(View.GONE);
		btnPositive.setVisibility(View.GONE);
		btnNegative.setVisibility(View.GONE);
		btnClose.setVisibility(View.GONE);

		int styleID = Utils.findResID(context, "gamesdk_dialog_style", "style");
		dialog = new Dialog(context, styleID);
		dialog.setContentView(rootView);
		// Touches outside the window do not close the dialog; back-key cancelling is set
		// separately through setCancelable.
		dialog.setCanceledOnTouchOutside(false);

		// Measuring happens while screenWidth is still -1. getRealMetrics reports the full display
		// including system bars; if it throws an exception, the getMetrics values taken just
		// before are used instead.
		if (screenWidth == -1 || screenHeight == 1) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			try {
				wm.getDefaultDisplay().getRealMetrics(displayMetrics);
				screenHeight = displayMetrics.heightPixels;
				screenWidth = displayMetrics.widthPixels;
			} catch (Exception e) {
				screenHeight = dm.heightPixels;
				screenWidth = dm.widthPixels;
			}
		}
	}

	private void layoutOnCenter(View v) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		// Side margins are cleared so that a lone button sits exactly centered; -1 is
		// RelativeLayout's value for a rule that is on.
		params.leftMargin = params.rightMargin = 0;
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	}

	private void layoutOnSide() {
		RelativeLayout.LayoutParams positiveLayout = (RelativeLayout.LayoutParams) btnPositive.getLayoutParams();
		positiveLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

		RelativeLayout.LayoutParams negativeLayout = (RelativeLayout.LayoutParams) btnNegative.getLayoutParams();
		negativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

		// Both outer margins take the larger of the two so the pair is symmetric; a left margin of
		// 10 and a right margin of 24 both become 24.
		int maxWidth = Math.max(positiveLayout.leftMargin, negativeLayout.rightMargin);
		positiveLayout.leftMargin = negativeLayout.rightMargin = maxWidth;

		btnPositive.setLayoutParams(positiveLayout);
		btnNegative.setLayoutParams(negativeLayout);
	}

	/**
	 * 添加取消按钮
	 */
	public void addNegative(String btnText, final OnClickListener listener) {
		btnNegative.setVisibility(View.VISIBLE);
		btnNegative.setText(btnText);
		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(Alert.this, v);
			}
		});

		// Whichever button is added second switches both buttons to the side layout; a button
		// added alone is centered.
		if (btnPositive.getVisibility() == View.VISIBLE) {
			layoutOnSide();
		} else {
			layoutOnCenter(btnNegative);
		}
	}

	/**
	 * 添加确定按钮
	 */
	public void addPositive(String btnText, final OnClickListener listener) {
		btnPositive.setVisibility(View.VISIBLE);
		btnPositive.setText(btnText);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(Alert.this, v);
			}
		});

		if (btnNegative.getVisibility() == View.VISIBLE) {
			layoutOnSide();
		} else {
			layoutOnCenter(btnPositive);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void hide() {
		// Dialog.hide only hides the window, so show can bring the same dialog back, while dismiss
		// removes it.
		dialog.hide();
	}

	public void hideTitle() {
		title.setVisibility(View.GONE);
	}

	public void setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
	}

	/**
	 * 是否显示关闭按钮
	 */
	public void setClose(boolean enabled) {
		setClose(enabled, null);
	}

	/**
	 * 显示关闭按钮
	 * 
	 * @param listener 按钮事件
	 */
	public void setClose(boolean enabled, final OnClickListener listener) {
		btnClose.setVisibility(enabled ? View.VISIBLE : View.GONE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, the close button dismisses the dialog.
				if (listener != null) {
					listener.onClick(Alert.this, v);
				} else
					Alert.this.dismiss();
			}
		});
	}

	/**
	 * 把自定义内容置入（如加载框）
	 */
	public void setContentView(View view) {
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each call adds another view at full width and wrap-content height, so repeated calls
		// stack views inside the container.
		container.addView(view, params);
		hideTitle();
	}

	/**
	 * 设置第一行内容
	 */
	public void setFirstText(String text) {
		txtFirst.setVisibility(View.VISIBLE);
		txtFirst.setText(text);
	}

	/**
	 * 设置第二行内容
	 */
	public void setSecondText(String text) {
		txtSecond.setVisibility(View.VISIBLE);
		txtSecond.setText(text);
	}

	public void setTitleText(String text) {
		title.setVisibility(View.VISIBLE);
		title.setText(text);
	}

	public void show() {
		dialog.show();
	}

	public void showDialog() {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window gets 55% of the screen width. With left gravity, an x offset of half the
		// leftover width centers it, so a 1080-pixel screen gives a 594-pixel window at x 243.
		// This relies on screenWidth measured in the constructor.
		lp.width = (int) (screenWidth * 0.55f);
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		lp.x = (screenWidth - lp.width) / 2;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	public void showTitle() {
		title.setVisibility(View.VISIBLE);
	}

}
