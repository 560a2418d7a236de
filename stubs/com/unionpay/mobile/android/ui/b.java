/*
 * Stand-in for UnionPay's tip callback beside ui/a.java: it builds the tip's
 * content for the popup window when the window is made.
 */
package com.unionpay.mobile.android.ui;

import android.view.View;

final class b {

	/** The close icon's id in resource.c. */
	static final int CLOSE_ICON = 1;

	final a a;

	b(a popup) {
		this.a = popup;
	}

	View a() {
		return com.unionpay.mobile.android.ui.a.access$800(a, CLOSE_ICON);
	}
}
