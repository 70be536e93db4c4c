/*
 * Stand-in for the AMap location source interface (which can't be had): the map activates it
 * when my-location is switched on and deactivates it when switched off.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
