/*
 * Adds a dot indicator to ImageContentViewPagerAdapter. A horizontal RadioGroup is placed once at
 * the bottom centre of the given layout, and it is rebuilt with one non-clickable RadioButton per
 * image on construction and on each setInfors. Dots appear only when there are two or more images,
 * and the first dot starts checked. Any later change of the checked dot is left to code outside
 * this class.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welvatro.rrg.module.ImageContentInfor;

import java.util.ArrayList;

/**
 * 可点击的图片viewpager适配器，另在所给的布局底部放一排圆点指示（每张图一个RadioButton）
 */
public class ImageContentViewPagerAdapter1 extends ImageContentViewPagerAdapter {
	/**
	 * Container for the dots; when it is null, no indicator is built and getIndicator returns
	 * null.
	 */
	private ViewGroup layout;
	private RadioGroup mIndicator;

	public ImageContentViewPagerAdapter1(Context context,
			ArrayList<ImageContentInfor> infors, ViewGroup layout) {
		super(context, infors);
		this.layout = layout;
		initIndicator(infors);
	}

	@Override
	public void setInfors(ArrayList<ImageContentInfor> infors) {
		super.setInfors(infors);
		initIndicator(infors);
	}

	private void initIndicator(ArrayList<ImageContentInfor> infors) {
		if (layout == null)
			return;
		// Created only once, so repeated setInfors calls do not stack extra groups in the layout.
		if (mIndicator == null) {
			mIndicator = new RadioGroup(mContext);
			mIndicator.setOrientation(RadioGroup.HORIZONTAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// These rules take effect only when the layout is a RelativeLayout.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(mIndicator, params);
		}
		// Cleared before refilling, so the dot count always matches the new list, and drops to
		// zero for 0 or 1 images.
		mIndicator.removeAllViews();
		int size = infors == null ? 0 : infors.size();
		// 只有一张图时不显示指示
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				RadioButton rbt = new RadioButton(mContext);
				// Dots cannot be tapped, so only code can change which one is checked.
				rbt.setClickable(false);
				mIndicator.addView(rbt);
			}
			((RadioButton) mIndicator.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public ViewGroup getIndicator() {
		return mIndicator;
	}
}
