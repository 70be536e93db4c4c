/*
 * Drives the account tab: it shows either a logged-out placeholder or the current user's profile,
 * points, order counts and shop state, and sends each row tap to a screen. The logged-in path is a
 * chain of two requests: clientGet returns a fresh User, its success handler calls getOrderCount,
 * and that result fills infor and only then calls initUserData, which needs both user and infor.
 * onCreate starts the chain, onResume repeats it on every resume after the first, and
 * onHiddenChanged repeats it whenever the fragment is shown again. The user field is shared state
 * that isEmpty overwrites from the application object, so most taps re-check login at click time.
 */
package com.welvatro.rrg.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseFragment;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.AccountManageActivity;
import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.activity.MyAccountActivity;
import com.welvatro.rrg.activity.MyCangGoodsActivity;
import com.welvatro.rrg.activity.MyCangShopsActivity;
import com.welvatro.rrg.activity.MyCouponListActivity;
import com.welvatro.rrg.activity.MyOrderListActivity;
import com.welvatro.rrg.activity.MyOrderReturnActivity;
import com.welvatro.rrg.activity.MyScoreActivity;
import com.welvatro.rrg.activity.MyShopActivity;
import com.welvatro.rrg.activity.MyShopBookActivity;
import com.welvatro.rrg.activity.MyShopCartActivity;
import com.welvatro.rrg.activity.MyVisitRecordActivity;
import com.welvatro.rrg.activity.PersonInforActivity;
import com.welvatro.rrg.activity.SetActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.TradetypeCountInfor;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * Its view fields are filled by findView and read by init, initUserData and the network callbacks,
 * so all of them must be assigned before any of those run.
 */
public class CenterFragment extends BaseFragment {
	
	/**
	 * Each of these rows and labels is bound in findView to a generic R.id value, and the click
	 * switch in setListener(View) dispatches on those same ids.
	 */
	private RelativeLayout layout_infor,layout_login,layout_score,layout_return,layout_allorder,layout_money,
						   layout_account,layout_set,layout_myshop,layout_coupon,layout_dzuo,layout_shopcart;
	private RoundedImageView image_avatar;
	private TextView text_login,text_nickname,text_age,text_rrgnum,text_shop,text_goodnum,text_emptyscore,text_nopay,
					 text_fahuo,text_shouhuo,text_pingjia,text_tuikuan,text_shopstatus,text_dzuo,text_qiandao,text_returncount;
	private ImageView image_sex,image_buylevel,image_shopkind,image_scoregonext;
	private LinearLayout layout_good,layout_shop,layout_sex,layout_visitrecord,layout_nopay,layout_fahuo,layout_shouhuo,layout_pingjia,layout_tuihuo;
	// 订单分类的数量
	private TradetypeCountInfor infor;
	// 用户实体类
	private User user;

	/**
	 * Stays true until the first onResume, which follows onCreate; that first resume is skipped so
	 * the load already started in onCreate is not sent twice.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init below writes to view fields, so those fields must already be bound by findView when
		// this branch runs.
		setContentView(R.layout.fragment_center);
		super.onCreate(savedInstanceState);
		// isEmpty also refreshes user from the application; the else branch relies on that to read
		// the token and id.
		if (isEmpty()) {
			init();
		} else {
			// Starts the load chain: CLIENT_GET success stores the returned user and requests the
			// order counts, and only their success draws the profile.
			getNetWorker().clientGet(user.getToken(), user.getId());
		}

	}

	@Override
	public void onResume() {

		// On every resume after the first, the screen is rebuilt the same way as in onCreate, so a
		// login or logout done in another activity shows up on return.
		if (!isFirst) {
			log_i("--------- isFirst = " + isFirst);
			if (isEmpty()) {
				log_i("--------- isEmpty = true ----------");
				init();
			} else {
				log_i("--------- isEmpty = false ----------");
				getNetWorker().clientGet(user.getToken(), user.getId());
			}
		} else {
			log_i("--------- isFirst1 = " + isFirst);
			// Only this first call clears the flag; the load for it was already sent by onCreate.
			isFirst = false;
		}
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// A reload happens when the fragment is shown again; with no logged-in user the screen is
		// reset to the logged-out state.
		if (!hidden) {
			user = hm_rrgoApplication.getInstance_2().getUser_2();
			log_i("--------- isFirst2 = " + isFirst);
			if (user != null) {
				getNetWorker().clientGet(user.getToken(), user.getId());
			} else {
				init();
			}
		}
		super.onHiddenChanged(hidden);
	}

	
	/**
	 * 获取订单各分类数量
	 *
	 */
	private void getOrderCount() {
		// Uses the user stored by the CLIENT_GET handler, so the counts are requested for the
		// freshly fetched shop id; user must be non-null here.
		getNetWorker().tradetypeCountClientGet(user.getToken(),
				user.getShop_id());
	}
	
