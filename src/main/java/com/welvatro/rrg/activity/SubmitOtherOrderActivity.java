/*
 * Drives a confirm-order screen for a cart split across several merchants. On start it requests
 * the user record, then the address list, then per-shop freight rules for the chosen address, and
 * only then renders one card per shop. Each card works out goods total plus freight minus a
 * threshold reduction, and coupons, the points toggle and payment choice then adjust the totals.
 * Per-shop data lives in parallel lists indexed like infors, and freightitems must be loaded
 * before the cards are built. Submitting sends one JSON array for every shop, and the returned
 * order id then drives the chosen payment channel.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.alipay.Result;
import com.welvatro.rrg.chat.ChatPrivateActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.AlipayTrade;
import com.welvatro.rrg.module.CartGoodInfor;
import com.welvatro.rrg.module.CartListInfor;
import com.welvatro.rrg.module.CouponInfor;
import com.welvatro.rrg.module.FreightItemInfor;
import com.welvatro.rrg.module.OrderFreightInfor;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.UnionTrade;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.module.UserAddress;
import com.welvatro.rrg.module.WeiXinTrade;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * Every per-shop list below is filled in shop order by findview_shop, so index i in ids, counts,
 * coupons, moneys, goodmoneys, isOut and isDiscount all refer to infors.get(i).
 */
public class SubmitOtherOrderActivity extends BaseActivity {
	/**
	 * Cart groups from the "infors" extra, one per merchant; their order fixes the index used by
	 * every per-shop list.
	 */
	private ArrayList<CartListInfor> infors;
	/**
	 * When "1", item ids come from getId and the order is sent with keytype "2"; any other value
	 * uses getKeyid and keytype "1".
	 */
	private String flag;

	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private LinearLayout layout_addresscontent;
	private RelativeLayout layout_address;
	private TextView text_receviename;
	private TextView text_recevietelphone;
	private TextView text_recevieaddress;
	private LinearLayout layout_goods;
	private TextView text_feeaccount;
	private ToggleButton toggleButton;
	private RelativeLayout layout_changephone;
	private TextView text_telphone;
	private LinearLayout layout_paymethod;
	private TextView text_paymethod;
	private LinearLayout layout_bottom;
	private TextView text_pay;
	private TextView text_totalmoney;
	private View paymethodview;
	private CheckBox check_yue;

	private TextView text_yue;
	private RelativeLayout layout_pay_2;
	private CheckBox checkBox_pay_2;
	private RelativeLayout layout_pay_0;
	private CheckBox checkBox_pay_0;
	private RelativeLayout layout_pay_1;
	private CheckBox checkBox_pay_1;

	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private TextView boy;
	private TextView girl;
	private TextView cancel;

	private HemaButtonDialog dialog;
	/**
	 * Comma-joined item ids per shop, for example "12,15", sent as "keyids".
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	/**
	 * Comma-joined buy counts per shop, aligned item by item with the matching ids entry.
	 */
	private ArrayList<String> counts = new ArrayList<String>();
	/**
	 * Shop index whose delivery-time label the type 0 popup writes to; set by that shop's row
	 * click just before the popup opens.
	 */
	private int position_sendtime;
	/**
	 * Shop index of the last opened coupon picker; setTotalMoney recomputes only this shop, and it
	 * stays 0 until a coupon row is clicked.
	 */
	private int position_counpon;
	private ArrayList<TextView> text_sendtime = new ArrayList<TextView>();
	private ArrayList<TextView> text_sendfee = new ArrayList<TextView>();
	private ArrayList<TextView> text_coupons = new ArrayList<TextView>();
	/**
	 * Coupon id per shop, "0" meaning no coupon; setTotalMoney only subtracts a coupon when the
	 * entry differs from "0".
	 */
	private ArrayList<String> coupons = new ArrayList<String>();
	private ArrayList<TextView> text_discounts = new ArrayList<TextView>();
	private ArrayList<EditText> editTexts = new ArrayList<EditText>();
	private ArrayList<TextView> text_goodcounts = new ArrayList<TextView>();
	private ArrayList<TextView> text_shopmoney = new ArrayList<TextView>();
	/**
	 * Payable amount per shop as a string, after freight and reduction; the grand total is the sum
	 * of these.
	 */
	private ArrayList<String> moneys = new ArrayList<String>();

	/**
	 * Mirrors the points toggle; when true, score is subtracted from the total and sent with the
	 * order.
	 */
	private boolean isPay = false;
	private String telphone;
	/**
	 * Points turned into money at 100 points per unit, formatted to two decimals, e.g. 250 points
	 * gives "2.50".
	 */
	private String score;
	private String account_json;
	/**
	 * Starts as "1"; the payment popup sets "0" for online or "4" for offline, and "4" makes a
	 * created order skip payment.
	 */
	private String paytype = "1";
	/**
	 * Base amount that initdata adds before summing the shop amounts.
	 */
	private String totalmoney = "0";
	private User user;
	private String address = "";
	/**
	 * Id sent with the freight and order requests; replaced by the default or picked address.
	 */
	private String address_id = "0";
	private String shopids;
	/**
	 * Per-shop goods total plus freight, before reduction and coupon; setTotalMoney starts from
	 * this value so a new coupon does not stack on an old one.
	 */
	private ArrayList<Double> goodmoneys = new ArrayList<Double>();

