// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表情面板：在传入的面板里放一格表情和一个删除键。选中的表情是文字"[名称]"，
 * 其上覆盖显示表情图的ImageSpan（图为单色圆形占位图）。
 */
public class SelectFaceHelper {
	private static final int COLUMNS = 7;
	private static final String[] NAMES = { "微笑", "大笑", "眨眼", "流泪", "生气",
			"害羞", "酷", "亲亲", "睡觉", "惊讶", "难过", "喜欢", "OK", "赞", "弱",
			"爱心", "太阳", "月亮", "鲜花", "礼物" };
	private static final int[] COLORS = { 0xFFFFC107, 0xFFFF9800, 0xFFFFEB3B,
			0xFF03A9F4, 0xFFF44336, 0xFFFF80AB, 0xFF607D8B, 0xFFE91E63,
			0xFF9C27B0, 0xFF00BCD4, 0xFF3F51B5, 0xFFE040FB, 0xFF4CAF50,
			0xFF8BC34A, 0xFF795548, 0xFFD50000, 0xFFFFD600, 0xFF9E9E9E,
			0xFFAD1457, 0xFF009688 };

	private Context context;
	private OnFaceOprateListener listener;
	private int faceSize;

	public SelectFaceHelper(Context context, View panel) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		faceSize = (int) (24 * density);
		if (panel instanceof ViewGroup)
			((ViewGroup) panel).addView(createGrid(density),
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.listener = listener;
	}

	private View createGrid(float density) {
		int pad = (int) (8 * density);
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i <= NAMES.length; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				grid.addView(row);
			}
			View cell;
			if (i < NAMES.length) {
				ImageView image = new ImageView(context);
				image.setImageDrawable(createFace(i));
				image.setContentDescription(NAMES[i]);
				final int index = i;
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onFaceSelected(getFaceString(index));
					}
				});
				cell = image;
			} else {
				TextView delete = new TextView(context);
				delete.setText("删除");
				delete.setGravity(Gravity.CENTER);
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onFaceDeleted();
					}
				});
				cell = delete;
			}
			cell.setPadding(pad, pad, pad, pad);
			row.addView(cell, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// 最后一行补空位，保持各列等宽
		while (row.getChildCount() < COLUMNS)
			row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
		return grid;
	}

	private Drawable createFace(int index) {
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		drawable.getPaint().setColor(COLORS[index]);
		drawable.setIntrinsicWidth(faceSize);
		drawable.setIntrinsicHeight(faceSize);
		drawable.setBounds(0, 0, faceSize, faceSize);
		return drawable;
	}

	/** "[名称]"，整段显示为表情图 */
	private SpannableString getFaceString(int index) {
		String code = "[" + NAMES[index] + "]";
		SpannableString span = new SpannableString(code);
		span.setSpan(new ImageSpan(createFace(index), code), 0, code.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public interface OnFaceOprateListener {
		public void onFaceSelected(SpannableString spanEmojiStr);

		public void onFaceDeleted();
	}
}
