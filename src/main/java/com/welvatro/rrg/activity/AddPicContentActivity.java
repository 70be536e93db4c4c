/*
 * Edits a picture's description. Text passed in the content extra is preloaded into the field with
 * the cursor at its end, and the save button returns the edited text to the caller under the same
 * content key with RESULT_OK. An empty entry is refused with a toast and the screen stays open.
 * The back button finishes without setting any result.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;

import xtom.frame.util.XtomToastUtil;

/**
 * 功能：添加图片描述
 * 
 */
public class AddPicContentActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;// 内容
	private String value;//图片内容描述
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addpiccontent);
		super.onCreate(savedInstanceState);
		// value is read in getExras, which has to run during super.onCreate for this check to see
		// it. When isNull reports it empty, the field keeps its layout default.
		if(!isNull(value)){
			editText.setText(value);
			// Setting the selection to the length puts the cursor after the last character, for
			// example at 5 for a five-character description.
			editText.setSelection(value.length());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		editText = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void getExras() {
		value=mIntent.getStringExtra("content");
	}

	@Override
	protected void setListener() {
		title.setText("图片描述");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("保存");
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				content=editText.getText().toString();
				if (isNull(content)) {
					XtomToastUtil.showShortToast(mContext,"请添加图片描述");
				} else {
					// mIntent is the intent the caller's content extra was read from. It is
					// returned as the result, so the caller's other extras come back too, with
					// content replaced by the new text.
					mIntent.putExtra("content", content);
					setResult(RESULT_OK,	mIntent);
					finish();
				}
			}
		});
	}

}
