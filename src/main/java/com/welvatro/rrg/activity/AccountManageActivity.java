/*
 * Shows the account-management screen: it fills in the signed-in user's email from the
 * application's User, hides the login-password row and its divider when HemaUtil.isThirdSave
 * reports true, and sends each row to its own screen. The login and payment password rows both
 * open ChangePwdActivity and differ only in the keytype extra. The recovery row opens
 * FindBackPwdActivity. The email row opens BindEmailActivity for a result, and an OK result writes
 * the new email to both the label and the held User object.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

public class AccountManageActivity extends BaseActivity{
	private ImageButton left;
	private TextView title;
	private Button right;	
	private TextView txt_login;//登录密码修改
	private ImageView image_xian;//图线
	private TextView text_pay;//支付密码修改
	private TextView text_findback;//找回支付密码
	private LinearLayout layout_email;//修改邮箱
	private TextView text_email;//邮箱
	
	/**
	 * Kept from onCreate so onActivityResult can write the new email back without fetching the
	 * user again.
	 */
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because text_email and the other fields are
		// assigned only in findView, yet they are used right after the super call. The base setup
		// must therefore find the views in an already inflated layout.
		setContentView(R.layout.activity_accountmanage);
		super.onCreate(savedInstanceState);
		user=hm_rrgoApplication.getInstance_2().getUser_2();
		text_email.setText(user.getEmail());
		// The row and its divider line change together, so no stray separator is left when the
		// login-password entry is hidden.
		if(HemaUtil.isThirdSave(mContext)){
			txt_login.setVisibility(View.GONE);
			image_xian.setVisibility(View.GONE);
		}else{
			txt_login.setVisibility(View.VISIBLE);
			image_xian.setVisibility(View.VISIBLE);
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
		left=(ImageButton)findViewById(R.id.title_btn_left);
		title=(TextView)findViewById(R.id.title_text);
		right=(Button)findViewById(R.id.title_btn_right);
		txt_login=(TextView)findViewById(R.id.textview_0);
		image_xian=(ImageView)findViewById(R.id.imageview);
		text_pay=(TextView)findViewById(R.id.textview_1);
		text_findback=(TextView)findViewById(R.id.textview_2);
		layout_email=(LinearLayout)findViewById(R.id.textview_3);
		text_email=(TextView)findViewById(R.id.textview_4);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("账户管理");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,ChangePwdActivity.class);
				// keytype tells ChangePwdActivity which password to change: "1" here for the login
				// password, "2" below for the payment password.
				it.putExtra("keytype", "1");
				startActivity(it);
			}
		});
		text_pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,ChangePwdActivity.class);
				it.putExtra("keytype", "2");
				startActivity(it);
			}
		});
		text_findback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,FindBackPwdActivity.class);
				it.putExtra("type", "2");
				it.putExtra("flag", "1");
				startActivity(it);
			}
		});
		layout_email.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,BindEmailActivity.class);
				it.putExtra("value", text_email.getText().toString());
				// The current email goes along as value. R.id.layout serves only as the request
				// code, and onActivityResult matches the same id to know that the email screen
				// answered.
				startActivityForResult(it, R.id.layout);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK, such as backing out of the email screen, leaves both the
		// shown email and the User unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case R.id.layout://修改邮箱
				String email=data.getStringExtra("data");
				text_email.setText(email);
				user.setEmail(email);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
