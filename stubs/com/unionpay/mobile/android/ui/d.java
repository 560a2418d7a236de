/*
 * Stand-in for UnionPay's tip window beside ui/a.java: a popup window, built on first show from
 * the callback's content, at least as high as the close icon (twice the text height).
 */
package com.unionpay.mobile.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

final class d {

	private final int height;
	private final b callback;
	private PopupWindow window;

	d(int height, b callback) {
		this.height = height;
		this.callback = callback;
	}

	PopupWindow a() {
		return window;
	}

	void a(View anchor) {
		if (window == null) {
			View content = callback.a();
			content.setMinimumHeight(height * 2);
			window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		window.showAsDropDown(anchor);
	}
}
