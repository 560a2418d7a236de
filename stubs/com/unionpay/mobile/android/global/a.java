/* Stand-in for UnionPay's layout constants, used by ui/a.java. */
package com.unionpay.mobile.android.global;

public final class a {

	/** Left margin of the tip text, in pixels. */
	public static int c_2 = 10;
}
