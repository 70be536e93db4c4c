/*
 * Lets the user edit one text value and hands it back to the screen that opened it. The caller's
 * intent supplies a title, a starting value and a requestCode, which is the id of the view that
 * opened this screen. getExras stores these, findView binds the views, and onCreate fills the
 * field and picks the keyboard type or hint from requestCode. On the title bar's confirm button,
 * the text is checked against a rule chosen by the same requestCode. Text that passes is put into
 * the intent as the "data" extra, returned with RESULT_OK, and the screen closes; a failed check
 * shows a toast and keeps the screen open.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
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
 * 一些参数设定界面
 *
 */
public class SetInputActivity extends BaseActivity{
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;
	private String name,value;
	/**
	 * View id from the caller that chooses both the input setup and the check run on save. It is 0
	 * when the extra is missing, which matches no case, so the text is then accepted with only the
	 * empty check.
	 */
	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and value and editText are read right after it.
		// They are only assigned in getExras and findView, so those must have run by this point,
		// against this layout.
		setContentView(R.layout.activity_setinput);
		super.onCreate(savedInstanceState);
		if (!isNull(value)) {
			editText.setText(value);
			// Putting the cursor after the old value lets the user keep typing at the end.
			editText.setSelection(value.length());
		}
		if (requestCode == R.id.layout_1) {// 手机号
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			CharSequence text = editText.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		} else if (requestCode == R.id.linearlayout) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		} else if (requestCode == R.id.layout_2) {// 邮政编码
			editText.setInputType(InputType.TYPE_CLASS_NUMBER );
		}  else if (requestCode == R.id.layout_3) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER );
		} else if(requestCode==R.id.textview_12){
			// These two codes only change the hint and keep the layout's input type.
			editText.setHint("请输入个性化标签，并用空格隔开");
		} else if(requestCode==R.id.textview_11){
			editText.setHint("请输入商品标签，并用空格隔开");
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult) {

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
		name = mIntent.getStringExtra("name");
		value=mIntent.getStringExtra("value");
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
		right.setText("确定");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyid = editText.getText().toString();
				// Pattern for one CJK unified ideograph in the range U+4E00 to U+9FA5. The loops
				// below test each char against it to count such characters.
				String content = "^[\u4E00-\u9FA5]+$";
				char str[] = keyid.toCharArray();
				// count is shared by the cases, but only one case runs per click, so it starts at
				// 0 each time.
				int count = 0;
				char ch;
				// Empty input is rejected before any per-field rule runs.
				if(isNull(keyid)){
					XtomToastUtil.showShortToast(mContext,"内容不得为空,请重新填写");
				} else {
					switch (requestCode){
						case R.id.textview_0:
							if(keyid.length() > 4){
								XtomToastUtil.showShortToast(mContext,"昵称不能超过4个字,请重新填写");
							} else{
								// The result goes back on the intent that started this screen,
								// under the key "data".
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK, mIntent);
								finish();
							}
							break;
						case R.id.textview_1:
							for (int i = 0; i < str.length; i++) {
								ch = str[i];
								if(String.valueOf(ch).matches(content)){
									count++;
								}
							}
							// Each ideograph weighs two, since count is added to the full length:
							// "ab中文" gives 4 + 2 = 6. Sixteen ideographs weigh 32, so at most 8
							// fit under this limit of 16.
							int length = count + keyid.length();
							if(length > 16){
								XtomToastUtil.showShortToast(mContext,"输入内容不能超过16个字符,请重新填写");
							}
							else {
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK, mIntent);
								finish();
							}
							break;
						case R.id.textview_2:
							if(keyid.length() > 20){
								XtomToastUtil.showShortToast(mContext,"个性签名不能超过20个字");
							} else{
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK,mIntent);
								finish();
							}
							break;
						case R.id.textview_3:
							if(keyid.length() > 50){
								XtomToastUtil.showShortToast(mContext,"个性化标签不能超过50个字");
							} else{
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK,mIntent);
								finish();
							}
							break;
						case R.id.textview_4:
							// The only email check is that an @ appears somewhere, so "a@" passes.
							if(!keyid.contains("@")){
								XtomToastUtil.showShortToast(mContext,"请填写正确格式的邮箱");
							} else{
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK, mIntent);
								finish();
							}
							break;
						case R.id.textview_5:
							if(keyid.length() > 10){
								XtomToastUtil.showShortToast(mContext,"商品名称不能超过10个字");
							} else{
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK, mIntent);
								finish();
							}
							break;
						case R.id.textview_11:
							for (int i = 0; i < str.length; i++) {
								ch = str[i];
								if(String.valueOf(ch).matches(content)){
									count++;
								}
							}
							// Same weighting as above, with the same limit of 16.
							int length1 = count + keyid.length();
							if(length1 > 16){
								XtomToastUtil.showShortToast(mContext,"输入内容不能超过16个字符,请重新填写");
							}
							else {
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK, mIntent);
								finish();
							}
							break;
						case R.id.layout_0:
							for (int i = 0; i < str.length; i++) {
								ch = str[i];
								if(String.valueOf(ch).matches(content)){
									count++;
								}
							}
							// Weighted the same way with a limit of 8: four ideographs (4 + 4 = 8)
							// pass, but five (5 + 5 = 10) do not.
							int length2 = keyid.length() + count;
							if(length2 > 8){
								XtomToastUtil.showShortToast(mContext,"输入内容不能超过8个字符,请重新填写");
							} else {
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK, mIntent);
								finish();
							}
							break;
						case R.id.layout_1:
							if(keyid.length() > 12){
								XtomToastUtil.showShortToast(mContext,"电话不能超过12位,请重新填写");
							} else {
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK, mIntent);
								finish();
							}
							break;
						case R.id.layout_2:
							// Postal codes must be exactly six characters, so both shorter and
							// longer input is refused.
							if(keyid.length() != 6){
								XtomToastUtil.showShortToast(mContext,"邮政编码位数不对,请重新填写");
							} else {
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK,mIntent);
								finish();
							}
							break;
						case R.id.layout1:
							if(keyid.length() > 12){
								XtomToastUtil.showShortToast(mContext,"圈子名称不能超过12个字");
							} else {
								mIntent.putExtra("data", keyid);
								setResult(RESULT_OK, mIntent);
								finish();
							}
							break;
						// Any other requestCode, including textview_12 and 0, returns the text
						// with no check beyond it being non-empty.
						default:
							mIntent.putExtra("data", keyid);
							setResult(RESULT_OK, mIntent);
							finish();
							break;
					}
				}
			}
		});//保存
	}

}
