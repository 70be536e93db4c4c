/*
 * Drives the app's buying flows under Robolectric against the local test server, clicking through
 * real screens and then checking the server's rows directly. Each test seeds state either by
 * inserting rows with `cart` or by calling server endpoints through `post`, usually via `order`
 * and `token`. It then opens screens, waits for their asynchronous loads with `waitFor`, and hands
 * results between activities with `back`. `keepStock` snapshots goods stock before every test, and
 * `restore` rolls back stock, the buyer's balance and score, and every row the buyer created.
 * Because both run around each test, the tests can be run in any order.
 */
package com.welvatro.rrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.welvatro.rrg.Fragment.CenterFragment;
import com.welvatro.rrg.activity.AddressListActivity;
import com.welvatro.rrg.activity.CancelOrderActivity;
import com.welvatro.rrg.activity.CouponListByShopActivtiy;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.MyOrderListActivity;
import com.welvatro.rrg.activity.MyOrderReturnActivity;
import com.welvatro.rrg.activity.MyShopCartActivity;
import com.welvatro.rrg.activity.OrderDetailInforActivity;
import com.welvatro.rrg.activity.PayOrderActivity;
import com.welvatro.rrg.activity.PingJiaAddActivity;
import com.welvatro.rrg.activity.ReturnGoodsDetailActivity;
import com.welvatro.rrg.activity.SearchOrderListActivity;
import com.welvatro.rrg.activity.SelectHotelTimeActivity;
import com.welvatro.rrg.activity.ShopOrderDetailInforActivity;
import com.welvatro.rrg.activity.SubmitOrderActivity;
import com.welvatro.rrg.activity.SubmitOtherOrderActivity;
import com.welvatro.rrg.module.CartGoodInfor;
import com.welvatro.rrg.module.CartListInfor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Buying: cart, orders, payment, reviews and returns, from the start through the app's own screens.
 * The buyer is 13800000071 of stubs/server/buy.json (pay password 654321, 300.00 usable, one address).
 */
public class BuyTest extends AppTestBase {
	/**
	 * Client id of the buyer in the server store; it also serves as the buyer's address id in
	 * `order` and as the owner filter in every row helper.
	 */
	private static final String BUYER = "71";
	/**
	 * Goods id to remaining count captured before each test; JUnit builds a fresh instance per
	 * test, so this map only ever holds the current test's snapshot.
	 */
	private final Map<String, String> stock = new HashMap<String, String>();

	/**
	 * Records every goods row's stock so `restore` and the cancel assertions can compare against
	 * the pre-test value.
	 */
	@Before
	public void keepStock() {
		// Both values are read as strings, so `restore` writes back exactly the text form the
		// store held.
		for (JSONObject g : server.store.table("goods"))
			stock.put(g.optString("id"), g.optString("remaincount"));
	}

	/** Puts the goods' stock, the buyer's money and points back and drops the buyer's cart, orders and reviews. */
	@After
	public void restore() throws Exception {
		// Only ids seen by `keepStock` are reset; goods rows added during a test keep whatever
		// stock they have.
		for (JSONObject g : server.store.table("goods"))
			if (stock.containsKey(g.optString("id")))
				g.put("remaincount", stock.get(g.optString("id")));
		// The buyer's balance fields are reset to fixed values rather than to a snapshot, so the
		// tests expect the buyer to start every test at 300.00 with no score.
		JSONObject me = row("client", BUYER);
		me.put("feeaccount", "300.00");
		me.put("total_fee", "300.00");
		me.put("score", "0");
		server.store.table("cart").removeIf(r -> BUYER.equals(r.optString("client_id")));
		server.store.table("reply").removeIf(r -> BUYER.equals(r.optString("client_id")));
		server.store.table("coupon_history").removeIf(r -> BUYER.equals(r.optString("client_id")));
		for (JSONObject o : orders())
			server.store.table("order_map").removeIf(m -> m.optString("order_id").equals(o.optString("id")));
		server.store.table("order").removeIf(r -> BUYER.equals(r.optString("client_id")));
	}

	// ---- the cart ----

	@Test
	public void cartChangesCountsSelectsDeletesAndGoesToTheOrder() throws Exception {
		// Goods 1 and 2 belong to one shop and goods 8 to another, which is why the cart later
		// shows two groups with two children in the first.
		cart("1", 1);
		String beef = cart("2", 2);
		String shirt = cart("8", 1);
		MyShopCartActivity cart = me(R.id.layout_16, MyShopCartActivity.class);
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.f_cart_list);
		// The cart loads from the server asynchronously, so the adapter is absent or empty until
		// the answer arrives.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(2, groups.getChildrenCount(0));
		assertEquals("老城火锅", text(groups.getGroupView(0, true, null, list), R.id.parent_name));
		assertEquals("潮流服装店", text(groups.getGroupView(1, true, null, list), R.id.parent_name));

