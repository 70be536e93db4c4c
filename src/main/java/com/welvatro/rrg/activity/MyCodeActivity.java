/*
 * Shows a user's QR card. onCreate requests the user named by the "id" extra, using the logged-in
 * user's token. A CLIENT_GET success passes the first returned User to init, which loads the code
 * image and the avatar and sets the nickname. The shop code layout is reused, so its views are
 * found by generic ids. A progress dialog wraps CLIENT_GET, and a network failure shows a fixed
 * message.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * 用户的二维码名片（二维码、头像、昵称），与店铺二维码同一布局
 */
public class MyCodeActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title, text_nickname;
	private ImageView image_code, image_avatar;
	/**
	 * User id from the "id" extra. It is set in getExras and sent with CLIENT_GET.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopcode);
		super.onCreate(savedInstanceState);
		User user = hm_rrgoApplication.getInstance_2().getUser_2();
		// This relies on super.onCreate having already set id through getExras. The token is the
		// current user's, while id picks whose card is shown.
		getNetWorker().clientGet(user.getToken(), id);
	}

	/**
	 * The two images are loaded in separate try blocks, so a bad QR code URL does not stop the
	 * avatar from loading.
	 */
	private void init(User infor) {
		try {
			URL imageurl = new URL(infor.getCodeurl());
			// The load is handed to imageWorker, which fills the view when the image arrives.
			imageWorker.loadImage(new XtomImageTask(image_code, imageurl, mContext));
		} catch (MalformedURLException e) {
			// A value that cannot be parsed as a URL falls back to the default image.
			image_code.setImageResource(R.drawable.default_image);
		}
		try {
			URL imageurl = new URL(infor.getAvatar());
			imageWorker.loadImage(new XtomImageTask(image_avatar, imageurl, mContext));
		} catch (MalformedURLException e) {
			image_avatar.setImageResource(R.drawable.default_avatar);
		}
		text_nickname.setText(infor.getNickname());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showProgressDialog("正在获取...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			init(uResult.getObjects().get(0));
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		// In the shared layout, the QR code goes into imageview and the avatar into imageview_0.
		image_code = (ImageView) findViewById(R.id.imageview);
		image_avatar = (ImageView) findViewById(R.id.imageview_0);
		text_nickname = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("二维码名片");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
