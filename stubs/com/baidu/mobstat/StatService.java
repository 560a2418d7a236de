/* Stand-in for Baidu's statistics SDK: no analytics server here, page visits go to the log. */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void setAppChannel(Context context, String channel, boolean withVersion) {
		Log.d("StatService", "channel " + channel);
	}

	public static void onResume(Context context) {
		Log.d("StatService", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("StatService", "pause " + context.getClass().getSimpleName());
	}
}
