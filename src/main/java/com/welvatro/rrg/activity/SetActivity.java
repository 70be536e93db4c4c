/*
 * Settings screen that loads system contact and version data, then handles sharing, feedback,
 * about page, cache clearing, QQ chat, customer-service calls, update checks, an image-loading
 * toggle and logout. onCreate starts the init request, and the network worker reports back through
 * the four callback methods in order: before, server success or failure, then after. The init
 * result is stored in infor, which the QQ, phone and update handlers read and null-check before
 * use. A confirmed logout sends a request, and only its server success clears saved login state,
 * closes all activities and starts MainActivity again.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.UpGrade;
import com.welvatro.rrg.baidupush.PushUtils;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;

import xtom.frame.XtomActivityManager;
import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class SetActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private Button right;
	private ToggleButton toggleButton;
	private TextView text_share;
	private TextView text_feedback;
	private TextView text_aboutme;
	private TextView text_clearcache;
	private LinearLayout layout_qq;// QQ
	private TextView text_qq;
	private TextView text_checkupdate;
	private TextView exit;
	/**
	 * Stays null until the INIT request succeeds; click handlers that need it check for null
	 * first.
	 */
	private SysInitInfo infor;// 初始化信息
	private LinearLayout layout_telphone;// 客服电话
	private TextView text_telphone;
	/**
	 * Created once and shared by the update and logout prompts; its text, buttons and listener are
	 * overwritten each time it is shown.
	 */
	private HemaButtonDialog updateDialog;
	/**
	 * Read once when the screen is created; logout later uses its username and token.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// Results come back through callBeforeDataBack, then callBackForServerSuccess or
		// callBackForGetDataFailed, then callAfterDataBack.
		getNetWorker().init();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only INIT and CLIENT_LOGINOUT show a progress dialog; any other request type falls
		// through without one.
		switch (information) {
		case INIT:
			showProgressDialog("正在获取....");
			break;
		case CLIENT_LOGINOUT:
			showProgressDialog("正在退出...");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// The progress dialog is dismissed here for both success and failure, so the failure
			// callback only has to show a message.
			cancelProgressDialog();
			break;
		case CLIENT_LOGINOUT:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
			// Only the first element of the returned array is used.
			infor = sResult.getObjects().get(0);
			// For example, a sys_qq of 12345 is shown as "QQ 12345".
			text_qq.setText("QQ " + infor.getSys_qq());
			text_telphone.setText(infor.getSys_service_phone());
			break;
		// 退出登录
		case CLIENT_LOGINOUT:
			// 保存之前登陆成功的用户名
			XtomSharedPreferencesUtil.save(mContext, "username",
					user.getUsername());
			// 清除密码
			XtomSharedPreferencesUtil.save(mContext, "password", "");
			// 清除内存中系统登录用户信息
			hm_rrgoApplication.getInstance_2().setUser(null);
			// 设置非自动登录
			XtomSharedPreferencesUtil.save(mContext, "isAutoLogin", "false");

			// 重置启动标记
			XtomSharedPreferencesUtil.save(mContext, "isStarted", "false");

			// 退出当前所有的activity
			XtomActivityManager.finishAll();

			// 关闭push服务
			PushUtils.setBind(mContext, false);
			// 清除第三方
			HemaUtil.setThirdSave(mContext, false);
			// Releases the HemaChat instance obtained for this context as part of logout.
			releaseChat();
			// 重新打开主界面
			Intent it = new Intent(mContext, MainActivity.class);
			// Launched after every open activity has been finished, so MainActivity becomes a
			// fresh entry screen.
			startActivity(it);
			break;
		}
	}

	private void releaseChat() {
		HemaChat hc = HemaChat.getInstance(mContext);
		hc.release();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// Only a message is shown here; the progress dialog is dismissed in callAfterDataBack.
			showTextDialog("获取信息失败");
			break;
		case CLIENT_LOGINOUT:
			showTextDialog("退出登录失败");
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		title = (TextView) this.findViewById(R.id.title_text);
		right = (Button) this.findViewById(R.id.title_btn_right);
		toggleButton = (ToggleButton) this
				.findViewById(R.id.togglebutton0);
		text_share = (TextView) this.findViewById(R.id.textview_0);
		text_feedback = (TextView) this.findViewById(R.id.textview_1);
		text_aboutme = (TextView) this.findViewById(R.id.textview_2);
		text_clearcache = (TextView) this.findViewById(R.id.textview_3);
		// These ids are the keys the shared click listener switches on, including the two
		// LinearLayouts bound to textview ids.
		layout_qq = (LinearLayout) this.findViewById(R.id.textview_4);
		text_qq = (TextView) this.findViewById(R.id.textview_5);
		text_checkupdate = (TextView) this.findViewById(R.id.textview_6);
		exit = (TextView) this.findViewById(R.id.textview_7);
		layout_telphone = (LinearLayout) this.findViewById(R.id.textview_8);
		text_telphone = (TextView) this.findViewById(R.id.textview_9);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("设置");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetActivity.this.finish();
			}
		});
		// The preference is stored as the string "true" or "false"; a missing value leaves the
		// toggle unchecked.
		String onlyWifi = XtomSharedPreferencesUtil.get(mContext,
				"imageload_onlywifi");
		toggleButton.setChecked("true".equals(onlyWifi) ? true : false);

		// The listener is attached after setChecked, so restoring the saved state does not write
		// it back.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Updates the framework's global flag right away and also persists it for the
					// next launch.
					XtomConfig.IMAGELOAD_ONLYWIFI = true;
					XtomSharedPreferencesUtil.save(mContext,
							"imageload_onlywifi", "true");
				} else {
					XtomConfig.IMAGELOAD_ONLYWIFI = false;
					XtomSharedPreferencesUtil.save(mContext,
							"imageload_onlywifi", "false");
				}
			}
		});

		// These views share one id-based listener; the phone row gets its own listener below.
		setListener(text_share);
		setListener(text_aboutme);
		setListener(text_clearcache);
		setListener(text_feedback);
		setListener(layout_qq);
		setListener(text_checkupdate);
		setListener(exit);
		layout_telphone.setOnClickListener(new View.OnClickListener() {
			// Built lazily on the first click and reused afterwards; later calls only replace its
			// text.
			HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View v) {
				// Before INIT succeeds infor is null, so the phone is null too and a toast is
				// shown instead of the dialog.
				String phone = infor == null ? null : infor.getSys_service_phone();
				if (isNull(phone)) {
					XtomToastUtil.showShortToast(mContext, "抱歉，目前没有客服电话");
				} else {
					showButtonDialog("确认呼叫电话\n" + phone);
				}

			}

			private void showButtonDialog(String msg) {
				if (null == buttonDialog) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext
							.getResources().getColor(R.color.text_hong));
					buttonDialog.setButtonListener(new ButtonListener1());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		
	}

	/**
	 * One listener dispatches on the clicked view's id; an id with no matching case does nothing.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.textview_0:// 设置页面里的分享按钮
					showshare();
					break;
				case R.id.textview_1:
					Intent it= new Intent(mContext, FeedBackActivity.class);
					startActivity(it);
					break;
				case R.id.textview_2://跳转到关于我们的界面
					// Uses the application-level SysInitInfo, not infor, and appends the path
					// directly, so the base value must already end with a separator.
					String sys_web_service = SetActivity.this
							.getApplicationContext().getSysInitInfo()
							.getSys_web_service();
					String pathStr = sys_web_service + "webview/parm/aboutus";
					Intent itt = new Intent(mContext, ShowInternetPageActivity.class);
					itt.putExtra("name", "关于我们");
					itt.putExtra("path", pathStr);
					startActivity(itt);
					break;
				case R.id.textview_3:
					new ClearTask().execute();
					break;
				case R.id.textview_4:
					if (infor == null) {
						showTextDialog("获取信息失败");
						break;
					}
					// Opens a QQ chat through the mqqwpa scheme, with the uin set to the QQ number
					// from the init data.
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="
							+ infor.getSys_qq();
					startActivity(new Intent("android.intent.action.VIEW", Uri
							.parse(url)));
					break;
				case R.id.textview_6:
					if (infor == null) {
						showTextDialog("获取信息失败");
						break;
					}
					String lastversion = HemaUtil.getAppVersionForSever(mContext);
					String version = infor.getAndroid_last_version();
					// Compares the installed version with the server's android_last_version; only
					// a result of true offers the upgrade dialog.
					boolean f=HemaUtil.isNeedUpDate(lastversion, version);
					if(f){
						showContentDialog(1);//弹出更新软件版本
					}else{
						showTextDialog("已经是最新版本啦");
					}
					break;
				case R.id.textview_7:
					showContentDialog(2);//弹出对话框选择退出
					break;
				}
			}
		});
	}
   //展示对话框
	private void showContentDialog(int type) {
		// The text colour is set only when the dialog is created; a type other than 1 or 2 shows
		// whatever content was set last.
		if (updateDialog == null) {
			updateDialog = new HemaButtonDialog(mContext);
			updateDialog.setRightButtonTextColor(mContext.getResources()
					.getColor(R.color.hong));
		}
		if (type == 1) {
			updateDialog.setText("有新的软件版本\n是否升级？");
			updateDialog.setLeftButtonText("取消");
			updateDialog.setRightButtonText("升级");
			updateDialog.setButtonListener(new ButtonListener(type));
		} else if (type == 2) {
			updateDialog.setText("确定退出当前登录?");
			updateDialog.setLeftButtonText("取消");
			updateDialog.setRightButtonText("退出");
			updateDialog.setButtonListener(new ButtonListener(type));
		}
		updateDialog.show();
	}
	/*清除缓存*/
	private class ClearTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread: onPreExecute shows the progress dialog first and
			// onPostExecute dismisses it, so both dialogs stay on the UI thread.
			XtomImageCache imageCache = XtomImageCache
					.getInstance(SetActivity.this.mContext);
			imageCache.deleteCache(); // 删除图片缓存
			XtomVoicePlayer player = XtomVoicePlayer
					.getInstance(SetActivity.this.mContext);
			player.deleteCache();
			// The player is released after its cache is deleted.
			player.release();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在清除缓存");
		}

		@Override
		protected void onPostExecute(Void result) {
			cancelProgressDialog();
			showTextDialog("清除完成");
		}
	}
	/**分享的时候执行的操作*/
	private void showshare() {
		// The invite text comes from the application-level SysInitInfo; the image path may be null
		// when writing the icon fails.
		SysInitInfo initInfo = this.getApplicationContext().getSysInitInfo();
		String text = initInfo.getMsg_invite();
		ShareUtil share = new ShareUtil(mContext, "0", mContext.getResources()
				.getString(R.string.app_name), text, getLogoImagePath(), "0");
		share.showShare();
	}
	/**获取ICON图标的路径*/
	private String getLogoImagePath() {
		// Writes the launcher icon to the cache directory's images/icon.png on the first call and
		// returns that same path afterwards; any error makes the result null.
		String imagePath;
		try {
			String cachePath_internal = XtomFileUtil.getCacheDir(mContext)
					+ "/images/";
			File dirFile = new File(cachePath_internal);
			if (!dirFile.exists()) {
				// The images directory may not exist on first use, so it is created before the
				// file.
				dirFile.mkdirs(); // 创建目录
			}
			imagePath = cachePath_internal + "icon.png";
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(mContext
						.getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos); // 压缩后写入文件
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
		log_i("imagePath=" + imagePath);
		return imagePath;
	}
	
	/**
	 * The type passed in decides the right-button action: 1 starts an upgrade and 2 sends the
	 * logout request.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		private int type;
		private UpGrade upGrade;// 下载
		public ButtonListener(int type) {
			this.type = type;
		}

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			if (type == 1) {
				// A new UpGrade is created on each confirmation and given the init data that holds
				// the version information.
				upGrade = new UpGrade(mContext);
				upGrade.upGrade(infor);
			} else if (type == 2) {
				// Logout state is cleared only when this request succeeds, in the CLIENT_LOGINOUT
				// case of callBackForServerSuccess.
				getNetWorker().clientLoginout(user.getToken());
			}
		}
	}
	/**点击客服电话*/
	private class ButtonListener1 implements HemaButtonDialog.OnButtonListener{

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// This dialog is shown only after a non-empty phone was read from infor, so infor is
			// already set when the call is confirmed.
			String phone=infor.getSys_service_phone();
			  // ACTION_CALL places the call directly, without the dialer's confirmation step, and
			  // requires the CALL_PHONE permission.
			  Intent intent = new Intent(Intent.ACTION_CALL,
					  Uri.parse("tel:" + phone));
			  mContext.startActivity(intent);
		}
		
	}
}
