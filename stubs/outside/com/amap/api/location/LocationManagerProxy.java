/*
 * Stand-in for the AMap location client (which can't be had): there is no location device, so
 * it never delivers a fix and the caller's own fallbacks run. All calls do nothing.
 */
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
	}

	public void removeUpdates(AMapLocationListener listener) {
	}

	public void destroy() {
	}
}
