/*
 * Hosts a four-tab bottom bar that swaps fragments inside one container, keeps a dot on the social
 * tab in step with pending counts, and ties a push-service registration to the signed-in user.
 * onCreate shows the home fragment, or the social one when the intent's "flag" extra is "1",
 * registers push and sets isStart. onResume reruns the upgrade check, retries push registration
 * while no receiver exists, and recounts the dot once isStart is true. Push broadcasts either
 * carry device ids, which saveDevice sends to the server, or signal a new message, which triggers
 * the same recount. onDestroy stops push and unregisters the receiver.
 */
package com.welvatro.rrg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseFragmentActivity;
import com.welvatro.rrg.Fragment.CenterFragment;
import com.welvatro.rrg.Fragment.FirstPageFragment;
import com.welvatro.rrg.Fragment.ShopFragment;
import com.welvatro.rrg.Fragment.SocialFragment;
import com.welvatro.rrg.R;
import com.welvatro.rrg.UpGrade;
import com.welvatro.rrg.baidupush.PushUtils;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class MainActivity extends BaseFragmentActivity {
	private LinearLayout layout_firstpage;// 首页
	private ImageView image_fristpage,image_center,image_notice;
	private TextView text_fristpage,text_order,text_notice,text_center;
	private RelativeLayout layout_order,layout_notice;
	private LinearLayout layout_center;
	/**
	 * Starts at 0, so the first back press is always at least 2000 ms after it and shows the
	 * toast.
	 */
	private long time;// 记录第一次按键时间
	private PushReceiver pushReceiver;
	private FirPagDBClient mClient;
	/**
	 * Static, so each new instance of this activity overwrites it in findView with its own dot
	 * view; showNoticePoint and hideNoticePoint act on whichever view was bound last.
	 */
	public static ImageView notice_point;
	/**
	 * Null when the intent has no "flag" extra; onCreate compares with "1".equals, so null simply
	 * keeps the home tab.
	 */
	private String flag;
	private boolean isStart = false;// 用于判断是否页面数据已加载完毕
	private ImageView image_order;
	private UpGrade upGrade;//系统升级
	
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
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		layout_firstpage = (LinearLayout) findViewById(R.id.layout_0);
		image_fristpage = (ImageView)findViewById(R.id.imageview_0);
		text_fristpage = (TextView)findViewById(R.id.textview_0);
		layout_order = (RelativeLayout) findViewById(R.id.layout_1);
		image_order = (ImageView)findViewById(R.id.imageview_1);
		text_order = (TextView)findViewById(R.id.textview_1);
		layout_notice= (RelativeLayout) findViewById(R.id.layout_2);
		image_notice = (ImageView)findViewById(R.id.imageview_2);
		notice_point = (ImageView)findViewById(R.id.imageview_5);
		text_notice = (TextView)findViewById(R.id.textview_2);
		layout_center = (LinearLayout) findViewById(R.id.layout_3);
		image_center = (ImageView)findViewById(R.id.imageview_3);
		text_center = (TextView)findViewById(R.id.textview_3);
	}

	@Override
	protected void getExras() {
		// Only the value "1" changes behaviour, and only at creation time.
		flag = mIntent.getStringExtra("flag");
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// notice_point and flag are read right after super.onCreate, so findView and getExras must
		// have run by then; the layout is set first so the views can be found.
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		upGrade = new UpGrade(mContext);//系统升级
		hideNoticePoint();// 初始隐藏社交未处理圆点
		// With flag "1" the home fragment is still added first, then hidden when the social
		// fragment is shown; the tab icons are not updated here, because only the click listeners
		// change them.
		ChangeFragment(FirstPageFragment.class);//首页
		if ("1".equals(flag)) {
			ChangeFragment(SocialFragment.class);// 社交
		}
		startPush();// 注册推送
		// 初始化
		ShareSDK.initSDK(this);
		// Set last, so checkPoint runs on every onResume after creation, including the first one.
		isStart = true;
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the receiver is unregistered while the activity is still
		// alive.
		ShareSDK.stopSDK(this);
		stopPush();
		super.onDestroy();
	}
	
	/**
	 * 关闭推送服务
	 */
	private void stopPush() 
	{
		// Stops the push service, clears the bound flag so a later startPush calls startWork
		// again, then drops the receiver.
		PushManager.stopWork(getApplicationContext());
		PushUtils.setBind(mContext, false);
		unregisterPushReceiver();
	}
	@Override
	protected void onResume() {
		super.onResume();
		upGrade.check();//系统升级
		// pushReceiver stays null until startPush finds a signed-in user, so this retries on each
		// resume, for example after the user logs in from another screen.
		if (pushReceiver == null) {
			startPush();// 启动后才登录的用户也注册推送
		}
		if (isStart) {
			checkPoint();
		}
	}
	
	/**
	 * Shows the dot when either source is non-zero: the sum of every row's count in the local
	 * table, or the "count" preference. Example: rows "2" and "3" with no preference give count 5
	 * and c 0, so the dot shows; no rows and preference "0" hide it.
	 */
	private void checkPoint() {
		mClient = FirPagDBClient.get(getApplication());
		int count = 0;
		// 获取处理项list集合，对应首页
		ArrayList<FirPagCount> counts = mClient.select();
		// 如果有数据，对数据进行处理
		if (counts != null && counts.size() > 0) {
			for (int i = 0; i < counts.size(); i++) {
				FirPagCount fcount = counts.get(i);
				count = count + Integer.parseInt(fcount.getcount());
			}
		}
		// A missing or empty preference is treated as "0" so that parseInt gets a number.
		String count_n = XtomSharedPreferencesUtil.get(mContext, "count");//从SharedPreferences中取数据
		if (isNull(count_n)) {
			count_n = "0";
		}
		int c = Integer.parseInt(count_n);
		if (c == 0 && count == 0) {
			hideNoticePoint();
		} else {
			showNoticePoint();
		}
	}
	// 点击两次退出
	@Override
	protected boolean onKeyBack() {
		// Example: a press at t shows the toast and stores t; a press at t+1500 gives 1500 < 2000
		// and finishes; a press at t+2500 shows the toast again and restarts the window.
		if (System.currentTimeMillis() - time >= 2000) {
			XtomToastUtil.showShortToast(mContext, "再按一次返回键退出程序");
			time = System.currentTimeMillis();
		} else {
			finish();
		}
		return true;
	}

	@Override
	protected void setListener() {
		// Each of the four listeners sets its own tab to the "_s" icon and main_p colour and the
		// other three to "_n" and main_n, then shows its fragment.
		layout_firstpage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首页
				image_fristpage.setImageResource(R.drawable.homepage_s);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_p));
				// 微商城
				image_order.setImageResource(R.drawable.weishop_n);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_n));
				//社交
				image_notice.setImageResource(R.drawable.social_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n));
				//个人中心
				image_center.setImageResource(R.drawable.center_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_n));
				ChangeFragment(FirstPageFragment.class);//首页
			}
		});
		// 微商城
		layout_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首页
				image_fristpage.setImageResource(R.drawable.homepage_n);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n));
				// 微商城
				image_order.setImageResource(R.drawable.weishop_s);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_p));
				//社交
				image_notice.setImageResource(R.drawable.social_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n));
				//个人中心
				image_center.setImageResource(R.drawable.center_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_n));
				ChangeFragment(ShopFragment.class);//微商城
			}
		});
		// 社交
		layout_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The social tab needs a user; without one it opens LoginActivity and leaves the
				// current tab and fragment as they are.
				User user = hm_rrgoApplication.getInstance_2().getUser_2();
				if (user == null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					// 首页
					image_fristpage.setImageResource(R.drawable.homepage_n);
					text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n));
					// 微商城
					image_order.setImageResource(R.drawable.weishop_n);
					text_order.setTextColor(mContext.getResources().getColor(R.color.main_n));
					//社交
					image_notice.setImageResource(R.drawable.social_s);
					text_notice.setTextColor(mContext.getResources().getColor(R.color.main_p));
					//个人中心
					image_center.setImageResource(R.drawable.center_n);
					text_center.setTextColor(mContext.getResources().getColor(R.color.main_n));
					ChangeFragment(SocialFragment.class);//社交
				}
			}
		});
		// 我的
		layout_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首页
				image_fristpage.setImageResource(R.drawable.homepage_n);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n));
				// 微商城
				image_order.setImageResource(R.drawable.weishop_n);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_n));
				//社交
				image_notice.setImageResource(R.drawable.social_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n));
				//个人中心
				image_center.setImageResource(R.drawable.center_s);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_p));
				ChangeFragment(CenterFragment.class);//个人中心
			}
		});
	}

	/**
	 * 显示圆点
	 */
	public void showNoticePoint() {
		notice_point.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏圆点
	 */
	public void hideNoticePoint() {
		notice_point.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Fragments are tagged with their class name, created once through the no-argument constructor
	 * and afterwards only hidden or shown, so each keeps its state between tab switches. Every
	 * other fragment the manager holds is hidden in the same transaction.
	 */
	@SuppressWarnings("unchecked")
	public void ChangeFragment(
			@SuppressWarnings("rawtypes") Class<? extends Fragment> fragment_class) {
		// 获取Fragment管理对象
		FragmentManager fragmentManager = getSupportFragmentManager();
		// 获取目标Fragment标签
		String tag = fragment_class.getName();
		// 获取目标Fragment事务
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// 获取目标Fragment
		Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
		// 判断目标Fragment是否存在
		if (targetFragment == null) {
			// Only reached the first time a class is requested; later calls find it by tag.
			try {
				// 目标Fragment不存在,根据class对象创建
				targetFragment = fragment_class.newInstance();
				// 事务中操作目标Fragment
				fragmentTransaction.add(R.id.fragment_contentview,
						targetFragment, tag);
			} catch (Exception e) {
			}
		}

		// 存储所有需要隐藏的Fragment
		List<Fragment> fragments = fragmentManager.getFragments();
		// Null-checked before the loop, which hides everything except the target.
		if (fragments != null) {
			// 隐藏所有Fragment
			for (Fragment frg : fragments) {
				if (!frg.equals(targetFragment)) {
					fragmentTransaction.hide(frg);
				}
			}
		}
		// 显示目标Fragment
		fragmentTransaction.show(targetFragment);

		// 提交事务
		fragmentTransaction.commit();
	}
	
	/**
	 * 推送服务注册
	 */
	private void startPush() {
			// Nothing is registered without a signed-in user. If not yet bound, startWork is
			// called with the "api_key" meta-data and the ids arrive later in the userId
			// broadcast; if already bound, the stored ids are sent at once. In both cases the
			// receiver is registered.
			User user = hm_rrgoApplication.getInstance_2().getUser_2();
			if (user == null) {
				log_i("未登录，无需启动推动服务");
			} else {
				if (!PushUtils.hasBind(getApplicationContext())) {
					PushManager.startWork(getApplicationContext(),
							0,
							PushUtils.getMetaValue(MainActivity.this, "api_key"));
				} else {
					String userid = PushUtils.getuid(getApplicationContext());
					String channelid = PushUtils.getChannelId(getApplicationContext());
					saveDevice(userid, channelid);
				}
				// 注册广播接收
				registerPushReceiver();
			}
	}
	
	/**
	 * 注册广播，用户接收百度推送服务返回的数据
	 */
	private void registerPushReceiver() {
		// The guard keeps repeated calls from onCreate and onResume to a single registration.
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			// 注册Service返回
			IntentFilter mFilter = new IntentFilter(
					"com.welvatro.rrg.baidupush.userId");
			mFilter.addAction("com.welvatro.rrg.baidupush.msg");
			// Only this app may send these: not exported from Android 13, a signature permission before it
			if (Build.VERSION.SDK_INT >= 33)
				registerReceiver(pushReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			else
				registerReceiver(pushReceiver, mFilter, getPackageName() + ".permission.PUSH", null);
		}
	}
	/**
	 * 百度推送广播接收器
	 */
	private class PushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}

		private void handleEvent(Intent intent) {
			String action = intent.getAction();
			// The userId action carries the ids that saveDevice uploads; the msg action only
			// recounts the dot.
			if ("com.welvatro.rrg.baidupush.userId".equals(action)) {// 返回值：userId，channel_id
				String userid = intent.getStringExtra("userId");
				String channelid = intent.getStringExtra("channel_id");
				saveDevice(userid, channelid);
			} else if ("com.welvatro.rrg.baidupush.msg".equals(action)) {
				checkPoint();
			}
		}
	}
	/**
	 * 取消广播服务
	 */
	private void unregisterPushReceiver() {
		// Unregisters only if a receiver was registered; the field itself is not reset.
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
		}
	}
	/**
	 * 保存百度推送设备信息
	 * 
	 * @param deviceid
	 * @param channelId
	 */
	public void saveDevice(String deviceid, String channelId) {
		// Uses the current user's token; in this class it is reached through startPush, which has
		// already found a user, or through the receiver that only startPush registers.
		String token = hm_rrgoApplication.getInstance_2().getUser_2().getToken();
		getNetWorker().deviceSave(token, deviceid,
				"2", channelId);

	}

}