	/**
	 * 用户是否为空
	 */
	private boolean isEmpty() {
		// Has a side effect: user is replaced by the application's copy on every call, including
		// calls from click handlers, which can replace the copy stored by CLIENT_GET.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		return user == null;
	}

	/**
	 * 未登录
	 */
	private void init() {
		// Resets every counter to "0" and hides the check-in label and score arrow; listeners
		// attached earlier to the profile and score rows stay in place, and their handlers send a
		// logged-out tap to LoginActivity.
		image_avatar.setImageResource(R.drawable.default_avatar);
		layout_login.setVisibility(View.GONE);
		text_login.setVisibility(View.VISIBLE);
		text_goodnum.setText("0");
		text_shop.setText("0");
		text_emptyscore.setVisibility(View.VISIBLE);
		text_emptyscore.setTextColor(getActivity().getResources().getColor(R.color.qianhui)); 
		text_qiandao.setVisibility(View.GONE);
		image_scoregonext.setVisibility(View.GONE);
		text_nopay.setText("0");
		text_shouhuo.setText("0");
		text_fahuo.setText("0");
		text_pingjia.setText("0");
		text_tuikuan.setText("0");
		text_returncount.setText("0");
		text_shopstatus.setText("申请开店");
		text_dzuo.setVisibility(View.GONE);
	}
	/**
	 * 初始化用户数据
	 */
	private void initUserData() {
		// Called only from the TRADETYPE_COUNT_CLIENT_GET success handler, so both user and infor
		// are set; infor is still null before the first count result arrives.
		layout_login.setVisibility(View.VISIBLE);
		text_login.setVisibility(View.GONE);
		setListener(layout_infor);
		setListener(layout_score);
		// An avatar string that is not a valid URL throws MalformedURLException, and the default
		// image is shown instead of a load.
		try {
			image_avatar.setCornerRadius(90f);
			URL url = new URL(user.getAvatar());
			imageWorker.loadImage(new XtomImageTask(image_avatar, url, getActivity()));
		} catch (MalformedURLException e) {
			image_avatar.setImageResource(R.drawable.default_avatar);
		}
		text_nickname.setText(user.getNickname());
		// Only the exact value 男 (male) gets the boy icon and background; any other value, null
		// included, gets the girl ones.
		if ("男".equals(user.getSex())) {
			image_sex.setImageResource(R.drawable.ic_boy);
			layout_sex.setBackgroundResource(R.drawable.bg_sex_boy);
		} else {
			image_sex.setImageResource(R.drawable.ic_girl);
			layout_sex.setBackgroundResource(R.drawable.bg_sex_girl);
		}
		// Age is computed by BaseUtil.getAge from the birthday string and turned into text by
		// concatenating an empty string.
		text_age.setText(BaseUtil.getAge(user.getBirthday()) + "");
		// 等级
		if (!isNull(user.getTotal_score())&&!"0".equals(user.getTotal_score())) {
			image_buylevel.setVisibility(View.VISIBLE);
			// total_score must be decimal integer text here or parseInt throws. Scores below 4
			// hide the badge: "3" hides it, while "10" shows the icon BaseUtil.getLevel(10)
			// returns. Null and "0" were already routed to the hidden branch by the outer test.
			int score = Integer.parseInt(user.getTotal_score());
			if (score < 4) {
				image_buylevel.setVisibility(View.GONE);
			} else {
				image_buylevel.setVisibility(View.VISIBLE);
				image_buylevel.setImageResource(BaseUtil.getLevel(score));
			}
		}else {
			image_buylevel.setVisibility(View.GONE);
		}
		// 卖家 or 买家
		if (user.getShop_id().equals("0") || (!user.getShop_id().equals("0") && user.getCheckflag().equals("0"))) {
			// The test reduces to shop_id "0" or checkflag "0": no shop, or a shop whose check
			// flag is "0", shows no shop-kind badge. shop_id is dereferenced there, so it must be
			// non-null.
			image_shopkind.setVisibility(View.GONE);
		} else {
			image_shopkind.setVisibility(View.VISIBLE);
			// Shop role "1" gets the ic_shop badge; any other role, null included, gets
			// ic_weishop.
			if ("1".equals(user.getShop_role())) {
				image_shopkind.setImageResource(R.drawable.ic_shop);
			} else {
				image_shopkind.setImageResource(R.drawable.ic_weishop);
			}
		}
		text_rrgnum.setText("ID:" + user.getRrno());
		text_goodnum.setText(isNull(user.getLove_goods_count()) ? "0" : user
				.getLove_goods_count());
		text_shop.setText(isNull(user.getLove_shop_count()) ? "0" : user
				.getLove_shop_count());
		// The score string is shown as it is with the points suffix; the sign-in success handler
		// later derives a +1 display from this same string.
		text_emptyscore.setText(user.getScore() + "积分");
		text_emptyscore.setTextColor(getActivity().getResources().getColor(R.color.text_yellow)); 
		
		text_qiandao.setVisibility(View.VISIBLE);
		// Signflag "0" means not yet signed in, so the label becomes the sign-in button.
		// setOnClickListener replaces the generic listener attached in setListener(), whose switch
		// has no case for this view's id.
		if ("0".equals(user.getSignflag())) {
			text_qiandao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getNetWorker().clientSign(user.getToken());
				}
			});
		} else {
			// Any other signflag, null included, shows the signed-in text and removes the click
			// listener, so no further sign request can be sent from this label.
			text_qiandao.setText("已签到");
			text_qiandao.setOnClickListener(null);
		}
		image_scoregonext.setVisibility(View.VISIBLE);
		// Counts map by trade type: 1 pending payment, 3 to ship, 2 to receive, 4 to review; a
		// missing value shows "0".
		text_nopay.setText(isNull(infor.getTradetype1()) ? "0" : infor
				.getTradetype1());
		text_fahuo.setText(isNull(infor.getTradetype3()) ? "0" : infor
				.getTradetype3());
		text_shouhuo.setText(isNull(infor.getTradetype2()) ? "0" : infor
				.getTradetype2());
		text_pingjia.setText(isNull(infor.getTradetype4()) ? "0" : infor
				.getTradetype4());
		// Trade type 5 feeds both the refund count in the order strip and the count on the return
		// row.
		text_tuikuan
				.setText(isNull(infor.getTradetype5()) ? "0" : infor.getTradetype5());
		text_returncount
		.setText(isNull(infor.getTradetype5()) ? "0" : infor.getTradetype5());
		
		// Shop label: no shop id or "0" shows the apply prompt; a shop whose checkflag is not "1"
		// shows under review, e.g. shop_id "12" with checkflag "0"; a shop with checkflag "1"
		// shows an empty label.
		if (isNull(user.getShop_id())||"0".equals(user.getShop_id())) {
			text_shopstatus.setText("申请开店");
		} else {
			if (!isNull(user.getShop_id())&&!"1".equals(user.getCheckflag())) {
				text_shopstatus.setText("审核中~");
			} else {
				text_shopstatus.setText("");
			}
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the sign-in request dismisses the progress dialog here; other request types do
		// nothing when their data comes back.
		switch (information) {
		case CLIENT_SIGN:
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
		// Both load steps share one message, and a failure in either leaves the screen as it was,
		// since initUserData runs only after both succeed.
		case CLIENT_GET:
		case TRADETYPE_COUNT_CLIENT_GET:
			showTextDialog("获取失败");
			break;
		case CLIENT_SIGN:
			showTextDialog("签到失败");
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
		// Server-side errors show the message carried in the server result, for the load steps and
		// for sign-in alike.
		case CLIENT_GET:
		case TRADETYPE_COUNT_CLIENT_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_SIGN:
			showTextDialog(baseResult.getMsg());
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
			// The unchecked cast assumes CLIENT_GET yields a HemaArrayResult of User; the first
			// element becomes user, so an empty list would throw here.
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			user = uResult.getObjects().get(0);
			// Second request of the chain; drawing waits for its result.
			getOrderCount();
			break;
		case CLIENT_SIGN:
			// Marks the sign-in done locally without refetching: the label and listener match the
			// already-signed branch of initUserData, and signflag is set to "1" on user.
			text_qiandao.setText("已签到");
			text_qiandao.setOnClickListener(null);
			user.setSignflag("1");
			// The display adds one point to the stored score, e.g. "25" shows as 26积分, while
			// user's score string itself is left unchanged. The score must be integer text or
			// parseInt throws.
			text_emptyscore.setText((Integer.parseInt(user.getScore())+1)+"积分");
			break;
		case TRADETYPE_COUNT_CLIENT_GET:
			// Counts arrive as an array result and only the first element is used; it must be
			// stored before initUserData because that method reads infor.
			HemaArrayResult<TradetypeCountInfor> tResult = (HemaArrayResult<TradetypeCountInfor>) baseResult;
			infor = tResult.getObjects().get(0);
			initUserData();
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
		
		}
	}

	@Override
	protected void findView() {
		// Generic ids are bound here; layout, textview, linearlayout and layout_3 to layout_19 are
		// the ids the switch in setListener(View) matches, so renaming one here means changing its
		// case there too.
		layout_infor = (RelativeLayout) findViewById(R.id.layout);
		image_avatar = (RoundedImageView) findViewById(R.id.imageview);
		text_login = (TextView) findViewById(R.id.textview);
		layout_login = (RelativeLayout) findViewById(R.id.layout_0);
		text_nickname = (TextView) findViewById(R.id.textview_0);
		layout_sex = (LinearLayout) findViewById(R.id.layout_1);
		image_sex = (ImageView) findViewById(R.id.imageview_0);
		text_age = (TextView) findViewById(R.id.textview_1);
		image_buylevel = (ImageView) findViewById(R.id.imageview_1);
		image_shopkind = (ImageView) findViewById(R.id.imageview_2);
		text_rrgnum = (TextView) findViewById(R.id.textview_2);
		layout_good = (LinearLayout) findViewById(R.id.layout_3);
		text_goodnum = (TextView) findViewById(R.id.textview_3);
		layout_shop = (LinearLayout) findViewById(R.id.layout_4);
		text_shop = (TextView) findViewById(R.id.textview_20);
		layout_visitrecord = (LinearLayout) findViewById(R.id.layout_5);
		layout_score = (RelativeLayout) findViewById(R.id.layout_6);
		image_scoregonext = (ImageView) findViewById(R.id.imageview_6);
		text_qiandao = (TextView) findViewById(R.id.textview_4);
		text_emptyscore = (TextView) findViewById(R.id.textview_5);
		layout_nopay = (LinearLayout) findViewById(R.id.layout_7);
		text_nopay = (TextView) findViewById(R.id.textview_6);
		layout_fahuo = (LinearLayout) findViewById(R.id.layout_8);
		text_fahuo = (TextView) findViewById(R.id.textview_7);
		layout_shouhuo = (LinearLayout) findViewById(R.id.layout_9);
		text_shouhuo = (TextView) findViewById(R.id.textview_8);
		layout_pingjia = (LinearLayout) findViewById(R.id.layout_10);
		text_pingjia = (TextView) findViewById(R.id.textview_9);
		layout_tuihuo = (LinearLayout) findViewById(R.id.layout_11);
		text_tuikuan = (TextView) findViewById(R.id.textview_10);
		// The return row is a RelativeLayout bound to the id linearlayout and its count label to
		// xian0; each cast fails at runtime if fragment_center holds a different view type under
		// that id.
		layout_return = (RelativeLayout) findViewById(R.id.linearlayout);
		text_returncount = (TextView) findViewById(R.id.xian0);
		
		layout_allorder = (RelativeLayout) findViewById(R.id.layout_12);
		layout_myshop = (RelativeLayout) findViewById(R.id.layout_13);
		text_shopstatus = (TextView) findViewById(R.id.textview_11);
		layout_dzuo = (RelativeLayout) findViewById(R.id.layout_14);
		text_dzuo = (TextView) findViewById(R.id.textview_12);
		layout_coupon = (RelativeLayout) findViewById(R.id.layout_15);
		layout_shopcart = (RelativeLayout) findViewById(R.id.layout_16);
		layout_money = (RelativeLayout) findViewById(R.id.layout_17);
		layout_account = (RelativeLayout) findViewById(R.id.layout_18);
		layout_set = (RelativeLayout) findViewById(R.id.layout_19);
	}

	@Override
	protected void setListener() {
		// The profile and score rows are only wired for a logged-in user; initUserData wires the
		// two rows later if the login happens after creation. The avatar preview checks at click time.
		image_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is re-checked at tap time; a logged-out tap is ignored rather than sent to
				// login.
				if (isEmpty()) {
					return;
				}
				// The preview gets a one-item list holding the large avatar URL, opened at index
				// 0.
				ArrayList<String>  paths = new ArrayList<String>();
				paths.add(user.getAvatarbig());
				Intent it = new Intent(getActivity(),ShowLargePicActivity.class);
				it.putExtra("position", 0);
				it.putExtra("imagelist", paths);
				startActivity(it);
			}
		});
		if (!isEmpty()) {
			setListener(layout_infor);
			setListener(layout_score);
		}
		setListener(text_login);
		setListener(layout_good);
		setListener(layout_shop);
		setListener(layout_visitrecord);
		// This generic listener is replaced in initUserData whenever the check-in label becomes
		// clickable or is cleared.
		setListener(text_qiandao);
		setListener(layout_nopay);
		setListener(layout_shouhuo);
		setListener(layout_fahuo);
		setListener(layout_pingjia);
		setListener(layout_tuihuo);
		setListener(layout_return);
		setListener(layout_allorder);
		setListener(layout_myshop);
		setListener(layout_dzuo);
		setListener(layout_coupon);
		setListener(layout_shopcart);
		setListener(layout_money);
		setListener(layout_account);
		setListener(layout_set);
	}

	/**
	 * The login check runs at click time, not when the listener is attached, so the same listener
	 * serves both states.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatch is by view id, so the switch works only while the ids bound in findView
				// match these cases; a view whose id is not listed, such as the check-in label,
				// does nothing.
				int id = v.getId();
				switch (id) {
				// Both the return row and the refund entry in the order strip open the return list
				// with keytype "1" and keyid "0".
				case R.id.linearlayout://退货
				case R.id.layout_11://退货
					if (isEmpty()) {
						Intent it_login = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login);						
					} else {
						Intent it_myreturn = new Intent(getActivity(), MyOrderReturnActivity.class);
						it_myreturn.putExtra("keytype", "1");
						it_myreturn.putExtra("keyid", "0");
						startActivity(it_myreturn);
					}
					break;
				// The login label is the only case that opens LoginActivity without a login check.
				case R.id.textview://点击登陆
					Intent it_login1 = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(it_login1);
					break;
				// The remaining cases follow one rule: a logged-out tap opens LoginActivity,
				// otherwise the target screen; isEmpty refreshes user first, so any id or user
				// passed on is the application's current one.
				case R.id.layout://个人信息
					if (isEmpty()) {
						Intent it_login2 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login2);
					} else {
						Intent it_infor = new Intent(getActivity(),
								PersonInforActivity.class);
						it_infor.putExtra("id", user.getId());
						startActivity(it_infor);
					}
					break;
				case R.id.layout_3://收藏商品
					if (isEmpty()) {
						Intent it_login3 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login3);
					} else {
						Intent it_gencang = new Intent(getActivity(),
								MyCangGoodsActivity.class);
						startActivity(it_gencang);
					}
					break;
				case R.id.layout_4://收藏店铺
					if (isEmpty()) {
						Intent it_login4 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login4);
					} else {
						Intent it_store = new Intent(getActivity(),
								MyCangShopsActivity.class);
						startActivity(it_store);
					}

					break;
				case R.id.layout_5://浏览记录
					if (isEmpty()) {
						Intent it_login5 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login5);
					} else {
						Intent it_visit = new Intent(getActivity(),MyVisitRecordActivity.class);
						startActivity(it_visit);
					}

					break;
				case R.id.layout_6://积分
					if (isEmpty()) {
						Intent it_login6 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login6);
					} else {
						Intent it_score = new Intent(getActivity(),MyScoreActivity.class);
						// putExtra accepts user here only because User is Serializable or
						// Parcelable.
						it_score.putExtra("user", user);
						startActivity(it_score);
					}
					break;
				case R.id.layout_7://待付款
					if (isEmpty()) {
						Intent it_login7 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login7);
					} else {
						// The order list opens on a tab: pending payment passes tradetype "0" and
						// position 1, to ship "1" and 2, to receive "2" and 3, to review "3" and
						// 4, and all orders "6" and 0.
						Intent it_order = new Intent(getActivity(), MyOrderListActivity.class);
						it_order.putExtra("keytype", "1");
						it_order.putExtra("tradetype", "0");
						it_order.putExtra("position", 1);
						startActivity(it_order);
					}
					
					break;
				case R.id.layout_8://待发货
					if (isEmpty()) {
						Intent it_login7 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login7);
					} else {
						Intent it_order = new Intent(getActivity(), MyOrderListActivity.class);
						it_order.putExtra("keytype", "1");
						it_order.putExtra("tradetype", "1");
						it_order.putExtra("position", 2);
						startActivity(it_order);
					}
					
					break;
				case R.id.layout_9://待收货
					if (isEmpty()) {
						Intent it_login7 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login7);
					} else {
						Intent it_order = new Intent(getActivity(), MyOrderListActivity.class);
						it_order.putExtra("keytype", "1");
						it_order.putExtra("tradetype", "2");
						it_order.putExtra("position", 3);
						startActivity(it_order);
					}
					
					break;
				case R.id.layout_10://待评价
					if (isEmpty()) {
						Intent it_login7 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login7);
					} else {
						Intent it_order = new Intent(getActivity(), MyOrderListActivity.class);
						it_order.putExtra("keytype", "1");
						it_order.putExtra("tradetype", "3");
						it_order.putExtra("position", 4);
						startActivity(it_order);
					}
					
					break;
				case R.id.layout_12://所有订单
					if (isEmpty()) {
						Intent it_login8 = new Intent(getActivity(),LoginActivity.class);
						startActivity(it_login8);
					} else {
						Intent it_allorder = new Intent(getActivity(), MyOrderListActivity.class);
						it_allorder.putExtra("keytype", "1");
						it_allorder.putExtra("tradetype", "6");
						it_allorder.putExtra("position", 0);
						startActivity(it_allorder);
					}
					
					break;
				case R.id.layout_13:// 我的店铺
					if (isEmpty()) {
						Intent it_sotrelogin = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_sotrelogin);
					} else {
						Intent it_mystore = new Intent(getActivity(),
								MyShopActivity.class);
						startActivity(it_mystore);
					}
					break;
				case R.id.layout_14:// 店铺预约
					if (isEmpty()) {
						Intent it_login9 = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_login9);
					} else {
						Intent it_shopbook = new Intent(getActivity(),
								MyShopBookActivity.class);
						// Passes the same user object the score screen receives, here to the shop
						// booking list.
						it_shopbook.putExtra("user", user);
						startActivity(it_shopbook);
					}
					break;
				case R.id.layout_15:// 优惠券
					if (isEmpty()) {
						Intent it_coupon = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_coupon);
					} else {
						Intent it_mycoupon = new Intent(getActivity(),
								MyCouponListActivity.class);
						startActivity(it_mycoupon);
					}
					break;
				case R.id.layout_16:// 购物车
					if (isEmpty()) {
						Intent it_shopcart = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_shopcart);
					} else {
						Intent it_cart = new Intent(getActivity(),
								MyShopCartActivity.class);
						startActivity(it_cart);
					}
					break;
				case R.id.layout_17:// 我的账户
					if (isEmpty()) {
						Intent it_myaccount = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_myaccount);
					} else {
						Intent it_account = new Intent(getActivity(),
								MyAccountActivity.class);
						startActivity(it_account);
					}
					break;
				case R.id.layout_18:// 账号管理
					if (isEmpty()) {
						Intent it_accountmanager = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_accountmanager);
					} else {
						Intent it_account = new Intent(getActivity(),
								AccountManageActivity.class);
						startActivity(it_account);
					}
					break;
				// Settings also require login here; a logged-out tap opens LoginActivity instead.
				case R.id.layout_19:// 设置
					if (isEmpty()) {
						Intent it_set = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it_set);
					} else {
						Intent it_set = new Intent(getActivity(),
								SetActivity.class);
						startActivity(it_set);
					}
					break;
				default:
					break;
				}
			}
		});
	}
}
