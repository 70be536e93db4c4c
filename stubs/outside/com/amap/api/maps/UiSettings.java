/*
 * Stand-in for the AMap map's UI settings (which can't be had): no controls are drawn, so the
 * setting is not kept.
 */
package com.amap.api.maps;

public class UiSettings {
	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
