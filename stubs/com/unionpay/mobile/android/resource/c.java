/*
 * Stand-in for UnionPay's resource holder, used by ui/a.java: its pictures are not here, so each
 * known icon is a plain placeholder shape, and an unknown id gives null.
 */
package com.unionpay.mobile.android.resource;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class c {

	private static c instance;

	public static synchronized c a(Context context) {
		if (instance == null) {
			instance = new c();
		}
		return instance;
	}

	/** Icon 1 is the tip's close icon. */
	public Drawable a(int id) {
		return id == 1 ? new ColorDrawable(0xffc0392b) : null;
	}
}
