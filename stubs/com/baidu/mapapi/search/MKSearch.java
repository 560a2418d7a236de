/*
 * Stand-in for the Baidu map SDK's search. No map service can be had here: reverse geocoding
 * answers the point itself as the address text, "latitude,longitude" in degrees.
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		info.strAddr = String.format(Locale.US, "%.6f,%.6f", point.getLatitudeE6() / 1E6,
				point.getLongitudeE6() / 1E6);
		listener.onGetAddrResult(info, 0);
		return 0;
	}
}
