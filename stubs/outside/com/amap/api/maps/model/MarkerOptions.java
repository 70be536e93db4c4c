/*
 * Stand-in for the AMap marker options (which can't be had). The map draws nothing, so only the
 * chaining is kept, not the values.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}
}
