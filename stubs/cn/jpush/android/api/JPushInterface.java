/*
 * Stand-in for the JPush push service SDK: no push server can be had here. init makes the
 * registration id that the app sends to its server as the push token.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	private static boolean debug;
	private static String registrationId = "";

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		if (registrationId.isEmpty()) {
			// Made locally here; the JPush SDK gets the id from its server.
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
		}
		if (debug) {
			Log.d("JPush", "registration id " + registrationId);
		}
	}

	/** The id made at init; empty before it. */
	public static String getRegistrationID(Context context) {
		return registrationId;
	}
}
