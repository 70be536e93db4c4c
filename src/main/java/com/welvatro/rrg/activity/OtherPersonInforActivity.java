/*
 * Shows another user's profile page: it asks the server for that user's details, fills the page
 * from the first record returned, and lets the viewer chat, add or delete the friend, report the
 * user, remove them from a circle, or open related screens. Network work runs through a shared
 * request lifecycle: callBeforeDataBack shows a progress dialog, then the success or failure
 * callback runs, and callAfterDataBack closes the dialog. The fields user, infor and the friend
 * flag are shared between the click handlers and the callbacks. Every action that needs the loaded
 * profile checks that user is not null first, because the profile loads asynchronously.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.adapter.ImageGridViewAdapter;
import com.welvatro.rrg.chat.ChatPrivateActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ImageContentInfor;
import com.welvatro.rrg.module.TopicNum;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.CityGridView;

import java.util.ArrayList;

public class OtherPersonInforActivity extends BaseActivity {

	private ImageButton left;
	private Button right;
	private TextView title;
	private CityGridView gridView;
	private ImageGridViewAdapter adapter;
	private ImageView image_sex;
	private TextView text_age;
	private LinearLayout layout_dongtai;
	private TextView text_dongtai;
	private TextView text_nickname;
	private TextView text_selfsign;
	private TextView text_job;
	private ImageView image_level;
	private TextView text_topiccount;
	private LinearLayout layout_topic0;
	private LinearLayout layout_topic1;
	private TextView text_0;
	private TextView text_1;
	private TextView text_2;
	private TextView text_3;
	private TextView text_circle;
	private TextView text_biaoqian;
	private TextView text_account;
	private LinearLayout layout_shop;
	private ImageView score0;
	private ImageView score1;
	private ImageView score2;
	private ImageView score3;
	private ImageView score4;
	/**
	 * Popup block holding the remove, report and cancel entries; its visibility is kept in step
	 * with isShow.
	 */
	private View sview;
	private TextView text_remove;
	private TextView text_jubao;
	private TextView text_cancel;
	private RelativeLayout layout_level;
	private RelativeLayout layout_topic;
	private RelativeLayout layout_code;
	private TextView text_chat;
	private TextView text_friend;//添加好友/删除好友
	private ImageView image_xian0;
	private LinearLayout layout_topicandcircle;
	private ImageView image_xian1;
	private ImageView image_xian2;

	/**
	 * Id of the profile being viewed, taken from the intent; it is used for the fetch and passed
	 * on to the remove, report, circle and code screens.
	 */
	private String id;
	/**
	 * Logged-in user, or null when nobody is logged in; several click handlers re-read it so that
	 * a login made after this page opened is picked up.
	 */
	private User infor;
	/**
	 * Profile returned by CLIENT_GET; it stays null until that request succeeds.
	 */
	private User user;
	/**
	 * Created on first use and reused; each showContentDialog call replaces its text and listener.
	 */
	private HemaButtonDialog mDialog;
	private ArrayList<TopicNum> topicNums;
	/**
	 * Tracks whether sview is shown, so the "更多" button can toggle it.
	 */
	private boolean isShow = false;
	/**
	 * When true, the remove entry is shown in the popup (set in init).
	 */
	private boolean isAuthor = false;
	/**
	 * Circle the viewed user is in; may be null when the intent carries none, and is sent with the
	 * remove and report requests.
	 */
	private String circle_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_otherpenson);
		super.onCreate(savedInstanceState);
		// Read before the fetch because its token goes with the request.
		infor = hm_rrgoApplication.getInstance_2().getUser_2();
		getClientInfor();
		initpage();
	}
	
	
	/**
	 * Uses views assigned in findView, so findView must have run before this. Any value other than
	 * "1" hides the whole topic and circle section along with its divider images.
	 */
	private void initpage() {
		// 是否显示话题和圈子功能
		if ("1".equals(hm_rrgoApplication.getInstance_2().getSysInitInfo()
				.getSys_circle_show())) {
			image_xian0.setVisibility(View.VISIBLE);
			layout_topicandcircle.setVisibility(View.VISIBLE);
			image_xian1.setVisibility(View.VISIBLE);
			image_xian2.setVisibility(View.VISIBLE);
		}else {
			image_xian0.setVisibility(View.GONE);
			layout_topicandcircle.setVisibility(View.GONE);
			image_xian1.setVisibility(View.GONE);
			image_xian2.setVisibility(View.GONE);
		}
	}


	/**
	 * A null token is sent when nobody is logged in, so the profile can still load for guests.
	 */
	private void getClientInfor() {
		getNetWorker().clientGet(infor == null ? null : infor.getToken(), id);
	}

	/**
	 * Runs only after CLIENT_GET succeeds, so user is non-null here. It copies the profile into
	 * the views and decides which optional parts to show.
	 */
	private void init() {
		title.setText(user.getNickname());
		ArrayList<ImageContentInfor> images = user.getImageItems();
		adapter = new ImageGridViewAdapter(mContext, images);
		gridView.setAdapter(adapter);
		if ("男".equals(user.getSex())) {
			image_sex.setImageResource(R.drawable.img_boy);
		} else {
			image_sex.setImageResource(R.drawable.img_girl);
		}
		// The age is computed from the birthday and turned into a string by concatenating it with
		// "".
		text_age.setText(BaseUtil.getAge(user.getBirthday()) + "");
		text_dongtai.setText(user.getBlog_count());
		text_nickname.setText(user.getNickname());
		text_selfsign.setText(user.getSelfsign());
		text_job.setText(user.getJob());
		text_biaoqian.setText(user.getPersonalsign());

		// A missing total score counts as 0. The value must be an integer string, or parseInt
		// throws.
		int score = Integer
				.parseInt(isNull(user.getTotal_score()) ? "0" : user
						.getTotal_score());
		// INVISIBLE keeps the space the level icon takes up; scores from 4 upward pick a drawable
		// through BaseUtil.getLevel.
		if (score < 4) {
			image_level.setVisibility(View.INVISIBLE);
		} else {
			image_level.setImageResource(BaseUtil.getLevel(score));
		}

		// At most four topic names are shown in two rows. For example, 1 topic shows text_0 with
		// text_1 invisible; 3 topics show both rows with text_3 invisible; 5 topics fill all four
		// slots and the fifth is not shown, though the count label still reads 5.
		topicNums = user.getSubjectItems();
		if (topicNums != null
				&& topicNums.size() != 0) {
			text_topiccount.setText(String.valueOf(topicNums.size()));
			if (topicNums.size() < 3) {
				layout_topic0.setVisibility(View.VISIBLE);
				layout_topic1.setVisibility(View.GONE);
				if (topicNums.size() == 1) {
					text_0.setVisibility(View.VISIBLE);
					text_1.setVisibility(View.INVISIBLE);
					BaseUtil.setTextColor(text_0, topicNums.get(0).getName());
				} else {
					text_0.setVisibility(View.VISIBLE);
					text_1.setVisibility(View.VISIBLE);
					BaseUtil.setTextColor(text_0, topicNums.get(0).getName());
					BaseUtil.setTextColor(text_1, topicNums.get(1).getName());
				}
				
			} else {
				layout_topic0.setVisibility(View.VISIBLE);
				layout_topic1.setVisibility(View.VISIBLE);
				BaseUtil.setTextColor(text_0, topicNums.get(0).getName());
				BaseUtil.setTextColor(text_1, topicNums.get(1).getName());
				if (topicNums.size() == 3) {
					text_2.setVisibility(View.VISIBLE);
					text_3.setVisibility(View.INVISIBLE);
					BaseUtil.setTextColor(text_2, topicNums.get(2).getName());
				} else if (topicNums.size() > 3) {
					text_2.setVisibility(View.VISIBLE);
					text_3.setVisibility(View.VISIBLE);
					BaseUtil.setTextColor(text_2, topicNums.get(2).getName());
					BaseUtil.setTextColor(text_3, topicNums.get(3).getName());
				}
			}
			// Each listener picks the topic by the clicked view's id, not by the position passed
			// in. So textview_7 through textview_10 map to indexes 0 to 3.
			text_0.setOnClickListener(getListener(0));
			text_1.setOnClickListener(getListener(1));
			text_2.setOnClickListener(getListener(2));
			text_3.setOnClickListener(getListener(3));
		}else {
			text_topiccount.setText("0");
			layout_topic0.setVisibility(View.GONE);
			layout_topic1.setVisibility(View.GONE);
		}
		text_account.setText(user.getRrno());

		// The shop row appears only when there is a shop id and checkflag is "1".
		if (!isNull(user.getShop_id()) && user.getCheckflag().equals("1")) {
			layout_shop.setVisibility(View.VISIBLE);
		} else {
			layout_shop.setVisibility(View.GONE);
		}

		BaseUtil.setShopLevel_M(user.getShop_score(), score0, score1, score2,
				score3, score4);

		if (isAuthor) {
			text_remove.setVisibility(View.VISIBLE);
		} else {
			text_remove.setVisibility(View.GONE);
		}
		// When nobody is logged in, the label always offers adding. Otherwise friendflag "0" means
		// not yet friends.
		if (infor == null) {
			text_friend.setText("加好友");
		} else {
			if (user.getFriendflag().equals("0")) {
				text_friend.setText("加好友");
			}else {
				text_friend.setText("删除好友");
			}
		}
	}

	/**
	 * Each branch opens the topic feed with keytype "3" and the id of the matching topic. It reads
	 * topicNums when clicked, so it uses the list from the latest init.
	 */
	private View.OnClickListener getListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.textview_7:
					Intent it = new Intent(mContext,
							DongTaiListActivity.class);
					it.putExtra("keytype", "3");
					it.putExtra("keyid", topicNums.get(0).getId());
					it.putExtra("name", "话题动态");
					startActivity(it);
					break;
				case R.id.textview_8:
					it = new Intent(mContext, DongTaiListActivity.class);
					it.putExtra("keytype", "3");
					it.putExtra("keyid", topicNums.get(1).getId());
					it.putExtra("name", "话题动态");
					startActivity(it);
					break;
				case R.id.textview_9:
					it = new Intent(mContext, DongTaiListActivity.class);
					it.putExtra("keytype", "3");
					it.putExtra("keyid", topicNums.get(2).getId());
					it.putExtra("name", "话题动态");
					startActivity(it);
					break;
				case R.id.textview_10:
					it = new Intent(mContext, DongTaiListActivity.class);
					it.putExtra("keytype", "3");
					it.putExtra("keyid", topicNums.get(3).getId());
					it.putExtra("name", "话题动态");
					startActivity(it);
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			cancelProgressDialog();
			break;
		case REPLY_ADD:
		case FRIEND_ADD:
		case FRIEND_REMOVE:
		case CIRCLE_CLIENT_TO_REMOVE:
			cancelProgressDialog();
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
		case CLIENT_GET:
			showTextDialog("获取数据失败");
			break;
		case FRIEND_ADD:
			showTextDialog("添加好友失败");
			break;
		case FRIEND_REMOVE:
			showTextDialog("移除好友失败");
			break;
		case CIRCLE_CLIENT_TO_REMOVE:
			showTextDialog("移除失败");
			break;
		case REPORT_ADD:
			showTextDialog("举报失败");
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
			// Only the first object of the array result is used as the profile.
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			user = uResult.getObjects().get(0);
			init();
			break;
		case FRIEND_ADD:
			showTextDialog(baseResult.getMsg());
			// Updating the local flag keeps the label and the next friend dialog in step without
			// fetching the profile again.
			user.setFriendflag("1");
			text_friend.setText("删除好友");
			break;
		case FRIEND_REMOVE:
			showTextDialog(baseResult.getMsg());
			user.setFriendflag("0");
			text_friend.setText("加好友");
			break;
		case CIRCLE_CLIENT_TO_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case REPORT_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showProgressDialog("正在获取...");
			break;
		case REPLY_ADD:
		case FRIEND_ADD:
		case FRIEND_REMOVE:
		case CIRCLE_CLIENT_TO_REMOVE:
			showProgressDialog("请稍后...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		right = (Button) this.findViewById(R.id.title_btn_right);
		title = (TextView) this.findViewById(R.id.title_text);
		gridView = (CityGridView) this.findViewById(R.id.gridview);
		image_sex = (ImageView) this.findViewById(R.id.imageview);
		text_age = (TextView) this.findViewById(R.id.textview);
		layout_dongtai = (LinearLayout) this.findViewById(R.id.layout);
		text_dongtai = (TextView) this.findViewById(R.id.textview_0);
		text_nickname = (TextView) this.findViewById(R.id.textview_1);
		text_selfsign = (TextView) this.findViewById(R.id.textview_2);
		text_job = (TextView) this.findViewById(R.id.textview_3);
		layout_level = (RelativeLayout) this.findViewById(R.id.layout_0);
		image_level = (ImageView) this.findViewById(R.id.imageview_0);
		layout_topic = (RelativeLayout) this.findViewById(R.id.layout_1);
		text_topiccount = (TextView) this.findViewById(R.id.textview_6);
		layout_topic0 = (LinearLayout) this.findViewById(R.id.layout_3);
		layout_topic1 = (LinearLayout) this.findViewById(R.id.layout_4);
		text_0 = (TextView) this.findViewById(R.id.textview_7);
		text_1 = (TextView) this.findViewById(R.id.textview_8);
		text_2 = (TextView) this.findViewById(R.id.textview_9);
		text_3 = (TextView) this.findViewById(R.id.textview_10);
		text_circle = (TextView) this.findViewById(R.id.textview_11);
		layout_code = (RelativeLayout) this.findViewById(R.id.layout_2);
		text_biaoqian = (TextView) this.findViewById(R.id.textview_13);
		text_account = (TextView) this.findViewById(R.id.textview_14);
		layout_shop = (LinearLayout) this.findViewById(R.id.layout_5);
		score0 = (ImageView) this.findViewById(R.id.imageview_4);
		score1 = (ImageView) this.findViewById(R.id.imageview_5);
		score2 = (ImageView) this.findViewById(R.id.imageview_6);
		score3 = (ImageView) this.findViewById(R.id.imageview_7);
		score4 = (ImageView) this.findViewById(R.id.imageview_8);
		sview = this.findViewById(R.id.layout_6);
		// These ids repeat the ones used above, so they are looked up inside sview to get the
		// popup's own entries; setListener's textview_0 to textview_2 cases therefore mean remove,
		// report and cancel.
		text_remove = (TextView) sview.findViewById(R.id.textview_0);
		text_jubao = (TextView) sview.findViewById(R.id.textview_1);
		text_cancel = (TextView) sview.findViewById(R.id.textview_2);
		text_chat = (TextView) this.findViewById(R.id.textview_15);
		text_friend = (TextView) this.findViewById(R.id.textview_16);
		image_xian0 = (ImageView) findViewById(R.id.xian0);
		layout_topicandcircle = (LinearLayout) findViewById(R.id.linearlayout);
		image_xian1 = (ImageView) findViewById(R.id.xian1);
		image_xian2 = (ImageView) findViewById(R.id.xian2);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		isAuthor = mIntent.getBooleanExtra("isAuthor", false);
		circle_id = mIntent.getStringExtra("circle_id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("更多");
		// Toggles the popup and flips isShow, so the two always match.
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShow) {
					isShow = true;
					sview.setVisibility(View.VISIBLE);
				} else {
					isShow = false;
					sview.setVisibility(View.GONE);
				}
			}
		});

		setListener(layout_dongtai);
		setListener(layout_level);
		setListener(layout_topic);
		setListener(text_circle);
		setListener(layout_code);
		setListener(layout_shop);
		setListener(text_remove);
		setListener(text_jubao);
		setListener(text_cancel);
		setListener(text_chat);
		if (text_friend != null) {
			setListener(text_friend);
		}
	}

	/**
	 * Every view shares one kind of listener that dispatches on the clicked view's id. A view
	 * whose id has no case does nothing when clicked.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it;
				switch (v.getId()) {
				case R.id.textview_0:
					showContentDialog(0);
					break;
				case R.id.textview_1:
					// Reporting needs a login; a guest is sent to the login screen instead.
					infor = hm_rrgoApplication.getInstance_2().getUser_2();
					if (infor == null) {
						ToLogin.showLogin(mContext);
						return;
					}
					showContentDialog(1);
					break;
				case R.id.textview_2:
					isShow = false;
					sview.setVisibility(View.GONE);
					break;
				case R.id.textview_11:
					it = new Intent(mContext, MyCircleActivity.class);
					it.putExtra("id", id);
					startActivity(it);
					break;
				case R.id.textview_15:
					// Chat needs both a login and the loaded profile; without the profile the
					// click is ignored.
					infor = hm_rrgoApplication.getInstance_2().getUser_2();
					if (infor == null) {
						ToLogin.showLogin(mContext);
						return;
					}
					if (user == null)
						break;
					it = new Intent(mContext, ChatPrivateActivity.class);
					it.putExtra("to_client_id", user.getId());
					it.putExtra("to_nickname", user.getNickname());
					it.putExtra("to_avatar", user.getAvatar());
					startActivity(it);
					break;
				case R.id.textview_16:
					infor = hm_rrgoApplication.getInstance_2().getUser_2();
					if (infor == null) {
						ToLogin.showLogin(mContext);
						return;
					}
					if (user == null)
						break;
					showContentDialog(2);
					break;
				case R.id.layout:
					if (user == null)
						break;
					it = new Intent(mContext, DongTaiByPersonActivity.class);
					it.putExtra("id", user.getId());
					it.putExtra("name", user.getNickname());
					it.putExtra("avatar", user.getAvatar());
					startActivity(it);
					break;
				case R.id.layout_0:
					if (user == null)
						break;
					it = new Intent(mContext, MyBookOrderInforActivity.class);
					it.putExtra("user", user);
					startActivity(it);
					break;
				case R.id.layout_1:
					it = new Intent(mContext, TopicInterestActivity.class);
					it.putExtra("keytype", "2");
					it.putExtra("keyid", id);
					// The view id doubles as the request code for the result.
					startActivityForResult(it, R.id.layout_1);
					break;
				case R.id.layout_2:
					it = new Intent(mContext, MyCodeActivity.class);
					it.putExtra("id", id);
					startActivity(it);
					break;
				case R.id.layout_5:
					if (user == null)
						break;
					it = new Intent(mContext, ShopDetailInforActivity.class);
					it.putExtra("id", user.getShop_id());
					startActivity(it);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * type 0 is remove, 1 is report and 2 is add or delete friend. For type 2 the friend flag
	 * chooses the wording, so the confirmation matches the action ButtonListener will take.
	 */
	private void showContentDialog(int type) {
		// Button labels and colour are set only once, because they are the same for every type.
		if (mDialog == null) {
			mDialog = new HemaButtonDialog(mContext);
			mDialog.setLeftButtonText("取消");
			mDialog.setRightButtonText("确定");
			mDialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.hong));
		}
		if (type == 0) {
			mDialog.setText("确定要移除该成员吗？");
			mDialog.setButtonListener(new ButtonListener(type));
		}else if (type == 1) {
			mDialog.setText("确定要举报TA吗？");
			mDialog.setButtonListener(new ButtonListener(type));
		}else {
			// This branch reads user, which the type-2 callers check for null first.
			if ("0".equals(user.getFriendflag())) {
				mDialog.setText("确定要添加TA为好友？");
				mDialog.setButtonListener(new ButtonListener(type));
			}else if ("1".equals(user.getFriendflag())) {
				mDialog.setText("确定要删除此好友？");
				mDialog.setButtonListener(new ButtonListener(type));
			}
		}
		mDialog.show();
	}

	/**
	 * Keeps the action type fixed when the dialog is shown, so confirming runs the action that was
	 * offered even if the dialog object is reused later.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		int type;

		public ButtonListener(int type) {
			this.type = type;
		}

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The dialog closes before the request starts; the result then comes back through the
			// activity's callbacks.
			dialog.cancel();
			if (type == 0) {
				getNetWorker().circleClientToRemove(infor.getToken(),
						circle_id, id);
			}else if (type == 1) {
				getNetWorker().reportAdd(infor.getToken(), circle_id, id);
			}else {
				// The flag is checked again when the user confirms; a successful reply flips it
				// through callBackForServerSuccess.
				if (user.getFriendflag().equals("0")) {
					getNetWorker().friendAdd(user.getToken(), user.getId());
				}else {
					getNetWorker().friendRemove(user.getToken(), user.getId());
				}
			}
		}

	}
}