		// With nothing selected, the checkout button only shows a dialog and starts no screen.
		cart.findViewById(R.id.f_cart_add).performClick();
		assertEquals("您还没有选择商品", dialogText());
		// Minus on an item already at count 1 is refused with a toast, and the stored count stays
		// unchanged.
		child(list, 0, 0).findViewById(R.id.imageview_1).performClick();// − at 1
		assertEquals("抱歉，商品的数量不能少于1", ShadowToast.getTextOfLatestToast());
		// Plus both raises the count and selects the item: 3 × 38 = 114.00, and the server row
		// follows.
		child(list, 0, 1).findViewById(R.id.imageview_2).performClick();// + : 2 -> 3, and selected
		waitFor(() -> "合计：￥114.00".equals(text(cart, R.id.f_cart_total)));
		assertEquals(3, row("cart", beef).optInt("buycount"));

		// A long press on a cart row asks for confirmation before deleting it from the server.
		child(list, 1, 0).findViewById(R.id.child_allview).performLongClick();
		clickDialog("确定");
		waitFor(() -> row("cart", shirt) == null);
		cart.init();// pull to refresh: the screen's own reload may have overtaken the delete
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);

		// Only the soup base is still unselected here, because the plus click already selected the
		// beef; checking it makes the whole remaining shop go to checkout.
		child(list, 0, 0).findViewById(R.id.child_check).performClick();// select the soup base too
		cart.findViewById(R.id.f_cart_add).performClick();
		SubmitOtherOrderActivity submit = open(SubmitOtherOrderActivity.class);
		// The cart passes flag "1" and a serializable list with one entry per shop, each carrying
		// its selected items.
		assertEquals("1", submit.getIntent().getStringExtra("flag"));
		@SuppressWarnings("unchecked")
		ArrayList<CartListInfor> infors = (ArrayList<CartListInfor>) submit.getIntent().getSerializableExtra("infors");
		assertEquals(1, infors.size());
		assertEquals(2, infors.get(0).getCartItems().size());
		waitFor(() -> texts(decor(submit)).contains("麻辣锅底双人套餐") && texts(decor(submit)).contains("鲜切肥牛"));
	}

	// ---- submit an order ----

	@Test
	public void cartOrderPerShopWithAddressIsPaidFromTheBalance() throws Exception {
		cart("1", 1);
		cart("2", 1);
		cart("14", 1);
		// Gives the buyer a coupon so it appears in the coupon picker later; it does not change
		// the first total.
		post("coupon_gain", "token", token(), "coupon_id", "1");// 10 off at 老城火锅
		cart("8", 1);// 潮流服装店 sells no takeaway
		MyShopCartActivity cart = me(R.id.layout_16, MyShopCartActivity.class);
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.f_cart_list);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
		// Select-all checks every group, so all three shops go into one checkout.
		cart.findViewById(R.id.f_cart_allchoose).performClick();
		cart.findViewById(R.id.f_cart_add).performClick();

		SubmitOtherOrderActivity submit = open(SubmitOtherOrderActivity.class);
		// 老城火锅 98 + 38 less 10 (满100减10 on the discounted goods), 星光KTV 88, 潮流服装店 59
		waitFor(() -> "￥273.0".equals(text(submit, R.id.textview_18)));
		assertTrue(texts(decor(submit)).contains("收件人：赵六"));
		// the address from the address list: freight again, the same total
		((TextView) submit.findViewById(R.id.textview_18)).setText("");
		submit.findViewById(R.id.layout_6).performClick();
		AddressListActivity addresses = open(AddressListActivity.class);
		waitFor(() -> texts(decor(addresses)).contains("山东省济南市历下区泉城路1号"));
		addresses.findViewById(R.id.layout1).performClick();
		back(submit, addresses);
		waitFor(() -> "￥273.0".equals(text(submit, R.id.textview_18)));
		((ViewGroup) submit.findViewById(R.id.linearlayout)).getChildAt(0).findViewById(R.id.layout_1).performClick();// 优惠券
		CouponListByShopActivtiy pick = open(CouponListByShopActivtiy.class);
		ListView coupons = (ListView) pick.findViewById(R.id.listview);
		waitFor(() -> coupons.getAdapter() != null && rows(coupons).contains("老城火锅代金券"));
		// Picks the first coupon the adapter draws.
		coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
		back(submit, pick);
		assertEquals("￥253.0", text(submit, R.id.textview_18));// 136 less the coupon, then 满100减10 on 126: 106; 88; 59

		// Paying from the balance asks for the pay password in a popup after the server answers.
		submit.findViewById(R.id.checkbox).performClick();// 余额
		submit.findViewById(R.id.textview_19).performClick();// 去付款
		View pwd = popup(R.id.textview_1);
		// Submitting with an empty password field is refused locally with a toast.
		pwd.findViewById(R.id.textview_1).performClick();
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		((TextView) pwd.findViewById(R.id.textview)).setText("654321");
		pwd.findViewById(R.id.textview_1).performClick();
		waitFor(() -> "支付成功".equals(dialogText()));

		List<JSONObject> orders = orders();
		assertEquals(3, orders.size());
		// Orders come back oldest first, one per shop, in cart group order; 106 + 88 + 59 = 253,
		// so the balance falls from 300.00 to 47.00.
		assertEquals("106.00", orders.get(0).optString("totalmoney"));
		assertEquals("88.00", orders.get(1).optString("totalmoney"));
		assertEquals("59.00", orders.get(2).optString("totalmoney"));
		for (JSONObject o : orders) {
			assertEquals("1", o.optString("tradetype"));// 待发货
			assertEquals("赵六", o.optString("consignee"));
		}
		assertEquals("47.00", row("client", BUYER).optString("feeaccount"));
		// Paid cart rows are removed from the server cart.
		assertTrue(carts().isEmpty());
		assertEquals("49", row("goods", "1").optString("remaincount"));

		// Advances the main looper by a second so work the screen posted with a delay after the
		// success dialog has run before the next screen is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		OrderDetailInforActivity detail = open(OrderDetailInforActivity.class);
		waitFor(() -> texts(decor(detail)).contains("待发货"));
		assertTrue(texts(decor(detail)).contains("老城火锅"));
	}

	@Test
	public void hotelStayPaidOfflineShowsItsConsumptionCode() throws Exception {
		// The coupon must be held before the order screen opens, because the picker lists the
		// buyer's coupons for that shop.
		post("coupon_gain", "token", token(), "coupon_id", "71");// 50 off at 泉城商务酒店
		startApp();
		login("13800000071", "123456");
		// Builds the order screen directly with the extras the goods page sends; `isRoom` turns on
		// the stay-date row.
		Intent it = new Intent().putExtra("infors", buyNow("6", 1)).putExtra("isRoom", "true");// as the goods page does
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, it).setup().get();
		waitFor(() -> submit.findViewById(R.id.linearlayout2).getVisibility() == View.VISIBLE);
		assertEquals("￥268.0", text(submit, R.id.textview_15));// one night is under the shop's 满300减10
		assertEquals(View.VISIBLE, submit.findViewById(R.id.layout_12).getVisibility());// the stay dates
		submit.findViewById(R.id.layout_12).performClick();
		SelectHotelTimeActivity select = open(SelectHotelTimeActivity.class);
		ListView months = (ListView) select.findViewById(R.id.calendarview);
		// The calendar list draws one month per row; the cells are matched by their exact text,
		// day number then newline.
		View month = months.getAdapter().getView(1, null, months);// next month: the 1st to the 3rd
		assertTrue(click(month, "1\n") && click(month, "3\n"));
		select.findViewById(R.id.title_btn_right).performClick();
		back(submit, select);
		// Two nights: 268 × 2 = 536, less 20 gives 516.
		assertEquals("￥516.0", text(submit, R.id.textview_15));// 268 x 2 nights reach 300: 满300减10 per started 300
		submit.findViewById(R.id.layout_11).performClick();// 优惠券
		CouponListByShopActivtiy pick = open(CouponListByShopActivtiy.class);
		ListView coupons = (ListView) pick.findViewById(R.id.listview);
		waitFor(() -> coupons.getAdapter() != null && rows(coupons).contains("泉城商务酒店住宿券"));
		coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
		back(submit, pick);
		// 536 − 50 = 486, then less 20 gives 466.
		assertEquals("￥466.0", text(submit, R.id.textview_15));// 536 less 50, then 满300减10 on 486
		assertTrue(texts(decor(submit)).contains("138****0071"));
		submit.findViewById(R.id.layout_4).performClick();
		// Choosing offline payment makes the submit create the order without taking money, so it
		// lands as awaiting consumption with paytype 4.
		popup(R.id.textview_0).findViewById(R.id.textview_0).performClick();// 线下支付
		submit.findViewById(R.id.textview_14).performClick();
		waitFor(() -> "订单生成成功".equals(dialogText()));

		JSONObject order = orders().get(0);
		assertEquals("5", order.optString("tradetype"));// 待消费
		assertEquals("0", order.optString("entityflag"));
		assertEquals("4", order.optString("paytype"));
		assertEquals("466.00", order.optString("totalmoney"));// as the screen totals it
		assertEquals("2", order.optString("days"));
		// The screen shows the stay as start and end date joined by a hyphen, matching the two
		// stored fields.
		assertEquals(text(submit, R.id.textview_9), order.optString("startdate") + "-" + order.optString("enddate"));
		String code = order.optString("salecode");
		// The order carries a consumption code, and the detail page must show it.
		assertEquals(8, code.length());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		OrderDetailInforActivity detail = open(OrderDetailInforActivity.class);
		waitFor(() -> texts(decor(detail)).contains(code));
		assertTrue(texts(decor(detail)).contains("待消费"));
		assertTrue(texts(decor(detail)).contains("线下支付"));
	}

	// ---- pay an unpaid order ----

	@Test
	public void unpaidOrderIsNotPaidByTheSdksThenPaidFromTheBalance() throws Exception {
		startApp();
		login("13800000071", "123456");
		Intent it = new Intent().putExtra("infors", buyNow("14", 1));
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, it).setup().get();
		waitFor(() -> submit.findViewById(R.id.linearlayout2).getVisibility() == View.VISIBLE);
		// Choosing Alipay here ends in the cancelled-payment dialog, and the order stays unpaid
		// with tradetype 0.
		assertTrue(click(decor(submit), "支付宝"));
		submit.findViewById(R.id.textview_14).performClick();
		waitFor(() -> "您取消了支付".equals(dialogText()));
		String id = orders().get(0).optString("id");
		assertEquals("0", row("order", id).optString("tradetype"));

		OrderDetailInforActivity detail = detail(id);
		waitFor(() -> "去支付".equals(text(detail, R.id.ok)));
		detail.findViewById(R.id.ok).performClick();
		PayOrderActivity pay = open(PayOrderActivity.class);
		// The pay screen shows the usable balance, 300.00.
		waitFor(() -> text(pay, R.id.textview_17).contains("300.00"));
		pay.findViewById(R.id.button).performClick();
		// Pressing pay with no method chosen only shows a dialog.
		assertEquals("请至少选择一种支付方式", dialogText());

		assertTrue(click(decor(pay), "银联"));
		pay.findViewById(R.id.button).performClick();
		// One-element array so the lambda, which can only capture effectively final locals, can
		// hand the matched intent out.
		Intent[] started = new Intent[1];
		waitFor(() -> {// the pay plugin, past what earlier screens started
			// Each poll consumes one started-for-result intent, draining those queued by earlier
			// screens until the UnionPay activity appears.
			ShadowActivity.IntentForResult next = shadowOf(pay).getNextStartedActivityForResult();
			started[0] = next == null ? null : next.intent;
			return started[0] != null && PayActivity.class.getName().equals(started[0].getComponent().getClassName());
		});
		Intent plugin = started[0];
		Activity union = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		// Runs the plugin activity and feeds its result code and intent back, which the pay screen
		// reports as a cancelled payment.
		shadowOf(pay).receiveResult(plugin, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		waitFor(() -> "您取消了支付".equals(dialogText()));
		assertTrue(click(decor(pay), "微信"));// the stand-in sends nothing
		pay.findViewById(R.id.button).performClick();
		// The WeChat path stores the order id in shared preferences before handing off, so seeing
		// it proves the path ran; money and status must not change.
		waitFor(() -> id.equals(xtom.frame.util.XtomSharedPreferencesUtil.get(pay, "order_id")));
		assertEquals("0", row("order", id).optString("tradetype"));
		assertEquals("300.00", row("client", BUYER).optString("feeaccount"));

		pay.findViewById(R.id.checkbox).performClick();// 余额
		pay.findViewById(R.id.button).performClick();
		View pwd = popup(R.id.textview_1);
		((TextView) pwd.findViewById(R.id.textview)).setText("654321");
		pwd.findViewById(R.id.textview_1).performClick();
		waitFor(() -> "支付成功".equals(dialogText()));
		// Order 14 is not physical goods, so a paid order goes to awaiting consumption (5), and
		// 300.00 − 88.00 = 212.00.
		assertEquals("5", row("order", id).optString("tradetype"));
		assertEquals("212.00", row("client", BUYER).optString("feeaccount"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		back(detail, pay);// the page asked for it with flag 1: back to it, which reloads
		waitFor(() -> texts(decor(detail)).contains("待消费"));
	}

	// ---- my orders ----

	@Test
	public void myOrdersByStatusCancelConfirmAndDelete() throws Exception {
		String token = token();
		// Three delivered goods orders and one non-goods order, with statuses then forced in the
		// store to cover every list tab.
		String unpaid = order(token, "1", "1", true);
		String shipped = order(token, "12", "1", true);
		String closed = order(token, "8", "2", true);
		String ktv = order(token, "14", "1", false);// not goods: on the other side
		// Status changes are written into the live store rows, so the app sees them on its next
		// request.
		row("order", ktv).put("tradetype", "5");
		row("order", shipped).put("tradetype", "2");
		row("order", shipped).put("transno", "SF1001");
		row("order", closed).put("tradetype", "6");

		MainActivity main = meTab();
		View center = center(main).getView();
		// The centre page's counters load asynchronously; both must show 1 before clicking into
		// the lists.
		waitFor(() -> "1".equals(text(center, R.id.textview_6)) && "1".equals(text(center, R.id.textview_8)));
		center.findViewById(R.id.layout_10).performClick();// 待评价: that tab is lit
		// Opening from the to-review row lights that tab in the goods list.
		View lit = open(MyOrderListActivity.class).findViewById(R.id.layout_8);
		assertEquals(View.VISIBLE, lit.findViewById(R.id.imageview_4).getVisibility());
		assertEquals("待评价", text(lit, R.id.layout_4));
		center.findViewById(R.id.layout_12).performClick();// 所有订单
		MyOrderListActivity mine = open(MyOrderListActivity.class);
		View side = mine.findViewById(R.id.layout_8);
		ListView all = (ListView) side.findViewById(R.id.listview);
		waitFor(() -> rows(all).contains("待收货"));
		List<String> rows = rows(all);
		// Three goods orders in the all tab; the non-goods order is listed only on the other side.
		assertEquals(3, all.getAdapter().getCount());
		assertTrue(rows.contains("待付款") && rows.contains("交易关闭"));
		assertTrue(rows.contains("订单号: " + row("order", unpaid).optString("trade_no")));
		// Switching tabs and back before the first answer arrives checks that the late answer
		// fills its own list and leaves the all list at 3 rows.
		assertTrue(click(side, "待付款"));// and back before its answer: the answer fills its own tab
		assertTrue(click(side, "全部"));
		ListView pay = (ListView) side.findViewById(R.id.listview1);
		waitFor(() -> rows(pay).contains("待付款"));
		assertEquals(3, all.getAdapter().getCount());
		// Switches the screen to the non-goods side, whose lists use their own view ids.
		mine.findViewById(R.id.title_text_1).performClick();// 非实物订单
		View other = mine.findViewById(R.id.layout_9);
		waitFor(() -> rows((ListView) other.findViewById(R.id.listview5)).contains("待消费"));
		assertTrue(click(other, "待使用"));
		ListView use = (ListView) other.findViewById(R.id.listview7);
		waitFor(() -> rows(use).contains("待消费"));
		mine.findViewById(R.id.title_text_0).performClick();// 实物订单

		assertTrue(click(side, "待收货"));
		ListView receive = (ListView) side.findViewById(R.id.listview3);
		waitFor(() -> receive.getAdapter() != null && rows(receive).contains("确认收货"));
		assertEquals(1, receive.getAdapter().getCount());
		// Confirming receipt moves the shipped order to status 3.
		assertTrue(click(receive.getAdapter().getView(0, null, receive), "确认收货"));
		clickDialog("确定");
		waitFor(() -> "3".equals(row("order", shipped).optString("tradetype")));

		assertTrue(click(side, "全部"));
		// The all list is newest first, so position 2 is the first order placed, the unpaid one.
		all.getAdapter().getView(2, null, all).performClick();// the oldest: unpaid
		OrderDetailInforActivity detail = open(OrderDetailInforActivity.class);
		waitFor(() -> "待付款".equals(text(detail, R.id.textview)));
		detail.findViewById(R.id.cancel).performClick();
		clickDialog("确定");
		// Cancelling sets status 6 and returns the stock to its pre-test value.
		waitFor(() -> "6".equals(row("order", unpaid).optString("tradetype")));
		assertEquals(stock.get("1"), row("goods", "1").optString("remaincount"));

		OrderDetailInforActivity gone = detail(closed);
		waitFor(() -> "删除订单".equals(text(gone, R.id.cancel)));
		gone.findViewById(R.id.cancel).performClick();
		clickDialog("确定");
		waitFor(() -> "删除成功".equals(dialogText()));
		// Deleting only marks the order hidden for the buyer with clientdel 1; the row stays in
		// the store.
		assertEquals("1", row("order", closed).optString("clientdel"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the success dialog and a second of looper time, the detail page finishes itself.
		assertTrue(gone.isFinishing());
	}

	@Test
	public void sellerSearchesItsOrders() throws Exception {
		String token = token();
		order(token, "2", "1", true);
		order(token, "1", "1", true);
		// Temporarily points this seller at shop 1 so the buyer's orders count as its shop's
		// orders; `finally` puts the old value back so later tests see the stock data.
		JSONObject seller = row("client", "2");// the owner of 老城火锅
		String shopId = seller.optString("shop_id");
		seller.put("shop_id", "1");
		try {
			startApp();
			login("13800000002", "123456");
			SearchOrderListActivity search = Robolectric.buildActivity(SearchOrderListActivity.class).setup().get();
			search.findViewById(R.id.title_btn_right).performClick();
			// An empty search is refused locally with a dialog.
			assertEquals("请输入搜索内容", dialogText());
			((TextView) search.findViewById(R.id.edittext)).setText("鲜切");
			search.findViewById(R.id.title_btn_right).performClick();
			ListView list = (ListView) search.findViewById(R.id.listview);
			waitFor(() -> list.getAdapter() != null && rows(list).contains("鲜切肥牛"));
			// The search matches goods names, so only the order holding the beef is listed.
			assertEquals(1, list.getAdapter().getCount());
			assertFalse(rows(list).contains("麻辣锅底双人套餐"));
			list.getAdapter().getView(0, null, list).performClick();
			open(ShopOrderDetailInforActivity.class);
		} finally {
			seller.put("shop_id", shopId);
		}
	}

	// ---- review ----

	@Test
	public void reviewABoughtItemWithAPhoto() throws Exception {
		// One order with two goods; marking it received (3) makes each item reviewable.
		String id = order(token(), "1,2", "1,1", true);
		row("order", id).put("tradetype", "3");// received
		OrderDetailInforActivity detail = detail(id);
		ViewGroup goods = (ViewGroup) detail.findViewById(R.id.linearlayout);
		waitFor(() -> goods.getChildCount() == 2);
		goods.getChildAt(0).findViewById(R.id.textview_4).performClick();// 评价
		PingJiaAddActivity review = open(PingJiaAddActivity.class);
		// Sets the star rating; 4 stars maps to replytype 1, a positive review, in the assertion
		// below.
		review.findViewById(R.id.imageview_3).performClick();// 4 stars
		review.findViewById(R.id.imageview_9).performClick();
		review.findViewById(R.id.title_btn_right).performClick();
		// Submitting without text is refused locally.
		assertEquals("请填写评价内容", dialogText());
		((TextView) review.findViewById(R.id.edittext)).setText("锅底很正宗");

		GridView grid = (GridView) review.findViewById(R.id.gridview);
		// The first grid cell is the add-photo tile; the dialog's first item opens the album
		// picker.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview).performClick();// 添加
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 相册
		Intent album = shadowOf(review).getNextStartedActivityForResult().intent;
		// The album picker is told it may return up to four images.
		assertEquals(4, album.getIntExtra("limitCount", 0));
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(jpeg("review1"));
		shadowOf(review).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
		// One picked photo plus the add tile gives two cells.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		review.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "提交成功".equals(dialogText()));

		// Keeps the last reply by the buyer; it stays null, and the next line fails, if none was
		// stored.
		JSONObject reply = null;
		for (JSONObject r : server.store.table("reply"))
			if (BUYER.equals(r.optString("client_id")))
				reply = r;
		assertEquals("锅底很正宗", reply.optString("content"));
		assertEquals("1", reply.optString("goods_id"));
		assertEquals("1", reply.optString("replytype"));// 好评
		assertEquals(1, server.store.images("2", reply.optString("id")).length());
		// The order keeps status 3 while one of its two items is still unreviewed.
		assertEquals("3", row("order", id).optString("tradetype"));// one of two reviewed

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		back(detail, review);// the page reloads
		waitFor(() -> goods.getChildCount() == 2
				&& goods.getChildAt(0).findViewById(R.id.textview_4).getVisibility() == View.GONE);
		// After the reload, the reviewed item's button is hidden and the other's stays.
		assertEquals(View.VISIBLE, goods.getChildAt(1).findViewById(R.id.textview_4).getVisibility());
	}

	// ---- returns ----

	@Test
	public void askForReturnsAndFollowThem() throws Exception {
		// Two goods, one soup base and two beef; each item gets its own refund request.
		String id = order(token(), "1,2", "1,2", true);
		row("order", id).put("tradetype", "3");
		OrderDetailInforActivity detail = detail(id);
		ViewGroup goods = (ViewGroup) detail.findViewById(R.id.linearlayout);
		waitFor(() -> goods.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Copy of the loop index, because the lambda below can only capture effectively final
			// values.
			final int n = i;
			goods.getChildAt(i).findViewById(R.id.textview_3).performClick();// 退款
			clickDialog("确定");
			CancelOrderActivity ask = open(CancelOrderActivity.class);
			assertTrue(texts(decor(ask)).contains(i == 0 ? "麻辣锅底双人套餐" : "鲜切肥牛"));
			if (i == 0) {
				// Only the first pass checks that an empty reason is refused.
				ask.findViewById(R.id.title_btn_right).performClick();
				assertEquals("请填写退款原因", dialogText());
			}
			((TextView) ask.findViewById(R.id.edittext)).setText(i == 0 ? "菜品不新鲜" : "送错了");
			ask.findViewById(R.id.title_btn_right).performClick();
			waitFor(() -> "申请已提交，请等待商家处理".equals(dialogText()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			back(detail, ask);
			// The detail page reloads on return, and that item then shows its request in progress.
			waitFor(() -> goods.getChildCount() == 2 && texts(goods.getChildAt(n)).contains("处理中"));
		}

		MainActivity main = meTab();
		center(main).getView().findViewById(R.id.layout_11).performClick();// 退货
		MyOrderReturnActivity returns = open(MyOrderReturnActivity.class);
		ListView list = (ListView) returns.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && rows(list).contains("退款中"));
		assertEquals(2, list.getAdapter().getCount());
		// The beef request refunds both units: 38 × 2 = 76.
		assertTrue(rows(list).contains("￥76.0"));// 38 x 2
		// The return list is newest first, so position 1 is the soup base request.
		list.getAdapter().getView(1, null, list).performClick();// the older: the soup base
		ReturnGoodsDetailActivity shown = open(ReturnGoodsDetailActivity.class);
		waitFor(() -> texts(decor(shown)).contains("菜品不新鲜"));
	}

	// ---- rules ----

	@Test
	public void serverChecksStockPasswordBalanceAndOwnership() throws Exception {
		String token = token();
		// Goods 5 has no stock and goods 10 is off sale, so both cart adds are refused.
		assertFail("抱歉，购买数量不能超过库存量", post("cart_add", "token", token, "goods_id", "5", "buycount", "1"));// sold out
		assertFail("商品不存在或已下架", post("cart_add", "token", token, "goods_id", "10", "buycount", "1"));// off sale
		// Asking for 51 of goods 1 exceeds its stock; the order is refused and nothing is stored.
		assertFail("抱歉，购买数量不能超过库存量", post("order_add", "token", token, "keytype", "1",
				"account_json", account("1", "51"), "score", "0", "address_id", BUYER, "paytype", "0"));
		assertTrue(orders().isEmpty());

		// 2 × 199.00 = 398.00, more than the 300.00 balance.
		String id = order(token, "12", "2", true);// 398.00 > 300.00
		// The password is checked before the balance: a wrong password fails first, the right one
		// then fails on funds, and the balance stays unchanged.
		assertFail("支付密码错误", post("feeaccount_remove", "token", token, "keytype", "2", "keyid", id, "paypassword", "123456"));
		assertFail("账户余额不足", post("feeaccount_remove", "token", token, "keytype", "2", "keyid", id, "paypassword", "654321"));
		assertEquals("300.00", row("client", BUYER).optString("feeaccount"));
		String other = post("client_login", "username", "13800000001", "password", "123456").getJSONArray("infor")
				.getJSONObject(0).optString("token");
		// Another client's token cannot read this order; the server answers error code 404 in the
		// JSON body.
		assertEquals(404, post("order_get", "token", other, "id", id).optInt("error_code"));
		// Reviewing an item of an unpaid order is refused.
		assertFail("该订单暂不能评价", post("reply_add", "token", token, "keytype", "1", "keyid",
				maps(id).get(0).optString("id"), "content", "好", "replyscore", "5"));

		String paid = order(token, "2", "1", true);
		assertTrue(post("feeaccount_remove", "token", token, "keytype", "2", "keyid", paid, "paypassword", "654321")
				.optBoolean("success"));
		// 300.00 − 38.00 = 262.00.
		assertEquals("262.00", row("client", BUYER).optString("feeaccount"));
		assertTrue(post("order_saveoperate", "token", token, "keytype", "1", "id", paid).optBoolean("success"));
		assertEquals("300.00", row("client", BUYER).optString("feeaccount"));// refunded on cancel
		assertEquals(stock.get("2"), row("goods", "2").optString("remaincount"));
		// A cancelled order cannot be cancelled a second time.
		assertFail("该订单不能取消", post("order_saveoperate", "token", token, "keytype", "1", "id", paid));
		// An unknown token is answered with error code 102.
		assertEquals(102, post("order_list", "token", "nobody", "keytype", "1", "tradetype", "6", "page", "0")
				.optInt("error_code"));
	}

	// ---- helpers ----

	/** Start, log in as the buyer, the "me" tab. */
	private static MainActivity meTab() {
		// Logs in on one app start, then starts again so the returned activity is the one created
		// after login, and selects the me tab.
		startApp();
		login("13800000071", "123456");
		MainActivity main = startApp();
		main.findViewById(R.id.layout_3).performClick();
		// The centre fragment is added only after the tab is clicked, and its view later still, so
		// both must be polled.
		waitFor(() -> center(main) != null && center(main).getView() != null);
		return main;
	}

	/** The screen one of the "me" tab's rows opens. */
	private static <T extends Activity> T me(int rowId, Class<T> cls) {
		// Opens the me tab, clicks the given row of the centre page and returns the screen that
		// row started.
		MainActivity main = meTab();
		center(main).getView().findViewById(rowId).performClick();
		return open(cls);
	}

	private static Fragment center(MainActivity main) {
		// Looked up by the fragment's class name as its tag; the result is null until the me tab
		// has been shown.
		return main.getSupportFragmentManager().findFragmentByTag(CenterFragment.class.getName());
	}

	/** An order's page, opened as the order list and the notices open it. */
	private static OrderDetailInforActivity detail(String id) {
		// Logs in only when the app holds no user, so a session from earlier in the same test is
		// reused.
		if (hm_rrgoApplication.getInstance_2().getUser_2() == null) {
			startApp();
			login("13800000071", "123456");
		}
		return Robolectric.buildActivity(OrderDetailInforActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	/** One goods line as the goods page's 立即购买 builds it. */
	private static ArrayList<CartListInfor> buyNow(String goodsId, int count) {
		// Reads goods and shop rows from the store so the items carry current price, stock and
		// flags.
		JSONObject g = row("goods", goodsId);
		JSONObject s = row("shop", g.optString("shop_id"));
		ArrayList<CartGoodInfor> goods = new ArrayList<CartGoodInfor>();
		goods.add(new CartGoodInfor(BUYER, goodsId, g.optString("name"), g.optString("price"), count,
				g.optString("content"), g.optString("imgurl"), "0", g.optString("regdate"), g.optString("remaincount"),
				g.optString("transflag"), g.optString("discountflag"), g.optString("outflag")));
		ArrayList<CartListInfor> carts = new ArrayList<CartListInfor>();
		carts.add(new CartListInfor(s.optString("id"), s.optString("name"), s.optString("address"),
				s.optString("client_id"), g.optString("imgurl"), s.optString("totalmoney"), s.optString("discountmoney"),
				s.optString("transmoney"), goods));
		return carts;
	}

	/** A row in the buyer's cart (as 加入购物车 leaves it). */
	private static String cart(String goodsId, int count) throws Exception {
		// Inserts straight into the store, skipping the cart endpoint and its stock check; the
		// store assigns and returns the row id.
		JSONObject c = new JSONObject();
		c.put("client_id", BUYER);
		c.put("goods_id", goodsId);
		c.put("buycount", count);
		c.put("regdate", "2026-01-01 10:00:00");
		return server.store.insert("cart", c).optString("id");
	}

	/** An order of one shop's goods (comma lists) placed through the server, unpaid; its id. */
	private static String order(String token, String goodsIds, String counts, boolean delivered) throws Exception {
		// A non-delivered order sends address id "0"; a delivered one sends the buyer's address
		// id.
		JSONObject r = post("order_add", "token", token, "keytype", "1", "account_json", account(goodsIds, counts),
				"score", "0", "address_id", delivered ? BUYER : "0", "paytype", "0");
		// The server's message becomes the assertion message, so a refused order fails the test
		// with its reason.
		assertTrue(r.optString("msg"), r.optBoolean("success"));
		return r.getJSONArray("infor").getString(0);
	}

	private static String account(String goodsIds, String counts) throws Exception {
		JSONObject a = new JSONObject();
		// The shop is taken from the first goods id only, so all ids in one call must belong to
		// one shop.
		a.put("shop_id", row("goods", goodsIds.split(",")[0]).optString("shop_id"));
		a.put("keyids", goodsIds);
		a.put("coupon_id", "0");
		a.put("content", "");
		a.put("sendtext", "");
		// Counts are a comma list matched by position to the goods ids, for example "1,2" for ids
		// "1,2".
		a.put("buycount", counts);
		a.put("telphone", "13800000071");
		return new JSONArray().put(a).toString();
	}

	private static String token() throws Exception {
		// Each call logs in again and returns the token of the first entry in infor.
		return post("client_login", "username", "13800000071", "password", "123456").getJSONArray("infor")
				.getJSONObject(0).optString("token");
	}

	/**
	 * Arguments alternate name and value; an odd count throws on the missing value.
	 */
	private static JSONObject post(String name, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/index.php/webservice/index/" + name).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// The whole response body is parsed as one JSON object.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	private static void assertFail(String msg, JSONObject answer) {
		// A refused call must both lack success and carry exactly this message.
		assertFalse(answer.optBoolean("success"));
		assertEquals(msg, answer.optString("msg"));
	}

	private static JSONObject row(String table, String id) {
		return server.store.find(table, id);
	}

	/** The buyer's orders, oldest first. */
	private static List<JSONObject> orders() {
		// Kept in store order, which the tests treat as oldest first.
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : server.store.table("order"))
			if (BUYER.equals(o.optString("client_id")))
				l.add(o);
		return l;
	}

	private static List<JSONObject> maps(String orderId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : server.store.table("order_map"))
			if (orderId.equals(m.optString("order_id")))
				l.add(m);
		return l;
	}

	private static List<JSONObject> carts() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : server.store.table("cart"))
			if (BUYER.equals(c.optString("client_id")))
				l.add(c);
		return l;
	}

	private static View child(ExpandableListView list, int group, int child) {
		// Builds a fresh child view each call, with no recycled view, so clicks act on the
		// adapter's current data.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/** Texts of every row of the list, as its adapter draws them. */
	private static ArrayList<String> rows(ListView list) {
		// A missing adapter yields an empty list instead of failing, so this can be polled while
		// the list is still loading.
		ArrayList<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			out.addAll(texts(adapter.getView(i, null, list)));
		return out;
	}

	/** The showing popup whose content has the view, after the server answered. */
	private static View popup(int id) {
		// The popup appears only after the server answers, so this polls until the latest one is
		// showing and contains the view.
		waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Hands the finished child's result to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		// The child must have called finish before its result is read; its own start intent
		// identifies the request being answered.
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Clicks the button of the latest dialog (the app's two-button dialog) with this text. */
	private static void clickDialog(String text) {
		// Fails the test when no button in the dialog has this exact text.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(click(d.getWindow().getDecorView(), text));
	}

	private static boolean click(View v, String text) {
		// Exact match on the whole text; the result is whether the click was handled, so a
		// matching view with no click listener does not stop the search.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		// Depth first: the first handled match in child order wins, and later matches are never
		// clicked.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static String jpeg(String name) throws Exception {
		File f = new File(System.getProperty("java.io.tmpdir"), name + ".jpg");
		// Writes an all-black 64×48 JPEG to the temp directory, replacing any earlier file of the
		// same name.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getAbsolutePath();
	}
}
