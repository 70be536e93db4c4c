/*
 * Drives a three-tab social screen (chat notices, address book, circles) whose active tab is
 * tracked in flag as 1, 2 or 3; title clicks switch the tab and load its data lazily the first
 * time. Requests go out through getNetWorker and come back in the callback methods, which branch
 * on BaseHttpInformation, update the shared lists and call freshdata to rebuild the adapter of the
 * current tab. Chat counts are read from the local FirPagDBClient store on resume, on unhide and
 * on chatFresh, then a server notice-count request follows and checkCount toggles the host
 * MainActivity's notice dot. The address tab adds a letter overlay window on first use, removed
 * again in onDestroy; the circle tab loads hot topics, then pages of circles.
 */
package com.welvatro.rrg.Fragment;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseFragment;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.AddFriendsActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.SelectCircleActivity;
import com.welvatro.rrg.adapter.CircleFragementAdapter;
import com.welvatro.rrg.adapter.UserAddressListAdapter;
import com.welvatro.rrg.chat.ChatListAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CircleListInfor;
import com.welvatro.rrg.module.NoticeCountInfor;
import com.welvatro.rrg.module.SubjectInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.util.PinyinUserComparator;
import com.welvatro.rrg.view.LetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 社交页：聊天、通信录、圈子
 */

public class SocialFragment extends BaseFragment implements ChatFresh.ChatFreshListener, HemaChat.ChatNoticeListener {

	/**
	 * Shown while a tab's first request runs; hidden again by callAfterDataBack for client,
	 * notice-count and circle results, and by refreshData on the chat tab.
	 */
	private ProgressBar progressBar;
	/**
	 * Supplies the token for every request; releaseChat only releases the chat when it is
	 * non-null.
	 */
	private User user;

	// 聊天
	private NoticeCountInfor countInfor;
	/**
	 * Opened lazily by refreshData and closed in onDestroy.
	 */
	private FirPagDBClient firPagDBClient;
	/**
	 * Created on the first notice-count success while the chat tab is active, around the counts
	 * list.
	 */
	private ChatListAdapter adapter;

	private LinearLayout title_addresslist, title_notice, title_circle;
	private ImageView image_addresslist, image_notice, image_circle;
	private XtomListView mListView_notice, mListView_addresslist,
			mListView_circle;
	private RefreshLoadmoreLayout layout_notice, layout_addresslist,
			layout_circle;
	private ImageButton right;
	// 通信录
	private UserAddressListAdapter adapter_address;
	private LetterListView letterList;
	private LinearLayout layout_letter;
	/**
	 * Letter to first list position, re-read from the address adapter after each setList.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Created with overlayThread on the first address-tab click, so letter touches rely on that
	 * click having happened.
	 */
	private Handler handler;
	private OverlayThread overlayThread;
	private TextView overlay;
	private PinyinUserComparator pinyinComparator;
	/**
	 * Non-null only once initOverlay has added the overlay; onDestroy uses that to decide whether
	 * to remove it.
	 */
	private WindowManager windowManager;
	// 当前标志位
	private int flag = 1;

