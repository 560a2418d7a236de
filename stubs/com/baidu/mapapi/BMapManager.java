/*
 * Stand-in for the Baidu map SDK's engine. Its key check is a licence server that can't be had
 * here, so every key is refused: init reports permission state 300 and answers false.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public static final int PERMISSION_KEY_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_KEY_REFUSED);
		}
		return false;
	}
}
