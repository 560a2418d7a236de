/*
 * Stand-in for UnionPay's tip window beside ui/a.java: a popup window, built when it is made from
 * the callback's content, at least as high as the close icon (twice the text height).
 */
package com.unionpay.mobile.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

final class d {

	private final PopupWindow window;

	d(int height, b callback) {
		View content = callback.a();
		content.setMinimumHeight(height * 2);
		window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	PopupWindow a() {
		return window;
	}

	void a(View anchor) {
		window.showAsDropDown(anchor);
	}
}
