/*
 * Shows modal dark-themed alert dialogs that cannot be dismissed with back or outside taps,
 * reporting the pressed button to a DialogListener.
 */
package com.platform.sdk.tools.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 应用对话框
 *
 */
@SuppressLint("NewApi")
public class BTDialog {

	/**
	 * Single-button variant: the button titled positiveBtnTitle is added as the negative button,
	 * so pressing it calls onNegativeClicked, not onPositiveClicked.
	 */
	public static void showMessage(Context context, String title, String message, String positiveBtnTitle, final DialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle(title);
		builder.setMessage(message);
		// With cancelable false, pressing a button is the only way to close the dialog.
		builder.setCancelable(false);
		builder.setNegativeButton(positiveBtnTitle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// listener is called without a null check, so it must be non-null when the button
				// is pressed.
				listener.onNegativeClicked();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 *
	 * @param context
	 *            dialog显示的底layer
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @param negativeBtnTitle
	 *            取消按钮显示的信息，null为不显示按钮
	 * @param positiveBtnTitle
	 *            确定按钮显示的信息，null为不显示按钮
	 * @param listener
	 *            监听
	 */
	public static void showMessage(Context context, String title, String message, String negativeBtnTitle, String positiveBtnTitle, final DialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);

		// Each button calls its own listener method, and AlertDialog closes the dialog after
		// either click.
		builder.setNegativeButton(negativeBtnTitle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onNegativeClicked();
			}
		});
		builder.setPositiveButton(positiveBtnTitle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onPositiveClicked();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

}
