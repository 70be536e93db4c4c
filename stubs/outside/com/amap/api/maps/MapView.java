/*
 * Stand-in for the AMap map view (which can't be had): an empty FrameLayout that draws no map.
 * It holds one in-memory AMap; the life-cycle calls do nothing.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	/** One map per view. */
	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}
}
