/*
 * Stand-in for the AMap marker icon (which can't be had). Nothing is drawn, so the bitmap
 * (which may be null) is not kept.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
