/*
 * Edits a longer text, such as a circle description, and hands it back to the caller. getExras
 * reads the title, starting value and requestCode from the intent, findView binds the views, and
 * onCreate fills the field and may set a hint. The save button checks the text and returns it as
 * the "data" extra with RESULT_OK.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;

/**
 * 设置条目后，点击进入该界面设置
 *
 */
public class SetShopContentActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;
	private String name,value;
	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopcontent);
		super.onCreate(savedInstanceState);
		title.setText(name);
		// value and editText are only set in getExras and findView, so those must have run inside
		// super.onCreate before this point.
		if (!isNull(value)) {
			editText.setText(value);
			editText.setSelection(value.length());
		}
		// Only textview_1 gets a hint here; other codes keep the layout's hint.
		if(requestCode == R.id.textview_1){
			editText.setHint("请输入圈子介绍");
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
		value=mIntent.getStringExtra("value");
		name = mIntent.getStringExtra("name");
		requestCode = mIntent.getIntExtra("requestCode", 0);
	}

	@Override
	protected void setListener() {
		title.setText(name);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("保存");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content=editText.getText().toString();
				// Empty text shows a dialog and leaves the screen open with no result.
				if(isNull(content)){
					showTextDialog("内容不能为空，请重新填写");
					return;
				}else{
					// requestCode picks the rule: textview_1 is length-checked, while textview_3
					// is saved as entered.
					switch (requestCode) {
						case R.id.textview_1:
							// Only text up to 300 chars is saved, so 300 is the most.
							if(content.length()>300){
								showTextDialog("圈子说明不能超过300字，请重新填写");
								return;
							}
							mIntent.putExtra("data", content);
							setResult(RESULT_OK, mIntent);
							finish();
							break;
						case R.id.textview_3:
							mIntent.putExtra("data", content);
							setResult(RESULT_OK, mIntent);
							finish();

							break;
						// With any other requestCode the save button does nothing, so the screen
						// stays open and no result is set.
						default:
							break;
					}
				}
			}
		});
	}
}
