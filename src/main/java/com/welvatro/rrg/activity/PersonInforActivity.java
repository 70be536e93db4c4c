/*
 * Shows a person's profile and reloads it after an edit. On create the page takes the logged-in
 * user from the application object, asks the network worker for the client record of the intent's
 * "id", and shows or hides the circle section. When the CLIENT_GET reply succeeds, the first
 * returned user replaces the field, and init() fills the views from that record. The title
 * buttons, row clicks and topic labels open other screens. After the edit screen returns OK, the
 * same request runs again, so the page refreshes by repeating the fetch and fill steps.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.ImageGridViewAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ImageContentInfor;
import com.welvatro.rrg.module.TopicNum;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.CityGridView;

import java.util.ArrayList;

/**
 * 个人资料页面
 */
public class PersonInforActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private CityGridView gridView;
	private TextView text_age, text_dongtai, text_nickname, text_selfsign,
			text_job, text_0, text_1, text_2, text_3, text_circle,
			text_address, text_biaoqian, text_account, text_topiccount;

	private ImageView image_sex, image_level, score0, score1, score2, score3,
			score4, image_xian0, image_xian1, image_xian2;
	/**
	 * Starts as the application's logged-in user, whose token signs the request; after a
	 * successful CLIENT_GET it holds the fetched profile, which every later click handler reads.
	 */
	private User user;
	private ImageGridViewAdapter adapter;

	private LinearLayout layout_dongtai, layout_topic0, layout_topic1,
			layout_shop,layout_topicandcircle;
	private RelativeLayout layout_topic, layout_level,
			layout_code;

	/**
	 * Topics of the fetched user; the topic click handler indexes it by position 0 to 3.
	 */
	private ArrayList<TopicNum> topicNums;
	/**
	 * Profile id read from the "id" intent extra; it is sent with the fetch and passed on to the
	 * edit, circle, topic and QR-code screens.
	 */
	private String id;

	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before the base onCreate runs.
		setContentView(R.layout.activity_personinfor);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// The request is only started here; the views are filled later, when the reply arrives in
		// callBackForServerSuccess.
		getClientInfor();
		initpage();
	}

	private void initpage() {
		// Only the exact string "1" shows the circle block and its three divider images; any other
		// value, including null, hides them with GONE.
		if("1".equals(hm_rrgoApplication.getInstance_2().getSysInitInfo().getSys_circle_show())){//圈子开启
			image_xian0.setVisibility(View.VISIBLE);
			layout_topicandcircle.setVisibility(View.VISIBLE);
			image_xian1.setVisibility(View.VISIBLE);
			image_xian2.setVisibility(View.VISIBLE);
		}else{//圈子关闭
			image_xian0.setVisibility(View.GONE);
			layout_topicandcircle.setVisibility(View.GONE);
			image_xian1.setVisibility(View.GONE);
			image_xian2.setVisibility(View.GONE);
		}
	}

	private void getClientInfor() {
		// The token always comes from the user field. On a refresh this is the last fetched
		// record, not the logged-in user object.
		getNetWorker().clientGet(user.getToken(), id);
	}

	private void init() {
		// Everything below reads the freshly fetched user, so this runs only after a successful
		// CLIENT_GET.
		ArrayList<ImageContentInfor> imageItems = user.getImageItems();
		adapter = new ImageGridViewAdapter(mContext, imageItems);
		gridView.setAdapter(adapter);

		// Any sex value other than the exact string "男" gets the girl icon.
		if ("男".equals(user.getSex())) {
			image_sex.setImageResource(R.drawable.img_boy);
		} else {
			image_sex.setImageResource(R.drawable.img_girl);
		}
		text_age.setText("" + BaseUtil.getAge(user.getBirthday()));
		text_dongtai.setText(user.getBlog_count());
		text_nickname.setText(user.getNickname());
		text_selfsign.setText(user.getSelfsign());
		text_job.setText(user.getJob());
		text_biaoqian.setText(user.getPersonalsign());

		// When isNull reports the total score as missing, "0" is parsed instead, so the score
		// becomes 0.
		int score = Integer
				.parseInt(isNull(user.getTotal_score()) ? "0" : user
						.getTotal_score());

		// 等级分小于4分时不显示等级标示,否则设置相应等级
		if (score < 4) {
			image_level.setVisibility(View.INVISIBLE);
		} else {
			image_level.setImageResource(BaseUtil.getLevel(score));
		}

		topicNums = user.getSubjectItems();
		// A null or empty topic list shows a count of "0" and removes both label rows.
		if (topicNums == null || topicNums.size() == 0) {
			text_topiccount.setText("0");
			layout_topic0.setVisibility(View.GONE);
			layout_topic1.setVisibility(View.GONE);
		} else {
			// The count shows the full list size, but at most four labels are filled; six topics
			// show "6" and only the first four names.
			text_topiccount.setText(String.valueOf(topicNums.size()));

			// One or two topics use only the first row, and a lone topic hides its second label
			// with INVISIBLE so the row keeps its layout. Three topics fill the second row's left
			// label, and four or more fill both.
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
			// All four labels get a listener whatever the topic count; the handler uses the
			// clicked view's id to choose the topic.
			text_0.setOnClickListener(getListener(0));
			text_1.setOnClickListener(getListener(1));
			text_2.setOnClickListener(getListener(2));
			text_3.setOnClickListener(getListener(3));
		}
		text_account.setText(user.getRrno());

		// The shop row appears only when a shop id is present and the check flag equals "1".
		if (isNull(user.getShop_id())||!user.getCheckflag().equals("1")) {
			layout_shop.setVisibility(View.GONE);
		} else {
			layout_shop.setVisibility(View.VISIBLE);
		}
		BaseUtil.setShopLevel_M(user.getShop_score(), score0, score1, score2,
				score3, score4);
	}

	/**
	 * The position argument is not read; the handler instead maps each label id (textview_7 to
	 * textview_10) to topic indexes 0 to 3. Each case opens the topic feed with keytype "3" and
	 * that topic's id.
	 */
	private OnClickListener getListener(final int position) {
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				Intent it;
				switch (v.getId()) {
				case R.id.textview_7:
					it = new Intent(mContext, DongTaiListActivity.class);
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

		return listener;
	}

	/**
	 * Closes the progress dialog opened in callBeforeDataBack, for the CLIENT_GET request only.
	 */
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

	/**
	 * A failed fetch only shows a message; the views keep whatever they held before.
	 */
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

		default:
			break;
		}
	}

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

	/**
	 * The layout ids are generic, so these assignments are the only place that links each field to
	 * its view. The topic click handler and the row handler below both depend on these ids.
	 */
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);

		gridView = (CityGridView) findViewById(R.id.gridview);
		image_sex = (ImageView) findViewById(R.id.imageview);
		text_age = (TextView) findViewById(R.id.textview);
		layout_dongtai = (LinearLayout) findViewById(R.id.layout);
		text_dongtai = (TextView) findViewById(R.id.textview_0);
		text_nickname = (TextView) findViewById(R.id.textview_1);
		text_selfsign = (TextView) findViewById(R.id.textview_2);
		text_job = (TextView) findViewById(R.id.textview_3);
		layout_level = (RelativeLayout) findViewById(R.id.layout_0);
		image_level = (ImageView) findViewById(R.id.imageview_0);
		layout_topic = (RelativeLayout) findViewById(R.id.layout_1);
		text_topiccount = (TextView) findViewById(R.id.textview_6);
		layout_topic0 = (LinearLayout) findViewById(R.id.layout_3);
		layout_topic1 = (LinearLayout) findViewById(R.id.layout_4);
		text_0 = (TextView) findViewById(R.id.textview_7);
		text_1 = (TextView) findViewById(R.id.textview_8);
		text_2 = (TextView) findViewById(R.id.textview_9);
		text_3 = (TextView) findViewById(R.id.textview_10);
		text_circle = (TextView) findViewById(R.id.textview_11);
		layout_code = (RelativeLayout) findViewById(R.id.layout_2);
		text_address = (TextView) findViewById(R.id.textview_12);
		text_biaoqian = (TextView) findViewById(R.id.textview_13);
		text_account = (TextView) findViewById(R.id.textview_14);
		layout_shop = (LinearLayout) findViewById(R.id.layout_5);

		score0 = (ImageView) findViewById(R.id.imageview_4);
		score1 = (ImageView) findViewById(R.id.imageview_5);
		score2 = (ImageView) findViewById(R.id.imageview_6);
		score3 = (ImageView) findViewById(R.id.imageview_7);
		score4 = (ImageView) findViewById(R.id.imageview_8);
		image_xian0 = (ImageView) findViewById(R.id.xian0);
		layout_topicandcircle = (LinearLayout) findViewById(R.id.linearlayout);
		image_xian1 = (ImageView) findViewById(R.id.xian1);
		image_xian2 = (ImageView) findViewById(R.id.xian2);
	}

	protected void getExras() {
		// No default is given; if the extra is absent, id is null and is sent that way.
		id = mIntent.getStringExtra("id");
	}

	protected void setListener() {
		title.setText("个人资料");
		// The title and button labels are set here rather than in the layout.
		right.setText("编辑");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, EditPersonInforActivity.class);
				it.putExtra("id", id);
				// R.id.layout serves as the request code; onActivityResult refetches the profile
				// only for this code.
				startActivityForResult(it, R.id.layout);
			}
		});

		// Each of these seven views gets its own listener from setListener(View), which chooses
		// the target screen by the clicked view's id.
		setListener(layout_dongtai);
		setListener(layout_level);
		setListener(layout_topic);
		setListener(text_circle);
		setListener(layout_code);
		setListener(layout_shop);
		setListener(text_address);
	}

	private void setListener(View view) {
		// Clicks from any other id reach the default branch and do nothing.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it;
				switch (v.getId()) {
				case R.id.textview_11:// 圈子
					it = new Intent(mContext, MyCircleActivity.class);
					it.putExtra("id", id);
					startActivity(it);
					break;
				case R.id.layout_1:// 话题
					it = new Intent(mContext, TopicInterestActivity.class);
					it.putExtra("keytype", "2");
					it.putExtra("keyid", id);
					// This result uses request code R.id.layout_1, which onActivityResult does not
					// handle, so returning from the topic screen does not refresh the page.
					startActivityForResult(it, R.id.layout_1);
					break;
				case R.id.layout_0:// 等级
					it = new Intent(mContext, MyBookOrderInforActivity.class);
					// The whole fetched user object is passed to the level screen as an extra.
					it.putExtra("user", user);
					startActivity(it);
					break;
				case R.id.layout_2:// 二维码
					it = new Intent(mContext, MyCodeActivity.class);
					it.putExtra("id", id);
					startActivity(it);
					break;
				case R.id.layout:// 动态
					it = new Intent(mContext, DongTaiByPersonActivity.class);
					// The feed is keyed by the fetched user's own id, nickname and avatars, not by
					// the id extra.
					it.putExtra("id", user.getId());
					it.putExtra("name", user.getNickname());
					it.putExtra("avatar", user.getAvatar());
					it.putExtra("avatarbig", user.getAvatarbig());
					startActivity(it);
					break;
				case R.id.layout_5:// 个人商铺
					it = new Intent(mContext, MyShopActivity.class);
					startActivity(it);
					break;
				case R.id.textview_12:// 管理收货地址
					it = new Intent(mContext, AddressListActivity.class);
					it.putExtra("flag", "0");
					startActivity(it);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored here, and super.onActivityResult is called only
		// on this branch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.layout:// 编辑页面
				getClientInfor();

				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
