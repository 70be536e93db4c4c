/*
 * Lets the user add friends. A search row and a QR image open other screens, and the contacts row
 * opens the phone contact list. The WeChat, Moments, Weibo and QQ rows each open a full-screen
 * invite popup holding a text built from the user's Rrno and an optional message box. Pressing
 * share calls toShare with the platform index fixed when the popup opened; toShare fills that
 * platform's ShareSDK parameters with the app name, invite text, a download link and a cached icon
 * from initImagePath, then reports the outcome as a toast. For QQ the outcome goes through msgtype
 * and FriendThread, posted on the Handler made in onCreate.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 功能：添加好友页面
 * 
 */
public class AddFriendsActivity extends BaseActivity{
	private ImageButton left;
	private Button right;
	private TextView title;
	
	private RelativeLayout layout_search;//搜索
	private ImageView image_code;//二维码
	private TextView text_telphone;//手机通讯录好友
	private TextView text_weichat;//微信
	private TextView text_weichatmoment;//微信朋友圈
	private TextView text_sinaweibo;//新浪微博
	private TextView text_qq;//QQ好友
	
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private TextView text_content;//内容
	private EditText editText;//留言
	private TextView text_cancel;//取消
	private TextView text_share;//分享
	/**
	 * Created in onCreate on the UI thread, so FriendThread posted to it runs on that thread,
	 * whichever thread the QQ callback arrived on.
	 */
	private Handler handler;
	/**
	 * A single reusable runnable. Removing it before each post keeps at most one pending copy
	 * queued, so quick successive callbacks end in one toast for the latest msgtype.
	 */
	private FriendThread overlayThread;
	/**
	 * Written by the QQ callbacks just before they post FriendThread, which reads it when it runs
	 * to choose the toast text.
	 */
	private int msgtype=0;//分享结果:0 成功 ,1 失败 ,2取消
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addfriends);
		super.onCreate(savedInstanceState);
		handler = new Handler();
		overlayThread = new FriendThread();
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
		right=(Button)findViewById(R.id.title_btn_right);
		title=(TextView)findViewById(R.id.title_text);
		layout_search=(RelativeLayout)findViewById(R.id.layout);
		image_code=(ImageView)findViewById(R.id.imageview);
		text_telphone=(TextView)findViewById(R.id.textview);
		text_weichat=(TextView)findViewById(R.id.textview_0);
		text_weichatmoment=(TextView)findViewById(R.id.textview_1);
		text_sinaweibo=(TextView)findViewById(R.id.textview_2);
		text_qq=(TextView)findViewById(R.id.textview_3);
		
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("添加好友");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,SearchUserActivity.class);
				it.putExtra("keytype", "6");
				startActivity(it);
			}
		});
		image_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,CodeCaptureActivity.class);
				mContext.startActivity(it);
			}
		});
		// All five rows share the listener built by setListener(View), which tells them apart by
		// view id.
		setListener(text_telphone);
		setListener(text_weichat);
		setListener(text_weichatmoment);
		setListener(text_sinaweibo);
		setListener(text_qq);
	}
	
	private void setListener(View view){
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index passed to showContentDialog picks the branch in toShare: 0 WeChat, 1
				// Moments, 2 Weibo, 3 QQ.
				switch (v.getId()) {
				case R.id.textview://手机通讯录好友
					Intent it=new Intent(mContext,TelphoneListActivity.class);
					startActivity(it);
					break;
				case R.id.textview_0://微信
					showContentDialog(0);
					break;
				case R.id.textview_1://微信朋友圈
					showContentDialog(1);
					break;
				case R.id.textview_2://新浪
					showContentDialog(2);
					break;
				case R.id.textview_3://QQ
					showContentDialog(3);
					break;

				default:
					break;
				}
			}
		});
	}
	/**
	 * 邀请补充介绍内容框
	 */
	private void showContentDialog(final int type) {
		// The previous popup is dismissed before mWindow is replaced. This keeps one invite window
		// on screen, since a replaced window would otherwise stay shown with no field left to
		// close it.
		if (mWindow != null) {
			mWindow.dismiss();
		}
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_invite, null);
		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// findview0 has to run after the content view is inflated above, because it looks up the
		// popup's fields inside mViewGroup, and the text and click handlers below rely on those
		// fields.
		findview0();
		// For example, an Rrno of 10086 gives the invite text "我在人人GO,
		// 我的ID号是10086,快来和我一起发现更多附近...".
		String id=hm_rrgoApplication.getInstance_2().getUser_2().getRrno();
		text_content.setText("我在人人GO, 我的ID号是"+id+",快来和我一起发现更多附近...");
		text_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
		// type is final, so this handler keeps the platform index chosen when this popup was
		// opened.
		text_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toShare(type);
			}
		});
	}
	/**
	 * 分享
	 */
	private void toShare(int type) {
		// The popup closes before the platform share begins, so it does not sit over the share
		// screen.
		mWindow.dismiss();
		String url="http://203.0.113.10/download/mobile/index.php";
		switch (type) {
		case 0://微信
			// The WeChat, Moments and Weibo branches fill the same fields on their own ShareParams
			// type: the app name as title, the invite text as body, the typed message as comment,
			// the cached icon and the download link.
			Wechat.ShareParams sp1 = new Wechat.ShareParams();
			sp1.setTitle(mContext.getResources().getString(R.string.app_name));// 标题
			sp1.setText(text_content.getText().toString());// 内容
			sp1.setComment(editText.getText().toString());
			sp1.setImagePath(initImagePath());
			sp1.setTitleUrl(url); // 标题的超链接
			sp1.setUrl(url);
			Platform pf1 = ShareSDK.getPlatform(Wechat.NAME);

			// Each outcome toasts and dismisses right in the callback, unlike the QQ branch, which
			// routes through msgtype and FriendThread.
			pf1.setPlatformActionListener(new PlatformActionListener() {// 设置分享事件回调

				public void onError(Platform platform, int action,
						Throwable throwable) {
					XtomToastUtil.showShortToast(mContext,
							"分享失败");
					mWindow.dismiss();
				}

				public void onComplete(Platform platform, int action,
						HashMap<String, Object> hashMap) {
					XtomToastUtil.showShortToast(mContext,
							"分享成功");
					mWindow.dismiss();
				}

				public void onCancel(Platform platform, int action) {
					XtomToastUtil.showShortToast(mContext,
							"分享取消");
					mWindow.dismiss();
				}
			});
			// Sent as a web-page share, so url is what the post points to.
			sp1.setShareType(Platform.SHARE_WEBPAGE);
			pf1.share(sp1);
			break;
		case 1://微信朋友圈
			WechatMoments.ShareParams sp2 = new WechatMoments.ShareParams();
			sp2.setTitle(mContext.getResources().getString(R.string.app_name));// 标题
			sp2.setText(text_content.getText().toString());// 内容
			sp2.setComment(editText.getText().toString());
			sp2.setImagePath(initImagePath());
			sp2.setTitleUrl(url); // 标题的超链接
			sp2.setUrl(url);
			Platform pf2 = ShareSDK.getPlatform(WechatMoments.NAME);

			pf2.setPlatformActionListener(new PlatformActionListener() {// 设置分享事件回调
				public void onError(Platform platform, int action,
						Throwable throwable) {
					XtomToastUtil.showShortToast(mContext,
							"分享失败");
					mWindow.dismiss();
				}

				public void onComplete(Platform platform, int action,
						HashMap<String, Object> hashMap) {
					XtomToastUtil.showShortToast(mContext,
							"分享成功");
					mWindow.dismiss();
				}

				public void onCancel(Platform platform, int action) {
					XtomToastUtil.showShortToast(mContext,
							"分享取消");
					mWindow.dismiss();
				}
			});
			sp2.setShareType(Platform.SHARE_WEBPAGE);
			pf2.share(sp2);
			break;
		case 2://新浪微博
			SinaWeibo.ShareParams sp3 = new SinaWeibo.ShareParams();
			sp3.setTitle(mContext.getResources().getString(R.string.app_name));// 标题
			sp3.setText(text_content.getText().toString());// 内容
			sp3.setComment(editText.getText().toString());
			sp3.setImagePath(initImagePath());
			sp3.setTitleUrl(url); // 标题的超链接
			sp3.setUrl(url);
			Platform pf3 = ShareSDK.getPlatform(SinaWeibo.NAME);

			pf3.setPlatformActionListener(new PlatformActionListener() {// 设置分享事件回调

				public void onError(Platform platform, int action,
						Throwable throwable) {
					XtomToastUtil.showShortToast(mContext,
							"分享失败");
					mWindow.dismiss();
				}

				public void onComplete(Platform platform, int action,
						HashMap<String, Object> hashMap) {
					XtomToastUtil.showShortToast(mContext,
							"分享成功");
					mWindow.dismiss();
				}

				public void onCancel(Platform platform, int action) {
					XtomToastUtil.showShortToast(mContext,
							"分享取消");
					mWindow.dismiss();
				}
			});
			pf3.share(sp3);
			break;
		case 3://QQ
			QQ.ShareParams sp4 = new QQ.ShareParams();
			sp4.setTitle(mContext.getResources().getString(R.string.app_name));// 标题
			sp4.setText(text_content.getText().toString());// 内容
			sp4.setImagePath(initImagePath());
			sp4.setTitleUrl(url); // 标题的超链接
			// For QQ the download link is given only as the title link, the url field is empty,
			// and no comment is set.
			sp4.setUrl("");
			Platform pf4 = ShareSDK.getPlatform(QQ.NAME);
			mWindow.dismiss();
			// The callbacks only record 0 success, 1 failure or 2 cancel in msgtype and post
			// FriendThread, so the toast is shown from the handler's thread.
			pf4.setPlatformActionListener(new PlatformActionListener() {// 设置分享事件回调

				public void onError(Platform platform, int action,
						Throwable throwable) {
					msgtype = 1;
					handler.removeCallbacks(overlayThread);
					handler.post(overlayThread);
				}

				public void onComplete(Platform platform, int action,
						HashMap<String, Object> hashMap) {
					msgtype = 0;
					handler.removeCallbacks(overlayThread);
					handler.post(overlayThread);
				}

				public void onCancel(Platform platform, int action) {
					msgtype = 2;
					handler.removeCallbacks(overlayThread);
					handler.post(overlayThread);
				}
			});
			pf4.share(sp4);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取分享图片路径
	 */
	private String initImagePath() {
		// Returns the path of a PNG copy of the launcher icon under the cache directory, for
		// example <cache>images/share.png. The file is written only when it is missing, so later
		// shares reuse it. Any Throwable along the way makes the result null, and that null is
		// what the share params then get as the image path.
		String imagePath = null;
		try {
			String cachePath = XtomFileUtil.getCacheDir(mContext)+ "images/";
			File dirFile = new File(cachePath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			imagePath = cachePath + "share.png";
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
		log_i("imagePath:" + imagePath);
		return imagePath;
	}
	
	private void findview0() {
		text_content=(TextView)mViewGroup.findViewById(R.id.textview);
		editText=(EditText)mViewGroup.findViewById(R.id.edittext);
		text_cancel=(TextView)mViewGroup.findViewById(R.id.textview_1);
		text_share=(TextView)mViewGroup.findViewById(R.id.textview_2);
	}
	/**
	 * Runs through handler, so it runs on the UI thread. It closes the popup and turns msgtype 0,
	 * 1 or 2 into the success, failure or cancel toast.
	 */
	private class FriendThread implements Runnable {


		
		@Override
		public void run() {
			mWindow.dismiss();
			if (msgtype == 0) {
				XtomToastUtil.showShortToast(mContext,
						"分享成功");
			} else if (1 == msgtype) {
				XtomToastUtil.showShortToast(mContext,
						"分享失败");
			} else if (msgtype == 2) {
				XtomToastUtil.showShortToast(mContext,
						"分享取消");
			}
		}
	}
}
