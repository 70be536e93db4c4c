// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文字加左右两个按钮的对话框。按按钮不会关闭对话框，由监听器自己调用cancel()。
 * 对话框可重复使用：改文字、换监听器后再show()。
 */
public class HemaButtonDialog extends Dialog {
	private TextView textView;
	private Button leftButton;
	private Button rightButton;
	private OnButtonListener buttonListener;

	public HemaButtonDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (20 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth((int) (280 * density));

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(16);
		textView.setPadding(pad, pad, pad, pad);
		root.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		leftButton = new Button(context);
		rightButton = new Button(context);
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(HemaButtonDialog.this);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(HemaButtonDialog.this);
			}
		});
		setContentView(root);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public interface OnButtonListener {
		public void onLeftButtonClick(HemaButtonDialog dialog);

		public void onRightButtonClick(HemaButtonDialog dialog);
	}
}
