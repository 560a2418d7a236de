/*
 * Stand-in for the payment services behind the pay screen (Alipay and online banking). No payment
 * can be made here: every payment answers unpaid, unless a test's own call has set it paid.
 */
package billing;

import android.content.Context;
import android.util.Log;

public final class PayService {

	public static final String ALIPAY = "alipay";
	public static final String EBANKS = "ebanks";

	private static boolean paid = false;

	/** For tests only: what the next payments answer. */
	public static void setPaidForTest(boolean answer) {
		paid = answer;
	}

	/** Asks for a payment of amount yuan for the order; true when it was paid. */
	public static boolean pay(Context context, String channel, String orderId, String subject,
			String amount) {
		Log.i("PayService", channel + " order " + orderId + " (" + subject + ") " + amount
				+ " yuan: " + (paid ? "paid" : "unpaid"));
		return paid;
	}
}
