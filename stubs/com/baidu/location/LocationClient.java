/*
 * Stand-in for the Baidu location SDK: there is no device here. Once started it reports, on the
 * main thread, the position that the system property competition.location gives as
 * "latitude,longitude", and nothing without it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	/**
	 * The context is ignored here; Baidu's client uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** A device would scan as the options say; this stand-in reports once per start. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		String position = System.getProperty("competition.location");
		if (position == null) {
			return;
		}
		String[] parts = position.split(",");
		// A value without a comma throws from start.
		final BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
