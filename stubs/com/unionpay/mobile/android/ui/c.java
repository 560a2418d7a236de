/* Stand-in for UnionPay's close-icon listener beside ui/a.java: a click closes the tip. */
package com.unionpay.mobile.android.ui;

import android.view.View;

final class c implements View.OnClickListener {

	private final a a;

	c(a popup) {
		this.a = popup;
	}

	@Override
	public void onClick(View v) {
		a.a();
	}
}
