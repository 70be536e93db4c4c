/*
 * Stand-in for the AMap location fix (which can't be had): a plain android Location. The
 * stand-in location client never makes one; a test may, to feed a fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(String provider) {
		super(provider);
	}
}
