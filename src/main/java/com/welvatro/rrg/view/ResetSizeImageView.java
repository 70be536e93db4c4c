/*
 * ImageView that resizes its own layout to the bitmap passed to setImageBitmap. Bitmaps narrower
 * than the screen are scaled up to the full screen width, keeping their aspect ratio. setup()
 * records the bitmap's dimensions and defers through mSetupPending if it runs before init() has
 * marked the view ready; reSize() then turns those dimensions into layout params.
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ResetSizeImageView extends ImageView {
	private int mBitmapWidth;
	private int mBitmapHeight;
	private Bitmap mBitmap;
	private boolean mReady;
	private boolean mSetupPending;

	public ResetSizeImageView(Context context) {
		super(context);
		init();
	}

	public ResetSizeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ResetSizeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mReady = true;
		if (mSetupPending) {
			setup();
			mSetupPending = false;
		}
	}

	/**
	 * Wider bitmaps keep their native size because radio stays 1. For example, 360x200 on a
	 * 1080-pixel-wide screen gives radio 3 and a 1080x600 layout. The existing layout params are
	 * modified in place, so the view must already have them.
	 */
	private void reSize() {
		int width = getResources().getDisplayMetrics().widthPixels;

		int imgH = mBitmapHeight;
		int imgW = mBitmapWidth;
		double radio = 1;
		if (imgW < width) {
			radio = width * 1.0 / imgW;
		}
		int lastH = (int) (imgH * radio);
		int lastW = (int) (imgW * radio);
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = lastW;
		lp.height = lastH;
		setLayoutParams(lp);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		mBitmap = bm;
		// setup must run first, because it fills the dimensions that reSize reads before the
		// bitmap reaches ImageView.
		setup();
		reSize();
		super.setImageBitmap(mBitmap);
	}

	private void setup() {
		if (!mReady) {
			mSetupPending = true;
			return;
		}
		if (mBitmap == null) {
			return;
		}
		mBitmapHeight = mBitmap.getHeight();
		mBitmapWidth = mBitmap.getWidth();
		invalidate();
	}

}
