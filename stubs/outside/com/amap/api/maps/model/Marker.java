/*
 * Stand-in for the AMap marker (which can't be had): kept in its map's list until removed; its
 * info-window state and object are plain fields.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> mapMarkers;
	private boolean infoWindowShown;
	private Object object;

	/** Made by the map, with the map's marker list. */
	public Marker(List<Marker> mapMarkers) {
		this.mapMarkers = mapMarkers;
	}

	public void remove() {
		mapMarkers.remove(this);
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
