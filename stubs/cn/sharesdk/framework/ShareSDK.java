/* Stand-in for ShareSDK: no social platform can be reached here. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static boolean initialized;

	public static void initSDK(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
