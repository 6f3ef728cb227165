/*
 * A WebView that reports vertical scrolling to an optional listener.
 */
package com.branefen.view;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
	public interface OnScrollListener {
		public void onScrollDown();

		public void onScrollUp();
	}

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnScrollListener listener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (listener != null) {
			// Moves smaller than 5 pixels are ignored. t rising by 5 or more calls onScrollUp, and
			// t falling by 5 or more calls onScrollDown; oldt 100 to t 106 calls onScrollUp.
			int offset = 5;
			if (t - oldt >= offset) listener.onScrollUp();
			if (oldt - t >= offset) listener.onScrollDown();
		}

	}

	public void setListener(OnScrollListener listener) {
		this.listener = listener;
	}
}