	/**
	 * Cleared and refilled in place by refreshData, so the list handed to ChatListAdapter at
	 * creation stays the same object.
	 */
	private ArrayList<FirPagCount> counts = new ArrayList<FirPagCount>();
	/**
	 * True until the first address-tab click, which starts the request and builds the comparator,
	 * handler and overlay.
	 */
	private boolean isFirst_address = true;
	private ArrayList<User> users = new ArrayList<User>();// 用来存储通信录lsit
	// 圈子
	private boolean isFirst_circle = true;
	/**
	 * Both circle lists are given to CircleFragementAdapter by reference, so clear/addAll here
	 * followed by notifyDataSetChanged updates it.
	 */
	private ArrayList<SubjectInfor> subjects = new ArrayList<SubjectInfor>();
	private ArrayList<CircleListInfor> circles = new ArrayList<CircleListInfor>();
	private CircleFragementAdapter adapter_circle;
	/**
	 * Page index of the circle list: reset to 0 on refresh, incremented on load-more, decremented
	 * when a load-more fails so the next try asks for the same page (page 2 fails -> back to 1 ->
	 * next load-more asks for 2 again).
	 */
	private int page_circle = 0;
	// 经纬度
	private String lng;
	private String lat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_social);
		super.onCreate(savedInstanceState);
		user=hm_rrgoApplication.getInstance_2().getUser_2();
		right.setVisibility(View.INVISIBLE);
		lng = XtomSharedPreferencesUtil.get(getActivity(), "lng");
		lat = XtomSharedPreferencesUtil.get(getActivity(), "lat");
		// Data is not fetched here; refreshData runs from onResume and onHiddenChanged.
		init();
		HemaChat.addChatNoticeListener(this);
	}

	private void init() {
		// Only the value "1" shows the address and circle tabs; any other value, including null,
		// hides them and leaves just the chat tab.
		if("1".equals(hm_rrgoApplication.getInstance_2().getSysInitInfo().getSys_circle_show())){
			image_notice.setVisibility(View.VISIBLE);
			title_addresslist.setVisibility(View.VISIBLE);
			title_circle.setVisibility(View.VISIBLE);
		}else {
			image_notice.setVisibility(View.GONE);
			title_addresslist.setVisibility(View.GONE);
			title_circle.setVisibility(View.GONE);
		}

	}

	private void getNoticeCount() {
		getNetWorker().noticecountGet(user.getToken());
	}

	/**
	 * The result replaces users completely and is sorted by pinyin in the success callback.
	 */
	private void getClientList() {
		getNetWorker()
				.clientList(user.getToken(), "1", "0", "", 0);
	}

	/**
	 * On success or failure this request chains into getCircleList, so circles load even without
	 * topics.
	 */
	private void getHotTopic() {
		getNetWorker().subjectList(user.getToken(), "4", "0");
	}

	/**
	 * The page value travels with the request and is read back from the task params to tell
	 * refresh (page "0") from load-more.
	 */
	private void getCircleList() {
		getNetWorker().circleList(user.getToken(), "1", "0",
				"", lng, lat, page_circle);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Data is refreshed both when shown and when hidden; the ChatFresh listener is registered
		// only while visible.
		if (!hidden) {
			refreshData();
			ChatFresh.addChatFreshListener(this);
		} else {
			refreshData();
			ChatFresh.removeChatFreshListener(this);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		// Registers for chat refreshes while resumed; onStop unregisters.
		refreshData();
		ChatFresh.addChatFreshListener(this);
		super.onResume();
	}

	@Override
	public void onStop() {
		ChatFresh.removeChatFreshListener(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// 在这里清除ChatFresh
		ChatFresh.removeChatFreshListener(this);
		HemaChat.removeChatNoticeListener(this);
		// Both resources exist only if they were created earlier: the DB client by refreshData,
		// the overlay window by the first address-tab click.
		if (firPagDBClient != null) {
			firPagDBClient.close();
		}
		if (windowManager != null) {
			windowManager.removeView(overlay);
		}
		releaseChat();
		super.onDestroy();
	}

	private void releaseChat() {
		// Releases the application-wide HemaChat instance, only when a user was loaded.
		if (user != null) {
			HemaChat chat = HemaChat.getInstance(getActivity());
			chat.release();
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// SUBJECT_LIST is not listed because it always chains into CIRCLE_LIST, whose completion
		// hides the bar.
		switch (information) {
		case CLIENT_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		case NOTICECOUNT_GET:
			progressBar.setVisibility(View.GONE);
			break;
		case CIRCLE_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			showTextDialog("获取数据失败");
			layout_addresslist.refreshFailed();
			break;
		case NOTICECOUNT_GET:
			showTextDialog("获取数据失败");
			layout_notice.refreshFailed();
			break;
		// A failed topic request still loads the circle list so that tab is not left empty.
		case SUBJECT_LIST:
			showTextDialog("获取数据失败");
			getCircleList();
			break;
		case CIRCLE_LIST:
			showTextDialog("获取数据失败");
			circleFailed(netTask);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			showTextDialog(baseResult.getMsg());
			layout_addresslist.refreshFailed();
			// Unlike a network failure, a server error also rebuilds the current tab so its
			// adapter and empty text appear.
			freshdata();
			break;
		case NOTICECOUNT_GET:
			showTextDialog(baseResult.getMsg());
			layout_notice.refreshFailed();
			break;
		case SUBJECT_LIST:
			showTextDialog(baseResult.getMsg());
			getCircleList();
			freshdata();
			break;
		case CIRCLE_LIST:
			showTextDialog(baseResult.getMsg());
			circleFailed(netTask);
			freshdata();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			HemaPageArrayResult<User> cResult = (HemaPageArrayResult<User>) baseResult;
			ArrayList<User> cashs = cResult.getObjects();
			layout_addresslist.refreshSuccess();
			users.clear();
			users.addAll(cashs);
			// pinyinComparator is built on the first address-tab click, which is also the only
			// place before the first response that requests the client list.
			Collections.sort(users, pinyinComparator);
			freshdata();
			break;
		case NOTICECOUNT_GET:
			HemaArrayResult<NoticeCountInfor> nResult = (HemaArrayResult<NoticeCountInfor>) baseResult;
			// While another tab is active the result is dropped entirely, so neither the list nor
			// the notice dot is updated.
			if (flag == 1) {
				layout_notice.refreshSuccess();
				// Expects at least one object in the result.
				countInfor = nResult.getObjects().get(0);
				checkCount();
				// The first result builds the adapter around counts, already filled by
				// refreshData; later results reload counts straight from the local store.
				if (adapter == null) {
					adapter = new ChatListAdapter(getActivity(), counts,
							mListView_notice,countInfor);
					adapter.setEmptyString("没有聊天记录");
					mListView_notice.setAdapter(adapter);
				} else {
					adapter.setInfor(countInfor);
					FirPagDBClient.get(getActivity()).select();
					adapter.setCounts(FirPagDBClient.get(getActivity())
							.select());
					adapter.setEmptyString("抱歉，没有聊天记录");
					adapter.notifyDataSetChanged();
				}
			}

			break;
		case SUBJECT_LIST:
			HemaPageArrayResult<SubjectInfor> sResult = (HemaPageArrayResult<SubjectInfor>) baseResult;
			ArrayList<SubjectInfor> infors = sResult.getObjects();
			subjects.clear();
			subjects.addAll(infors);
			getCircleList();
			break;
		case CIRCLE_LIST:
			// Page "0" replaces the list and keeps load-more on only for a full page: with a page
			// size of 10, 7 results turn it off, 10 keep it on.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<CircleListInfor> circleResult = (HemaPageArrayResult<CircleListInfor>) baseResult;
			// This local list shadows the field, which is reached through this.circles.
			ArrayList<CircleListInfor> circles = circleResult.getObjects();
			if ("0".equals(page)) {
				layout_circle.refreshSuccess();
				this.circles.clear();
				this.circles.addAll(circles);
				hm_rrgoApplication application = hm_rrgoApplication
						.getInstance_2();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				if (circles.size() < sysPagesize) {
					layout_circle.setLoadmoreable(false);
				} else {
					layout_circle.setLoadmoreable(true);
				}
			} else {
				layout_circle.loadmoreSuccess();
				// An empty later page ends paging and tells the user the end is reached.
				if (circles.size() > 0) {
					this.circles.addAll(circles);
				} else {
					layout_circle.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshdata();
			break;
		default:
			break;
		}
	}

	/**
	 * A failed refresh just ends the spinner; a failed load-more also undoes the page increment
	 * made in onStartLoadmore.
	 */
	private void circleFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout_circle.refreshFailed();
		} else {
			layout_circle.loadmoreFailed();
			page_circle--;
		}
	}

	/**
	 * Only the address and circle tabs are rebuilt here; the chat list is updated inside the
	 * notice-count callback.
	 */
	private void freshdata() {
		if (flag == 2) {
			if (adapter_address == null) {
				adapter_address = new UserAddressListAdapter(getActivity());
				adapter_address.setList(users);
				mListView_addresslist.setAdapter(adapter_address);
				alphaIndexer = adapter_address.getAlphaIndexer();
			} else {
				adapter_address.setList(users);
				adapter_address.notifyDataSetChanged();
				alphaIndexer = adapter_address.getAlphaIndexer();
			}
		} else if (flag == 3) {
			if (adapter_circle == null) {
				adapter_circle = new CircleFragementAdapter(getActivity(),
						subjects, circles, lng, lat);
				adapter_circle.setEmptyString("抱歉，获取数据失败");
				mListView_circle.setAdapter(adapter_circle);
			} else {
				adapter_circle.setEmptyString("抱歉，获取数据失败");
				adapter_circle.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title_notice = (LinearLayout) findViewById(R.id.title_text);
		image_notice = (ImageView) findViewById(R.id.imageview);
		layout_notice = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView_notice = (XtomListView) findViewById(R.id.listview);

		title_addresslist = (LinearLayout) findViewById(R.id.title_text1);
		image_addresslist = (ImageView) findViewById(R.id.imageview_0);
		layout_addresslist = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout1);
		mListView_addresslist = (XtomListView) findViewById(R.id.listview1);

		title_circle = (LinearLayout) findViewById(R.id.title_text2);
		image_circle = (ImageView) findViewById(R.id.imageview_1);
		layout_circle = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout2);
		mListView_circle = (XtomListView) findViewById(R.id.listview2);

		right = (ImageButton) findViewById(R.id.title_btn_right);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		letterList = (LetterListView) findViewById(R.id.letterListView);
		layout_letter = (LinearLayout) findViewById(R.id.layout);

	}

	@Override
	protected void setListener() {
		title_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching back to chats issues no request; the list keeps its last data.
				flag = 1;
				right.setVisibility(View.INVISIBLE);
				image_notice.setVisibility(View.VISIBLE);
				image_addresslist.setVisibility(View.INVISIBLE);
				image_circle.setVisibility(View.INVISIBLE);

				layout_notice.setVisibility(View.VISIBLE);
				layout_addresslist.setVisibility(View.GONE);
				layout_circle.setVisibility(View.GONE);
				layout_letter.setVisibility(View.GONE);
			}
		});

		layout_notice
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

					@Override
					public void onStartRefresh(
							XtomRefreshLoadmoreLayout refreshLayout) {
						// A pull refresh only asks the server again; local counts are reloaded by
						// refreshData.
						getNoticeCount();
					}

					@Override
					public void onStartLoadmore(
							XtomRefreshLoadmoreLayout refreshLayout) {
					}
				});

		// Neither the chat nor the address list pages; only circles support load-more.
		layout_notice.setLoadmoreable(false);
		title_addresslist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_notice.setVisibility(View.GONE);
				flag = 2;
				right.setVisibility(View.VISIBLE);
				right.setImageResource(R.drawable.img_title_add);
				image_notice.setVisibility(View.INVISIBLE);
				image_addresslist.setVisibility(View.VISIBLE);
				image_circle.setVisibility(View.INVISIBLE);

				layout_addresslist.setVisibility(View.VISIBLE);
				layout_circle.setVisibility(View.GONE);
				layout_letter.setVisibility(View.VISIBLE);
				// The comparator must exist before the client-list response is sorted, and the
				// overlay before any letter is touched; later clicks just rebuild from the cached
				// users.
				if (isFirst_address) {
					progressBar.setVisibility(View.VISIBLE);
					getClientList();
					isFirst_address = false;
					pinyinComparator = new PinyinUserComparator();
					handler = new Handler();
					overlayThread = new OverlayThread();
					initOverlay();
				} else {
					freshdata();
				}

			}
		});

		layout_addresslist
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

					@Override
					public void onStartRefresh(
							XtomRefreshLoadmoreLayout refreshLayout) {
						getClientList();
					}

					@Override
					public void onStartLoadmore(
							XtomRefreshLoadmoreLayout refreshLayout) {
					}
				});

		layout_addresslist.setLoadmoreable(false);
		letterList.setOnTouchingLetterChangedListener(new LetterListViewListener());

		title_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				right.setVisibility(View.VISIBLE);
				right.setImageResource(R.drawable.img_title_write);
				image_notice.setVisibility(View.INVISIBLE);
				image_addresslist.setVisibility(View.INVISIBLE);
				image_circle.setVisibility(View.VISIBLE);
				layout_notice.setVisibility(View.GONE);
				layout_addresslist.setVisibility(View.GONE);
				layout_circle.setVisibility(View.VISIBLE);
				layout_letter.setVisibility(View.GONE);
				// The first visit starts the topic-then-circle chain; later visits redraw from the
				// cached lists.
				if (isFirst_circle) {
					progressBar.setVisibility(View.VISIBLE);
					getHotTopic();
					isFirst_circle = false;
				} else {
					freshdata();
				}
			}
		});

		layout_circle
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

					@Override
					public void onStartRefresh(
							XtomRefreshLoadmoreLayout refreshLayout) {
						page_circle = 0;
						getCircleList();
					}

					@Override
					public void onStartLoadmore(
							XtomRefreshLoadmoreLayout refreshLayout) {
						page_circle++;
						getCircleList();
					}
				});

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button is hidden on the chat tab, so only tabs 2 and 3 have actions: adding
				// friends or picking a circle.
				if (flag == 2) {
					Intent it = new Intent(getActivity(),AddFriendsActivity.class);
					startActivity(it);
				} else if (flag == 3) {
					Intent it = new Intent(getActivity(),SelectCircleActivity.class);
					startActivity(it);
				}
			}
		});

	}

	/**
	 * Jumps the address list to the touched letter and shows it in the overlay.
	 */
	private class LetterListViewListener implements
			LetterListView.OnTouchingLetterChangedListener {

		@SuppressLint("NewApi")
		@Override
		public void onTouchingLetterChanged(String s) {
			// alphaIndexer maps a letter to its first list position. It is read whenever the
			// address adapter is created or given its list. "↑" jumps to the top.
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mListView_addresslist.setSelection(position);
			} else if ("↑".equals(s)) {
				mListView_addresslist.setSelection(0);
			}
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Dropping the pending hide first keeps one timer, so the overlay disappears 1.5 s
			// after the last letter change rather than the first.
			handler.removeCallbacks(overlayThread);
			// 延迟1.5秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 1500);
		}
	}

	/**
	 * 隐藏字母
	 */
	private class OverlayThread implements Runnable {

		/**
		 * Posted through handler, which was created in a click callback, so it runs on the UI
		 * thread.
		 */
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	@SuppressLint("InflateParams")
	private void initOverlay() {
		// The overlay is a separate application window with no parent; it is neither focusable nor
		// touchable, so touches reach the list below, and it lives until onDestroy removes it.
		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	// 聊天相关
	@Override
	public void chatFresh() {
		// Called by ChatFresh only while this fragment is registered, that is, visible and not
		// stopped.
		refreshData();
	}

	private void refreshData() {
		// Reloads counts from the local store into the shared list, then asks the server for
		// notice counts; the chat list is redrawn when that answer arrives.
		if (firPagDBClient == null) {
			firPagDBClient = FirPagDBClient.get(getActivity());
		}
		if (flag == 1) {
			layout_notice.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		ArrayList<FirPagCount> counts = firPagDBClient.select();
		this.counts.clear();
		if (counts != null) {
			this.counts.addAll(counts);
		}
		getNoticeCount();
	}

	/**
	 * 判断该用户是否是有新消息，有则显示notice
	 */
	public void checkCount() {
		// Sums the local unread counts, a value that fails to parse counting as 0: "3", "" and "2"
		// give 5.
		int all = 0;
		for (FirPagCount firPagCount : counts) {
			String count = firPagCount.getcount();
			int c = 0;
			try {
				c = Integer.parseInt(count);
			} catch (Exception e) {
			}
			all += c;
		}
		// The host must be MainActivity, whose notice dot is toggled below.
		MainActivity activity = (MainActivity) getActivity();
		String replycount = countInfor.getReplycount();
		String dynamiccount = countInfor.getBlogaddcount();
		String applycount = countInfor.getCheckcount();
		String syscount = countInfor.getSyscount();
		// Server counters for which isNull holds are treated as "0" before parsing.
		if (isNull(replycount)) {
			replycount = "0";
		}
		if (isNull(dynamiccount)) {
			dynamiccount = "0";
		}
		if (isNull(applycount)) {
			applycount = "0";
		}
		if (isNull(syscount)) {
			syscount = "0";
		}
		int a = Integer.parseInt(replycount);
		int b = Integer.parseInt(dynamiccount);
		int c = Integer.parseInt(applycount);
		int d = Integer.parseInt(syscount);
		// The dot hides only when every counter is zero: all 0 with replycount "1" still shows it.
		if (all == 0 && a == 0 && b == 0 && c == 0&& d==0) {
			activity.hideNoticePoint();
		} else {
			activity.showNoticePoint();
		}

	}

	/**
	 * Posts a system notification with the sender's nickname and the message body; tapping it
	 * opens MainActivity with extra flag "1".
	 */
	public void sendNotice(Message message) {

		NotificationManager nm = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getActivity());
		String content = message.getBody();
		builder.setSmallIcon(R.drawable.ic_launcher).setWhen(
				System.currentTimeMillis()).setContentTitle("全城购");
		String nickname = get(message, "dxclientname");
		builder.setContentText(nickname + "：" + content);
		Intent it = new Intent(getActivity(), MainActivity.class);
		it.putExtra("flag", "1");
		// FLAG_CANCEL_CURRENT replaces the earlier pending intent, and notify id 0 makes each
		// notice replace the previous one.
		PendingIntent pi = PendingIntent.getActivity(getActivity(), 0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pi);
		Notification notification = builder.build();
		// Dismisses the notification when it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		nm.notify(0, notification);
	}

	/**
	 * 根据key获得消息中的value
	 * 
	 * @param name
	 */
	private String get(Message message, String name) {
		// Returns null when the message has no such property, otherwise its toString value.
		Object obj = message.getProperty(name);
		if (obj == null) {
			return null;
		}
		return obj.toString();

	}
}