	/**
	 * Freight rules, read by position in findview_shop, so entry i must belong to infors.get(i).
	 */
	private ArrayList<FreightItemInfor> freightitems;
	private UserAddress userAddress;
	private ArrayList<UserAddress> addresses = new ArrayList<UserAddress>();
	/**
	 * Order id from ORDER_ADD, used by every payment request and by the order detail screen.
	 */
	private String pubid;
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private PopupWindow mWindow1;
	private ViewGroup mViewGroup1;
	private TextView btn_ok;
	private TextView btn_cancel;
	private EditText editText_pwd;

	/**
	 * Set once an address comes back from the picker, so a rebuild in initdata keeps it instead of
	 * taking the list's first entry.
	 */
	private boolean isAddressed = false;
	/**
	 * Per shop, whether the total of out-flagged goods reaches the shop's transmoney; submit is
	 * refused while any entry is false.
	 */
	private ArrayList<Boolean> isOut = new ArrayList<Boolean>();
	/**
	 * Per shop, whether a threshold reduction is in effect; setTotalMoney reapplies the reduction
	 * only when this is true.
	 */
	private ArrayList<Boolean> isDiscount = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_submitotherorder);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
		// Starts the load chain: CLIENT_GET, then ADDRESS_LIST, then ORDER_FREIGHT_GET, whose
		// success finally calls initdata.
		getUserInfor();

	}

	private void getUserInfor() {
		// Both success and failure of this request go on to getAddressList, so the screen still
		// loads with the stored user if the refresh fails.
		getNetWorker().clientGet(user.getToken(), user.getId());
	}

	private void getAddressList() {
		getNetWorker().addressList(user.getToken());
	}

	/**
	 * Freight depends on the address, so with an address id the freight request runs first and its
	 * success calls initdata; otherwise initdata runs at once.
	 */
	private void getSendFeeList() {
		if (!isNull(address_id)) {
			getShopids();
			getNetWorker().orderFreightGet(user.getToken(), address_id,
					shopids);
		} else
			initdata();
	}

	/**
	 * Joins merchant ids in cart order, e.g. merchants 3, 8 and 11 give "3,8,11", matching the
	 * order freight items are read back by position.
	 */
	private void getShopids() {
		shopids = "";
		for (int i = 0; i < infors.size(); i++) {
			if (i == 0)
				shopids += infors.get(i).getMerchant_id();
			else
				shopids += "," + infors.get(i).getMerchant_id();
		}
	}

	/**
	 * Fills the address block, points line, phone and balance, rebuilds every shop card, and shows
	 * the sum of the shop amounts as the total.
	 */
	private void initdata() {
		layout_addresscontent.setVisibility(View.VISIBLE);
		if (addresses == null || addresses.size() == 0) {
			// With no saved address and nothing picked yet, a placeholder is shown and the phone
			// and address lines are hidden.
			if (!isAddressed) {
				text_receviename.setText("尚未编辑收货人信息");
				text_recevietelphone.setVisibility(View.INVISIBLE);
				text_recevieaddress.setVisibility(View.GONE);
			} else {
				// Reached only after the picker returned: onActivityResult puts the picked address
				// into an empty list, so index 0 is that address.
				userAddress = addresses.get(0);
				address = userAddress.getPosition() + userAddress.getAddress();
				address_id = userAddress.getId();
				text_receviename.setText("收件人：" + userAddress.getName());
				text_recevietelphone.setText(userAddress.getTel());
				text_recevieaddress.setText(address);
			}
		} else {
			// Defaults to the first saved address unless one was picked; a picked address is
			// already on screen from onActivityResult.
			if (!isAddressed) {
				userAddress = addresses.get(0);
				address = userAddress.getPosition() + userAddress.getAddress();
				address_id = userAddress.getId();
				text_receviename.setText("收件人：" + userAddress.getName());
				text_recevietelphone.setText(userAddress.getTel());
				text_recevieaddress.setText(address);
			}
		}

		layout_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it1 = new Intent(mContext, AddressListActivity.class);
				it1.putExtra("flag", "1");
				// The request code R.id.layout_6 routes the picked address to the matching case in
				// onActivityResult.
				startActivityForResult(it1, R.id.layout_6);
			}
		});
		telphone = user.getUsername();
		// A missing score counts as 0 points, so parsing never sees an empty string.
		double d = Double
				.parseDouble(isNull(user.getScore()) ? "0" : user.getScore());
		score = String.format("%.2f", d / 100);
		text_feeaccount.setText("积分" + user.getScore() + "(可抵￥" + score + "元)");

		text_paymethod.setText("线上支付");
		paymethodview.setVisibility(View.VISIBLE);
		text_telphone.setText(HemaUtil.hide(user.getUsername(), "1"));
		text_yue.setText("(余额  可用￥" + user.getFeeaccount() + ")");
		initGoodsInfor();
		// Adds each shop amount to totalmoney, e.g. "0" plus "35.5" and "12.0" gives 47.5; points
		// are not subtracted at this stage.
		double f = Double.parseDouble(totalmoney);
		for (int i = 0; i < moneys.size(); i++) {
			double t = Double
					.parseDouble(isNull(moneys.get(i)) ? "0" : moneys.get(i));
			f += t;
		}
		text_totalmoney.setText("￥" + String.valueOf(f));

	}

	private void initGoodsInfor() {
		layout_goods.removeAllViews();
		// 换地址后重建：追加式的两张表先清空，免得旧店铺金额被重复计入总价
		moneys.clear();
		text_coupons.clear();
		View view;
		for (int i = 0; i < infors.size(); i++) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_orderother, null);
			findview_shop(view, infors.get(i), i);
			layout_goods.addView(view);
			// Each rebuilt shop starts with coupon id "0", meaning no coupon.
			coupons.add(i, "0");
		}
	}

	/**
	 * Builds one shop card: registers its views in the per-shop lists at position, wires its click
	 * handlers, then computes goods, freight, reduction and out-of-range checks for the shop.
	 */
	private void findview_shop(View view, CartListInfor infor, int position) {
		TextView text_shopname = (TextView) view.findViewById(R.id.textview);
		ImageView image_chat = (ImageView) view.findViewById(R.id.imageview);
		LinearLayout layout_good = (LinearLayout) view
				.findViewById(R.id.layout);
		RelativeLayout layout_send = (RelativeLayout) view
				.findViewById(R.id.layout_0);
		TextView text_send = (TextView) view.findViewById(R.id.textview_0);
		text_sendtime.add(position, text_send);
		TextView text_fee = (TextView) view.findViewById(R.id.textview_1);
		text_sendfee.add(position, text_fee);
		RelativeLayout layout_coupon = (RelativeLayout) view
				.findViewById(R.id.layout_1);
		TextView text_coupon = (TextView) view.findViewById(R.id.textview_2);
		text_coupons.add(text_coupon);
		TextView text_discount = (TextView) view.findViewById(R.id.textview_3);
		text_discounts.add(position, text_coupon);
		EditText edit = (EditText) view.findViewById(R.id.edittext);
		editTexts.add(position, edit);
		TextView text_goodcount = (TextView) view
				.findViewById(R.id.textview_8);
		TextView text_money = (TextView) view.findViewById(R.id.textview_7);
		text_shopmoney.add(position, text_money);
		text_goodcounts.add(position, text_goodcount);

		text_shopname.setText(infor.getMerchant_name());
		// The shop is kept as the view tag so the shared listener knows which merchant to open.
		text_shopname.setTag(infor);
		text_shopname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CartListInfor cartListInfor = (CartListInfor) v.getTag();
				Intent it1 = new Intent(mContext, ShopDetailInforActivity.class);
				it1.putExtra("id", cartListInfor.getMerchant_id());
				startActivity(it1);
			}
		});
		image_chat.setTag(R.id.bus_btn, infor);
		image_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CartListInfor cartListInfor = (CartListInfor) v
						.getTag(R.id.bus_btn);
				Intent it1 = new Intent(mContext, ChatPrivateActivity.class);
				it1.putExtra("to_client_id", cartListInfor.getClient_id());
				it1.putExtra("to_nickname", cartListInfor.getMerchant_name());
				it1.putExtra("to_avatar", cartListInfor.getShop_imgurl());
				startActivity(it1);
			}
		});
		text_send.setText("只工作日");
		text_coupon.setText("无");
		text_discount.setText("满" + infor.getShop_totalmoney() + "元减"
				+ infor.getShop_discountmoney() + "元");

		// The shop index is stored on the row so one listener type serves every card.
		layout_send.setTag(R.id.kind_2, position);
		layout_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				position_sendtime = (Integer) v.getTag(R.id.kind_2);
				showSelctSendTime(0);
			}
		});

		layout_coupon.setTag(R.id.bus_btn, position);
		layout_coupon.setTag(R.id.kind_0, infor);
		layout_coupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				position_counpon = (Integer) v.getTag(R.id.bus_btn);
				CartListInfor cartListInfor = (CartListInfor) v
						.getTag(R.id.kind_0);
				Intent it1 = new Intent(mContext,
						CouponListByShopActivtiy.class);
				it1.putExtra("shop_id", cartListInfor.getMerchant_id());
				// Passes the shop's current payable amount to the coupon list; the result returns
				// under request code R.id.layout_0.
				it1.putExtra("money", moneys.get(position_counpon));
				startActivityForResult(it1, R.id.layout_0);
			}
		});

		double money = 0;
		CartGoodInfor good;
		View view_good;
		int totalcount = 0;
		String id = "";
		String count = "";
		ArrayList<String> transflags = new ArrayList<String>();
		ArrayList<String> discountflags = new ArrayList<String>();
		ArrayList<String> outflag = new ArrayList<String>();
		layout_good.removeAllViews();
		for (int j = 0; j < infor.getCartItems().size(); j++) {
			view_good = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_good_0, null);
			good = infor.getCartItems().get(j);

			transflags.add(j, good.getTransflag());
			discountflags.add(j, good.getDiscountflag());
			outflag.add(j, good.getOutflag());

			// With flag "1" ids come from getId, otherwise from getKeyid; the first item starts
			// the string and later ones add ",id".
			if ("1".equals(flag))
				if (j == 0)
					id = good.getId();
				else
					id += "," + good.getId();
			else if (j == 0)
				id = good.getKeyid();
			else
				id += "," + good.getKeyid();
			if (j == 0)
				count = String.valueOf(good.getBuycount());
			else
				count += "," + good.getBuycount();
			String price = good.getPrice();
			// A missing price counts as 0.0, so such items add nothing to the total.
			if (isNull(price))
				price = "0.0";
			int c = good.getBuycount();
			totalcount += c;
			money += Double.parseDouble(price) * c;
			findview_good(view_good, good, position, infor);
			layout_good.addView(view_good);
		}
		ids.add(position, id);
		counts.add(position, count);
		text_goodcount.setText("共" + totalcount + "件");

		// Only items whose transflag is "0" count toward freight.
		int goodCounts = 0;
		for (int i = 0; i < transflags.size(); i++) {
			good = infor.getCartItems().get(i);
			if ("0".equals(transflags.get(i))) {
				goodCounts += good.getBuycount();
			}
		}
		// Freight: startmoney covers up to startcount items, and each started block of percount
		// further items adds permoney. E.g. startcount 3, startmoney 5, percount 2, permoney 1.5
		// and 6 items: v 3, mm 1, nn 1, so 5 + 2 × 1.5 = 8.0.
		FreightItemInfor item = freightitems.get(position);
		int startcount = Integer.parseInt(isNull(item.getStartcount()) ? "0"
				: item.getStartcount());
		double sendfee;
		if (goodCounts <= startcount) {
			sendfee = Double.parseDouble(isNull(item.getStartmoney()) ? "0.0"
					: item.getStartmoney());
		} else {
			sendfee = Double
					.parseDouble(isNull(item.getStartmoney()) ? "0.0" : item
							.getStartmoney());
			int v = goodCounts - startcount;
			int p = Integer.parseInt(isNull(item.getPercount()) ? "0" : item
					.getPercount());
			double pp = Double.parseDouble(isNull(item.getPermoney()) ? "0"
					: item.getPermoney());
			// A percount of 0 adds no per-block charge, which also avoids dividing by zero.
			if (p > 0) {
				int mm = v / p;
				int nn = v % p;
				if (nn == 0)
					sendfee += mm * pp;
				else
					sendfee += (mm + 1) * pp;
			}
		}
		text_fee.setText("￥" + sendfee);
		money += sendfee;
		// Goods plus freight is kept here as the base that setTotalMoney starts from.
		goodmoneys.add(position, money);

		// Only items whose discountflag is "1" count toward the reduction.
		double dismoney = 0.0;
		for (int i = 0; i < discountflags.size(); i++) {
			good = infor.getCartItems().get(i);
			if ("1".equals(discountflags.get(i))) {
				String price = good.getPrice();
				if (isNull(price))
					price = "0.0";
				int c = good.getBuycount();
				dismoney += Double.parseDouble(price) * c;
			}
		}
		String startmoney = isNull(infor.getShop_totalmoney()) ? "0" : infor
				.getShop_totalmoney();
		double minus;
		// A blank or "0" threshold means the shop has no reduction.
		if (isNull(startmoney) || "0".equals(startmoney))
			minus = 0;
		else {
			// Compares the threshold with money, which already includes freight, but counts steps
			// from dismoney. E.g. threshold 50, discount 5, dismoney 120, money 130: mm 2, nn 20,
			// so minus = 3 × 5 = 15. nn is cut to an int, so a remainder under 1 counts as none.
			if (Double.parseDouble(startmoney) < money) {
				int mm = (int) (dismoney / Double.parseDouble(startmoney));
				int nn = (int) (dismoney % Double.parseDouble(startmoney));
				Double d = Double.parseDouble(isNull(infor
						.getShop_discountmoney()) ? "0" : infor
						.getShop_discountmoney());
				if (nn == 0)
					minus = mm * d;
				else
					minus = (mm + 1) * d;
			} else
				minus = 0;
		}
		if (minus == 0)
			isDiscount.add(position, false);
		else
			isDiscount.add(position, true);
		// Sums items whose outflag is "1" and checks them against the shop's transmoney; a missing
		// transmoney counts as 0.0, so the check passes.
		double outmoney = 0.0;
		for (int i = 0; i < outflag.size(); i++) {
			good = infor.getCartItems().get(i);
			if ("1".equals(outflag.get(i))) {
				String price = good.getPrice();
				if (isNull(price))
					price = "0.0";
				int c = good.getBuycount();
				outmoney += Double.parseDouble(price) * c;
			}
		}
		double start = Double.parseDouble(isNull(infor.getShop_transmoney()) ? "0.0"
				: infor.getShop_transmoney());
		if (outmoney < start)
			isOut.add(position, false);
		else
			isOut.add(position, true);

		money = money - minus;
		// Appended rather than put at an index, so the shop order in moneys depends on
		// initGoodsInfor clearing the list and calling this method in order.
		moneys.add(String.valueOf(money));
		text_money.setText("共计" + String.valueOf(money) + "元");
	}

	/**
	 * Shared two-choice popup: type 0 sets the delivery text of shop position_sendtime, type 1
	 * sets the payment method. Any earlier window is dismissed and a new one built on each call.
	 */
	private void showSelctSendTime(int type) {
		if (mWindow != null) {
			mWindow.dismiss();
		}
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background lets the focusable popup be closed by back press and touches
		// outside it.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);

		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_sex, null);
		boy = (TextView) mViewGroup.findViewById(R.id.textview);
		girl = (TextView) mViewGroup.findViewById(R.id.textview_0);
		cancel = (TextView) mViewGroup.findViewById(R.id.textview_2);
		mWindow.setContentView(mViewGroup);

		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});

		if (type == 0) {
			boy.setText("只工作日");
			girl.setText("周末节假日均可");
			boy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mWindow.dismiss();
					text_sendtime.get(position_sendtime).setText("只工作日");
				}
			});

			girl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mWindow.dismiss();
					text_sendtime.get(position_sendtime).setText("周末节假日均可");
				}
			});
		} else if (type == 1) {
			boy.setText("在线支付");
			girl.setText("线下支付");
			boy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mWindow.dismiss();
					// Online payment shows the payment channel list.
					paytype = "0";
					text_paymethod.setText("在线支付");
					paymethodview.setVisibility(View.VISIBLE);
				}
			});

			girl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mWindow.dismiss();
					// Offline payment hides the channels, and a created order then goes straight
					// to its detail screen without payment.
					paytype = "4";
					text_paymethod.setText("线下支付");
					paymethodview.setVisibility(View.GONE);
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled picker leaves all state as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.layout_6:
				isAddressed = true;
				userAddress = (UserAddress) data.getSerializableExtra("address");
				if (addresses == null || addresses.size() == 0) {
					addresses.add(userAddress);
				}
				address = userAddress.getPosition() + userAddress.getAddress();
				address_id = userAddress.getId();
				text_recevietelphone.setVisibility(View.VISIBLE);
				text_recevieaddress.setVisibility(View.VISIBLE);
				text_receviename.setText("收件人：" + userAddress.getName());
				text_recevietelphone.setText(userAddress.getTel());
				text_recevieaddress.setText(address);
				// A new address can change freight, so every shop card is rebuilt through the
				// freight request.
				getSendFeeList();
				break;

			case R.id.layout_10:
				telphone = data.getStringExtra("data");
				text_telphone.setText(HemaUtil.hide(telphone, "1"));
				// Also written to the user object, so a later rebuild in initdata shows the new
				// number.
				user.setUsername(telphone);
				break;
			case R.id.layout_0: // 选择优惠券返回
				CouponInfor couponInfor = (CouponInfor) data
						.getSerializableExtra("infor");
				// Stores the coupon id for the shop whose coupon row opened the list, then
				// recomputes that shop's amount.
				coupons.set(position_counpon, couponInfor.getId());
				text_coupons.get(position_counpon).setText(
						couponInfor.getMoney() + "元优惠券");
				setTotalMoney();
				break;

			default:
				// Remaining results are read as payment results from the "pay_result" extra;
				// success opens the order detail and finishes this screen.
				if (data != null) {
					String msg = "";
					String str = data.getExtras().getString("pay_result");
					if (str.equalsIgnoreCase("success")) {
						msg = "支付成功！";
						Intent it = new Intent(mContext,
								OrderDetailInforActivity.class);
						it.putExtra("id", pubid);
						startActivity(it);
						finish();
					} else if (str.equalsIgnoreCase("fail")) {
						msg = "支付失败！";

					} else if (str.equalsIgnoreCase("cancel")) {
						msg = "您取消了支付";
					}
					showTextDialog(msg);
					break;
				}
				// With no data nothing is shown and the superclass is skipped.
				return;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private void findview_good(View view, CartGoodInfor good, int position,
			CartListInfor infor) {
		ImageView image_good = (ImageView) view.findViewById(R.id.imageview);
		// A malformed image URL falls back to the default image instead of loading.
		try {
			URL url = new URL(good.getImgurl());
			imageWorker.loadImage(new XtomImageTask(image_good, url, mContext));
		} catch (MalformedURLException e) {
			image_good.setImageResource(R.drawable.default_image);
		}
		TextView text_goodname = (TextView) view.findViewById(R.id.textview_0);
		text_goodname.setText(good.getName());
		TextView text_price = (TextView) view.findViewById(R.id.textview_1);
		text_price.setText(isNull(good.getPrice()) ? "￥0" : "￥"
				+ good.getPrice());
		TextView text_count = (TextView) view.findViewById(R.id.textview_3);
		text_count.setText(String.valueOf(good.getBuycount()));
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showProgressDialog("正在支付....");
			break;
		case ALIPAY:
			showProgressDialog("请稍后");
			break;
		case UNIONPAY:
			showProgressDialog("请稍后");
			break;
		case ORDER_ADD:
			showProgressDialog("请稍后...");
			break;
		case WEIXINPAY_GET:
			showProgressDialog("请稍后");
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
		case FEEACCOUNT_REMOVE:
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY_GET:
			cancelProgressDialog();
			break;
		case ADDRESS_LIST:
			// The content and bottom bar stay hidden behind the progress bar until the address
			// request is over.
			layout.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case ORDER_ADD:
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

			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Replaces this screen's user with the refreshed record before addresses are
			// requested.
			user = uResult.getObjects().get(0);
			getAddressList();
			break;

		case FEEACCOUNT_REMOVE:
			showTextDialog(baseResult.getMsg());
			// Navigation waits one second so the result message can be read.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent it = new Intent(mContext,
							OrderDetailInforActivity.class);
					it.putExtra("id", pubid);
					startActivity(it);
					finish();
				}
			}, 1000);
			break;
		case ALIPAY:
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			// The Alipay SDK call runs on its own thread, and its result comes back through
			// AlipayHandler.
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:
			HemaArrayResult<UnionTrade> uResult1 = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult1.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// Launches the UnionPay plugin with the server's trade number; its result comes back
			// through onActivityResult's default branch.
			UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null,
					null, uInfo, "00");
			break;

		case ADDRESS_LIST:
			HemaPageArrayResult<UserAddress> iResult = (HemaPageArrayResult<UserAddress>) baseResult;
			addresses = iResult.getObjects();
			layout.refreshSuccess();
			// Freight is requested only after the addresses arrive, since the default address id
			// comes from this list.
			getSendFeeList();
			break;
		case ORDER_ADD:
			HemaArrayResult<String> oResult = (HemaArrayResult<String>) baseResult;
			// The order id is kept before any branch, since every payment request and detail
			// screen uses it.
			pubid = oResult.getObjects().get(0);

			SysInitInfo sysInitInfo = hm_rrgoApplication.getInstance_2()
					.getSysInitInfo();
			if ("4".equals(paytype)) {
				showTextDialog("订单生成成功");
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent it = new Intent(mContext,
								OrderDetailInforActivity.class);
						it.putExtra("id", pubid);
						startActivity(it);
						finish();
					}
				}, 1000);
				return;
			}

			if (check_yue.isChecked()) { // 余额支付
				double yue = Double
						.parseDouble(isNull(user.getFeeaccount()) ? "0.0"
								: user.getFeeaccount());
				// The total is read back from its label by dropping the leading "￥"; a balance
				// below it opens the recharge dialog, otherwise the password popup.
				double d = Double.parseDouble(text_totalmoney.getText()
						.toString().substring(1));
				if (yue < d) {
					showButton();
				} else {
					toInputPaypwd();
				}

			} else if (checkBox_pay_0.isChecked()) { // 支付宝支付
				alipayTrade();
			} else if (checkBox_pay_1.isChecked()) { // 银联支付
				// UnionPay and WeChat go ahead only when the app's init info flags them as "1".
				if ("1".equals(sysInitInfo.getSys_unionpay_show()))
					uppayTrade();
				else
					showTextDialog("抱歉，此功能暂时没有开放");
			} else if (checkBox_pay_2.isChecked()) { // 微信支付
				if ("1".equals(sysInitInfo.getSys_weixinpay_show())) {
					// Saves the order id under "order_id" before WeChat payment parameters are
					// requested.
					XtomSharedPreferencesUtil.save(mContext, "order_id", pubid);
					weichatPay();
				} else
					showTextDialog("抱歉，此功能尚未开放");
			}
			break;
		case ORDER_FREIGHT_GET:
			HemaArrayResult<OrderFreightInfor> fResult = (HemaArrayResult<OrderFreightInfor>) baseResult;
			// Only the first result object's freight items are used, read by shop position in
			// findview_shop.
			freightitems = fResult.getObjects().get(0).getFreightItems();
			initdata();
			break;
		case WEIXINPAY_GET:
			HemaArrayResult<WeiXinTrade> wResult = (HemaArrayResult<WeiXinTrade>) baseResult;
			WeiXinTrade wTrade = wResult.getObjects().get(0);

			// Copies the server-signed fields into a WeChat PayReq and sends it through msgApi.
			PayReq request = new PayReq();
			request.appId = wTrade.getAppid();
			request.partnerId = wTrade.getPartnerid();
			request.prepayId = wTrade.getPrepayid();
			request.packageValue = wTrade.getPackage1();
			request.nonceStr = wTrade.getNoncestr();
			request.timeStamp = wTrade.getTimestamp();
			request.sign = wTrade.getSign();
			msgApi.sendReq(request);
			break;
		default:
			break;
		}
	}

	// 微信支付
	private void weichatPay() {
		getNetWorker().winxinpayGet(user.getToken(), "2", pubid);
	}

	// 银联支付
	private void uppayTrade() {
		getNetWorker().unionpay(user.getToken(), "2", pubid);
	}

	// 支付宝支付
	private void alipayTrade() {
		getNetWorker().alipay(user.getToken(), "2", pubid);
	}

	/**
	 * The dialog is built once and reused on later calls.
	 */
	private void showButton() {
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setText("您的账户余额不足，是否去充值?");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("去充值");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.hong));
			dialog.setButtonListener(new ButtonListener());
		}
		dialog.show();
	}

	private class ButtonListener implements OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The right button leads to the recharge screen; the order stays unpaid.
			dialog.cancel();
			Intent it = new Intent(mContext, ChargeMoneyActivity.class);
			startActivity(it);
		}

	}

	/**
	 * Asks for the payment password; an empty entry shows a toast and keeps the popup open,
	 * otherwise the balance payment is sent and the popup closes.
	 */
	private void toInputPaypwd() {
		if (mWindow1 != null) {
			mWindow1.dismiss();
		}
		mWindow1 = new PopupWindow(mContext);
		mWindow1.setWidth(LayoutParams.MATCH_PARENT);
		mWindow1.setHeight(LayoutParams.MATCH_PARENT);
		mWindow1.setBackgroundDrawable(new BitmapDrawable());
		mWindow1.setFocusable(true);
		mWindow1.setAnimationStyle(R.style.PopupAnimation);

		mViewGroup1 = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_inputpwd, null);
		editText_pwd = (EditText) mViewGroup1.findViewById(R.id.textview);
		btn_cancel = (TextView) mViewGroup1.findViewById(R.id.textview_0);
		btn_ok = (TextView) mViewGroup1.findViewById(R.id.textview_1);

		mWindow1.setContentView(mViewGroup1);
		mWindow1.showAtLocation(mViewGroup1, Gravity.CENTER, 0, 0);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow1.dismiss();
			}
		});

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = editText_pwd.getText().toString();
				if (isNull(pwd)) {
					XtomToastUtil.showShortToast(mContext, "请输入支付密码");
				} else {
					// The result arrives as FEEACCOUNT_REMOVE, whose success opens the order
					// detail after one second.
					getNetWorker().feeaccountRemove(user.getToken(), "2",
							pubid, pwd);
					mWindow1.dismiss();
				}
			}
		});
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取个人信息失败");
			// Loading continues to the address list even if the user record could not be fetched.
			getAddressList();
			break;
		case FEEACCOUNT_REMOVE:
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY_GET:
			showTextDialog("支付失败");
			break;
		case ADDRESS_LIST:
			showTextDialog("获取收货地址失败");
			break;
		case ORDER_ADD:
			showTextDialog("提交订单失败");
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
		case CLIENT_GET:
			showTextDialog(baseResult.getMsg());
			getAddressList();
			break;
		case FEEACCOUNT_REMOVE:
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case ADDRESS_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case ORDER_ADD:
			showTextDialog(baseResult.getMsg());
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

		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		layout_addresscontent = (LinearLayout) findViewById(R.id.layout_5);
		layout_address = (RelativeLayout) findViewById(R.id.layout_6);
		text_receviename = (TextView) findViewById(R.id.textview_15);
		text_recevietelphone = (TextView) findViewById(R.id.textview_16);
		text_recevieaddress = (TextView) findViewById(R.id.textview_17);

		layout_goods = (LinearLayout) findViewById(R.id.linearlayout);

		text_feeaccount = (TextView) findViewById(R.id.textview_10);
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton0);
		layout_changephone = (RelativeLayout) findViewById(R.id.layout_7);
		text_telphone = (TextView) findViewById(R.id.textview_12);
		layout_paymethod = (LinearLayout) findViewById(R.id.layout_4);
		text_paymethod = (TextView) findViewById(R.id.textview_13);
		layout_bottom = (LinearLayout) findViewById(R.id.linearlayout2);
		text_pay = (TextView) findViewById(R.id.textview_19);
		text_totalmoney = (TextView) findViewById(R.id.textview_18);
		paymethodview = findViewById(R.id.layout_3);

		// Channel rows and checkboxes pair as layout_pay_0 with checkBox_pay_0 for Alipay,
		// layout_pay_1 with checkBox_pay_1 for UnionPay, and layout_pay_2 with checkBox_pay_2 for
		// WeChat, as used in ORDER_ADD.
		check_yue = (CheckBox) findViewById(R.id.checkbox);
		text_yue = (TextView) findViewById(R.id.textview_20);
		layout_pay_2 = (RelativeLayout) findViewById(R.id.layout_0);
		checkBox_pay_2 = (CheckBox) findViewById(R.id.checkbox_3);
		layout_pay_0 = (RelativeLayout) findViewById(R.id.layout_1);
		checkBox_pay_0 = (CheckBox) findViewById(R.id.checkbox_1);
		layout_pay_1 = (RelativeLayout) findViewById(R.id.layout_2);
		checkBox_pay_1 = (CheckBox) findViewById(R.id.checkbox_2);
	}

	@Override
	protected void getExras() {
		// Cart groups and the id-source flag come from the launching intent.
		infors = (ArrayList<CartListInfor>) mIntent
				.getSerializableExtra("infors");
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		title.setText("确认订单");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
		// Turning points on or off recomputes the total through setTotalMoney, which also redoes
		// shop position_counpon, 0 until a coupon row is used.
		toggleButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isPay = true;
						} else {
							isPay = false;
						}
						setTotalMoney();
					}
				});

		layout_changephone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ChangePhoneActivity.class);
				// Passes "2" to the phone screen when no phone is shown, otherwise "1".
				if (isNull(text_telphone.getText().toString()))
					it.putExtra("flag", "2");
				else
					it.putExtra("flag", "1");
				startActivityForResult(it, R.id.layout_10);
			}
		});

		layout_paymethod.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelctSendTime(1);
			}
		});

		// Balance and the three channels are mutually exclusive; the checkbox keeps its own click
		// toggle and only clears the others.
		check_yue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox_pay_0.setChecked(false);
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});

		// A row click toggles its own checkbox and clears the rest, so it is possible to end with
		// no channel chosen.
		layout_pay_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				if (checkBox_pay_0.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(true);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				}
			}
		});

		checkBox_pay_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				checkBox_pay_1.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});

		layout_pay_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				if (checkBox_pay_1.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(true);
					checkBox_pay_2.setChecked(false);
				}
			}
		});

		checkBox_pay_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				checkBox_pay_0.setChecked(false);
				checkBox_pay_2.setChecked(false);
			}
		});

		layout_pay_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				if (checkBox_pay_2.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
					checkBox_pay_2.setChecked(true);
				}
			}
		});

		checkBox_pay_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				check_yue.setChecked(false);
				checkBox_pay_0.setChecked(false);
				checkBox_pay_1.setChecked(false);
			}
		});

		text_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit needs an address, a phone and every shop meeting its out-of-range
				// condition before the order is sent.
				if (isNull(address))
					showTextDialog("抱歉，请先选择收货地址");
				else if (isNull(telphone))
					showTextDialog("抱歉，请填写联系手机号");
				else {
					for (int i = 0; i < isOut.size(); i++) {
						if (!isOut.get(i)) {
							showTextDialog("抱歉，您选中的商品有未满足外卖条件的，请重新选择");
							return;
						}
					}
					toPay();
				}
			}
		});
	}

	/**
	 * Recomputes shop position_counpon from goodmoneys: subtracts the coupon amount, reapplies the
	 * threshold reduction when isDiscount is set, then sums all shops and applies points.
	 */
	private void setTotalMoney() {
		Double tt = goodmoneys.get(position_counpon);
		if (!"0".equals(coupons.get(position_counpon))) {
			String coupon = text_coupons.get(position_counpon).getText()
					.toString();
			// The coupon amount is parsed from its label by cutting the four trailing characters,
			// e.g. "10元优惠券" gives "10".
			String couponmoney = coupon.substring(0, coupon.length() - 4);
			if (isNull(couponmoney))
				couponmoney = "0";
			tt -= Double.parseDouble(couponmoney);
		}

		if (!isDiscount.get(position_counpon))
			moneys.set(position_counpon, String.valueOf(tt));
		else {
			String startmoney = infors.get(position_counpon)
					.getShop_totalmoney();
			double minus;
			if (isNull(startmoney) || "0".equals(startmoney))
				minus = 0;
			else {
				if (Double.parseDouble(startmoney) < tt) {
					// Unlike findview_shop, the reduction here counts steps from tt, the amount
					// after the coupon. E.g. threshold 30, discount 3, tt 70: mm 2, nn 10, so tt
					// becomes 70 − 9 = 61.
					int mm = (int) (tt / Double.parseDouble(startmoney));
					int nn = (int) (tt % Double.parseDouble(startmoney));
					Double d = Double.parseDouble(isNull(infors.get(
							position_counpon).getShop_discountmoney()) ? "0"
							: infors.get(position_counpon)
									.getShop_discountmoney());
					if (nn == 0)
						minus = mm * d;
					else
						minus = (mm + 1) * d;
				} else
					minus = 0;
			}
			if (minus == 0)
				isDiscount.set(position_counpon, false);
			else {
				isDiscount.set(position_counpon, true);
				tt = tt - minus;
			}
			moneys.set(position_counpon, String.valueOf(tt));
		}
		text_shopmoney.get(position_counpon).setText("￥" + tt);

		double value = 0;
		for (int i = 0; i < moneys.size(); i++) {
			if (!isNull(moneys.get(i))) {
				double m = Double.parseDouble(moneys.get(i));
				value += m;
			}
		}
		// With points on, the total is reduced by score but not below zero, e.g. 47.5 − 2.50 gives
		// 45.0 and a score of 50 gives "￥0".
		double s = Double.parseDouble(score);
		if (isPay) {
			if (s >= value)
				text_totalmoney.setText("￥0");
			else
				text_totalmoney.setText("￥" + String.valueOf(value - s));
		} else
			text_totalmoney.setText("￥" + String.valueOf(value));
	}

	/**
	 * Builds one JSON object for each shop from the per-shop lists and joins them into an array
	 * such as [{"shop_id":"3",…}, {"shop_id":"8",…}], then sends it with points, address and
	 * payment type.
	 */
	private void toPay() {
		String value = "";
		for (int i = 0; i < infors.size(); i++) {
			CartListInfor cart = infors.get(i);
			// the note is free text, so it is quoted as a JSON string
			String str = "{\"shop_id\":\"" + cart.getMerchant_id()
					+ "\",\"keyids\":\"" + ids.get(i) + "\",\"coupon_id\":\""
					+ coupons.get(i) + "\",\"content\":"
					+ JSONObject.quote(editTexts.get(i).getText().toString())
					+ ",\"sendtext\":\""
					+ text_sendtime.get(i).getText().toString()
					+ "\",\"buycount\":\"" + counts.get(i)
					+ "\",\"telphone\":\"" + telphone + "\"}";
			if (i == 0)
				value = str;
			else
				value += ", " + str;
		}

		account_json = "[" + value + "]";
		String s = "0";
		// Points are sent only while the toggle is on; otherwise "0".
		if (isPay) {
			s = score;
		}
		String keytype = "1";
		if ("1".equals(flag)) {
			keytype = "2";
		}
		getNetWorker().orderAdd(user.getToken(), keytype, account_json, s,
				address_id, paytype);
	}

	/**
	 * The handler is built in the constructor, on the calling thread, so its messages are handled
	 * there, while run does the SDK call on this thread.
	 */
	private class AlipayThread extends Thread {
		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			alipayHandler = new AlipayHandler(SubmitOtherOrderActivity.this,
					pubid);
		}

		@Override
		public void run() {
			AliPay alipay = new AliPay(SubmitOtherOrderActivity.this,
					alipayHandler);
			// The payment call waits here until the SDK returns its result string, which is then
			// posted to the handler.
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}

	/**
	 * Static, so it holds the activity only through the field; the order id is copied when the
	 * thread is built.
	 */
	private static class AlipayHandler extends Handler {
		SubmitOtherOrderActivity activity;
		String order_id;

		public AlipayHandler(SubmitOtherOrderActivity _activity,
				String order_id) {
			activity = _activity;
			this.order_id = order_id;
		}

		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());
			// The result text is shown in every case; only status 9000 also opens the order
			// detail.
			if (result.getResultStatus() == 9000) {
				Intent it = new Intent(activity, OrderDetailInforActivity.class);
				it.putExtra("id", order_id);
				activity.startActivity(it);
			}
		}
	}

}
