/*
 * Drives the seller side under Robolectric against the in-process test server: applying for a
 * shop, dashboard settings, goods, orders, returns, takeaway goods, freight and reviews, each
 * checked on screen and in the server's store rows. Most tests start from seller(), which logs in
 * the seed seller and opens the dashboard with its shop loaded. A child screen is either opened
 * and finished for real, with its result then handed back through back(), or answered by input(),
 * which feeds the row a result without creating the child. Screens that show a message and then
 * close are followed by later(), which runs their one-second delays before back(). The last test
 * calls the endpoints over HTTP to check ownership and validation.
 */
package com.welvatro.rrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.welvatro.rrg.activity.EditGoodInforActivity;
import com.welvatro.rrg.activity.EditShopActivity;
import com.welvatro.rrg.activity.GoodAddActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.ManageGoodActivity;
import com.welvatro.rrg.activity.ManageOrderActivity;
import com.welvatro.rrg.activity.MapLocationActivity;
import com.welvatro.rrg.activity.MyOutGoodListActivity;
import com.welvatro.rrg.activity.MySendfeeActivity;
import com.welvatro.rrg.activity.MyShopActivity;
import com.welvatro.rrg.activity.MyShopPingJiaActivity;
import com.welvatro.rrg.activity.SearchGoodsActivity;
import com.welvatro.rrg.activity.SearchNewGoodsActivity;
import com.welvatro.rrg.activity.SelectCityActivity;
import com.welvatro.rrg.activity.SelectFreightListActivity;
import com.welvatro.rrg.activity.SelectShopTypeActivity;
import com.welvatro.rrg.activity.SelectTypeActivity;
import com.welvatro.rrg.activity.SetBuytipsActivity;
import com.welvatro.rrg.activity.SetDiscountActivity;
import com.welvatro.rrg.activity.SetGoodParamsActivity;
import com.welvatro.rrg.activity.SetSendfeeActivity;
import com.welvatro.rrg.activity.ShopApplyActivity;
import com.welvatro.rrg.activity.ShopCodeActivity;
import com.welvatro.rrg.activity.ShopGoodsReturnActivity;
import com.welvatro.rrg.activity.ShopLevelInforActivity;
import com.welvatro.rrg.activity.ShopOrderDetailInforActivity;
import com.welvatro.rrg.activity.ShopOrderReturnDetailInforActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

/** The seller's shop, goods, orders, returns, takeaway, freight and reviews (seller 13800001201, shop 1201). */
public class SellerTest extends AppTestBase {

	@Test
	public void applyForShopShowsItPendingOnTheDashboard() throws Exception {
		// This account has no shop yet, so the dashboard shows the layout with the apply entry.
		MyShopActivity shop = dashboard("13800000003");
		waitFor(() -> shop.findViewById(R.id.linearlayout).getVisibility() == View.VISIBLE);
		shop.findViewById(R.id.textview_12).performClick();
		ShopApplyActivity apply = open(ShopApplyActivity.class);
		apply.findViewById(R.id.button).performClick();
		// Submitting with nothing filled stops at the missing shop name.
		assertEquals("请填写店铺的名称", dialogText());
		input(apply, R.id.layout, "王五小吃");
		apply.findViewById(R.id.layout_0).performClick();
		SelectShopTypeActivity types = open(SelectShopTypeActivity.class);
		ListView typeList = (ListView) types.findViewById(R.id.listview);
		waitFor(() -> rows(typeList).contains("吃"));
		typeList.getAdapter().getView(0, null, typeList).performClick();
		// The first type row is clicked and the title button confirms the choice, saved as
		// type_ids 1.
		types.findViewById(R.id.title_btn_right).performClick();
		back(apply, types);
		apply.findViewById(R.id.layout_1).performClick();
		// The option chosen in this popup is saved as role 2, checked at the end.
		popup(R.id.textview_0).findViewById(R.id.textview_0).performClick();// 微店
		apply.findViewById(R.id.layout_5).performClick();
		MapLocationActivity map = open(MapLocationActivity.class);
		ListView districts = (ListView) map.findViewById(R.id.listview);
		waitFor(() -> rows(districts).contains("历下区"));
		// The first district plus the typed street make the address, stored as city, district and
		// street joined, checked at the end.
		districts.performItemClick(null, 0, 0);
		((EditText) map.findViewById(R.id.edittext)).setText("文化东路5号");
		map.findViewById(R.id.title_btn_right).performClick();
		back(apply, map);
		apply.findViewById(R.id.layout_8).performClick();
		SelectTypeActivity areas = open(SelectTypeActivity.class);
		ListView areaList = (ListView) areas.findViewById(R.id.listview);
		waitFor(() -> rows(areaList).contains("大明湖"));
		// Position 1 of the area list is saved as area_id 9002.
		areaList.performItemClick(null, 1, 1);
		back(apply, areas);
		input(apply, R.id.layout_6, "王五");
		input(apply, R.id.layout_7, "13800000003");
		// Each of the three image slots goes through the camera branch. The test writes a PNG to
		// the file URI the app passed in EXTRA_OUTPUT and reports RESULT_OK with no data, as a
		// camera does; the slot switches to CENTER_CROP once the picture is shown.
		for (int id : new int[] { R.id.imageview, R.id.imageview_0, R.id.imageview_1 }) {
			apply.findViewById(id).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 拍照
			Intent camera = shadowOf(apply).getNextStartedActivityForResult().intent;
			writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
			waitFor(() -> ((ImageView) apply.findViewById(id)).getScaleType() == ImageView.ScaleType.CENTER_CROP);
		}
		apply.findViewById(R.id.button).performClick();
		// Submitting asks for confirmation; after the success message, later() lets the screen
		// close before its result is handed back.
		clickDialog("确定");
		waitFor(() -> "提交成功".equals(dialogText()));
		later();
		back(shop, apply);
		waitFor(() -> shop.findViewById(R.id.linearlayout_0).getVisibility() == View.VISIBLE);
		assertTrue(texts(shop.getWindow().getDecorView()).contains("您的开店申请正在审核中，请耐心等待"));
		JSONObject s = row("shop", row("client", "3").optString("shop_id"));
		assertEquals("王五小吃", s.optString("name"));
		// The new shop has checkflag 0, and its three photos are stored as images of keytype 10
		// for its id.
		assertEquals("2", s.optString("role"));
		assertEquals("1", s.optString("type_ids"));
		assertEquals("9002", s.optString("area_id"));
		assertEquals("济南市历下区文化东路5号", s.optString("address"));
		assertEquals("0", s.optString("checkflag"));
		assertEquals(3, server.store.images("10", s.optString("id")).length());
	}

	@Test
	public void dashboardSetsDiscountBuyingTipsHoursAndQueue() throws Exception {
		MyShopActivity shop = seller();
		shop.findViewById(R.id.layout_0).performClick();
		SetDiscountActivity discount = open(SetDiscountActivity.class);
		// The discount screen opens with the seed shop's current threshold, 100.
		assertEquals("100", text(discount, R.id.edittext_0));
		((EditText) discount.findViewById(R.id.edittext_0)).setText("50");
		((EditText) discount.findViewById(R.id.edittext_1)).setText("60");
		discount.findViewById(R.id.title_btn_right).performClick();
		// A discount of 60 on a threshold of 50 is refused; 20 off 200 is then saved.
		waitFor(() -> "减免金额不能大于满足金额".equals(dialogText()));
		((EditText) discount.findViewById(R.id.edittext_0)).setText("200");
		((EditText) discount.findViewById(R.id.edittext_1)).setText("20");
		discount.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "保存成功".equals(dialogText()));
		later();
		back(shop, discount);
		// The dashboard line is rebuilt from the result with the new threshold and amount.
		assertEquals("满200, 减￥20", text(shop, R.id.textview_5));
		assertEquals("200", row("shop", "1201").optString("totalmoney"));
		assertEquals("20", row("shop", "1201").optString("discountmoney"));

		shop.findViewById(R.id.textview_11).performClick();
		SetBuytipsActivity tips = open(SetBuytipsActivity.class);
		((EditText) tips.findViewById(R.id.edittext)).setText("到店出示订单，节假日通用");
		tips.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "到店出示订单，节假日通用".equals(row("shop", "1201").optString("buytip")));

		shop.findViewById(R.id.layout_2).performClick();
		// The hours popup keeps one TimePicker: the first confirm takes the opening time and the
		// second the closing time, and both are stored with seconds of 00.
		View pop = popup(R.id.timepicker);
		TimePicker picker = (TimePicker) pop.findViewById(R.id.timepicker);
		picker.setHour(8);
		picker.setMinute(30);
		pop.findViewById(R.id.textview_2).performClick();// 下一步
		picker.setHour(21);
		picker.setMinute(15);
		pop.findViewById(R.id.textview_2).performClick();// 完成
		waitFor(() -> "08:30-21:15".equals(text(shop, R.id.textview_7)));
		assertEquals("08:30:00", row("shop", "1201").optString("opentime"));
		assertEquals("21:15:00", row("shop", "1201").optString("closetime"));

		((ToggleButton) shop.findViewById(R.id.togglebutton0)).performClick();
		// The queue switch saves bookflag 1 as soon as it is toggled, without a save button.
		waitFor(() -> "1".equals(row("shop", "1201").optString("bookflag")));
		shop.findViewById(R.id.textview_9).performClick();
		// Under the test the share entry ends in the cancel toast.
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editShopSavesItsInformationAndOpensCodeAndLevel() throws Exception {
		MyShopActivity shop = seller();
		shop.findViewById(R.id.layout).performClick();
		EditShopActivity edit = open(EditShopActivity.class);
		// The edit screen has loaded when it shows the shop's name.
		waitFor(() -> "小王数码店".equals(text(edit, R.id.textview)));
		edit.findViewById(R.id.layout_3).performClick();
		// The code and level screens are opened on top of the edit screen and never finished; the
		// edit screen still takes the clicks below.
		ShopCodeActivity code = open(ShopCodeActivity.class);
		assertTrue(texts(decor(code)).contains("小王数码店"));
		edit.findViewById(R.id.layout_4).performClick();
		ShopLevelInforActivity level = open(ShopLevelInforActivity.class);
		assertEquals("店铺等级", text(level, R.id.title_text));
		// The phone row is answered through input() without opening its screen.
		input(edit, R.id.layout_1, "0531-86129999");
		edit.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "保存信息成功".equals(dialogText()));
		later();
		assertTrue(edit.isFinishing());
		assertEquals("0531-86129999", row("shop", "1201").optString("telphone"));
		// Saving also stores one image of keytype 15 for shop 1201.
		assertEquals(1, server.store.images("15", "1201").length());
	}

	@Test
	public void goodFromTheLibraryIsAddedAndItsOrderIsListed() throws Exception {
		MyShopActivity shop = seller();
		shop.findViewById(R.id.textview_3).performClick();
		ManageGoodActivity manage = open(ManageGoodActivity.class);
		ListView goods = (ListView) manage.findViewById(R.id.listview);
		waitFor(() -> rows(goods).contains("蓝牙耳机") && rows(goods).contains("充电宝"));
		manage.findViewById(R.id.textview_6).performClick();
		GoodAddActivity add = open(GoodAddActivity.class);
		add.findViewById(R.id.button).performClick();
		// A good with no picture yet is refused with a toast.
		assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.layout_5).performClick();// 全部参数: the first row stands there, empty
		SetGoodParamsActivity params = open(SetGoodParamsActivity.class);
		// The parameters screen opens with one empty row, so saving at once is refused for the
		// missing title.
		params.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请填写参数标题", ShadowToast.getTextOfLatestToast());
		params.findViewById(R.id.button).performClick();// 添加
		ViewGroup rows = (ViewGroup) params.findViewById(R.id.linearlayout);
		String[] values = { "产地", "威海", "颜色", "黑色" };
		// i / 2 picks the row and i % 2 picks the key or value field: i = 0 and 1 fill row 0 with
		// the first pair, i = 2 and 3 fill row 1 with the second.
		for (int i = 0; i < 4; i++)
			((EditText) rows.getChildAt(i / 2).findViewById(i % 2 == 0 ? R.id.edittext_0 : R.id.edittext_1)).setText(values[i]);
		params.findViewById(R.id.title_btn_right).performClick();
		back(add, params);
		// The add screen lists each saved pair as key : value.
		assertEquals("[产地 : 威海, 颜色 : 黑色]", texts(add.findViewById(R.id.linearlayout)).toString());
		add.findViewById(R.id.layout).performClick();
		SearchNewGoodsActivity library = open(SearchNewGoodsActivity.class);
		ListView found = (ListView) library.findViewById(R.id.listview);
		waitFor(() -> rows(found).contains("无线鼠标"));
		((EditText) library.findViewById(R.id.edittext)).setText("手环");
		library.findViewById(R.id.button).performClick();
		// The search replaces the list: the earlier suggestion goes away and the matching good
		// appears, and position 0 is then picked.
		waitFor(() -> rows(found).contains("智能手环") && !rows(found).contains("无线鼠标"));
		found.performItemClick(null, 0, 0);
		back(add, library);
		waitFor(() -> "智能手环".equals(text(add, R.id.textview_0)));
		// The stock row gets 20, stored as remaincount.
		input(add, R.id.layout_6, "20");
		add.findViewById(R.id.button).performClick();
		waitFor(() -> "保存成功".equals(dialogText()));
		later();
		back(manage, add);
		waitFor(() -> rows(goods).contains("智能手环"));
		JSONObject good = null;
		// The scan of the goods table holds the store's lock, the same one row() takes.
		synchronized (server.store) {
			for (JSONObject g : server.store.table("goods"))
				if ("1201".equals(g.optString("shop_id")) && "智能手环".equals(g.optString("name")))
					good = g;
		}
		// No price or picture was entered on screen, so the price and the two images of keytype 14
		// come with the library entry picked.
		assertEquals("159.00", good.optString("price"));
		assertEquals("20", good.optString("remaincount"));
		assertEquals(2, server.store.images("14", good.optString("id")).length());

		// a buyer orders it (the buying screens send this), then it is in the shop's orders to confirm
		String buyer = post("client_login", "username", "13800000001", "password", "123456").getJSONArray("infor")
				.getJSONObject(0).getString("token");
		// One entry per shop: this shop, the new good's id, buycount 1 and coupon 0.
		String account = "[{\"shop_id\":\"1201\",\"keyids\":\"" + good.optString("id") + "\",\"coupon_id\":\"0\",\"content\":\"\","
				+ "\"sendtext\":\"\",\"buycount\":\"1\",\"telphone\":\"13800000001\"}]";
		JSONObject browsed = post("goods_list", "token", buyer, "keytype", "1", "keyword", "智能手环", "page", "0");
		assertEquals(good.optString("id"), browsed.getJSONObject("infor").getJSONArray("listItems").getJSONObject(0).getString("id"));
		JSONObject made = post("order_add", "token", buyer, "keytype", "1", "account_json", account, "score", "0",
				"address_id", "0", "paytype", "4");
		// order_add answers with the new order's id at infor[0].
		String orderId = made.getJSONArray("infor").getString(0);
		shop.findViewById(R.id.textview_2).performClick();
		ManageOrderActivity orders = open(ManageOrderActivity.class);
		waitFor(() -> orders.findViewById(R.id.refreshLoadmoreLayout).getVisibility() == View.VISIBLE);
		orders.findViewById(R.id.layout_3).performClick();// 待确认
		ListView list = (ListView) orders.findViewById(R.id.listview);
		// The new order shows on the to-confirm tab by its trade number and by the good's name.
		waitFor(() -> rows(list).contains("订单号:" + row("order", orderId).optString("trade_no")) && rows(list).contains("智能手环"));

		// consumed (the code is checked as the order screen does), reviewed by the buyer, then in the shop's reviews
		String seller = server.store.login(row("client", "1201"));
		// The seller sends the salecode the store holds for this order, as if the buyer had shown
		// it.
		assertTrue(post("shop_order_check", "token", seller, "id", orderId, "salecode",
				row("order", orderId).optString("salecode")).getBoolean("success"));
		// The review is keyed by this order's order_map row, found by order_id; if several
		// matched, the last one found would be used.
		String mapId = null;
		synchronized (server.store) {
			for (JSONObject m : server.store.table("order_map"))
				if (orderId.equals(m.optString("order_id")))
					mapId = m.optString("id");
		}
		assertTrue(post("reply_add", "token", buyer, "keytype", "1", "keyid", mapId, "content", "手环很好用", "replyscore", "5",
				"mannerscore", "5", "speedscore", "5", "qualityscore", "5").getBoolean("success"));
		shop.findViewById(R.id.textview_10).performClick();
		MyShopPingJiaActivity reviews = open(MyShopPingJiaActivity.class);
		ListView replies = (ListView) reviews.findViewById(R.id.listview);
		waitFor(() -> rows(replies).contains("手环很好用"));
	}

	@Test
	public void goodsAreRecommendedTakenOffDeletedAndSearched() throws Exception {
		MyShopActivity shop = seller();
		shop.findViewById(R.id.textview_3).performClick();
		ManageGoodActivity manage = open(ManageGoodActivity.class);
		ListView goods = (ListView) manage.findViewById(R.id.listview);
		waitFor(() -> rows(goods).contains("充电宝"));
		EditGoodInforActivity edit = editGood(manage, goods, "充电宝");
		((ToggleButton) edit.findViewById(R.id.togglebutton1)).setChecked(true);// 推荐
		edit.findViewById(R.id.layout_5).performClick();
		SetGoodParamsActivity params = open(SetGoodParamsActivity.class);
		params.findViewById(R.id.button).performClick();// 添加参数
		ViewGroup rows = (ViewGroup) params.findViewById(R.id.linearlayout);
		// The new parameter row is the last child; the rows before it hold the good's saved
		// parameters.
		View added = rows.getChildAt(rows.getChildCount() - 1);
		((EditText) added.findViewById(R.id.edittext_0)).setText("颜色");
		((EditText) added.findViewById(R.id.edittext_1)).setText("黑色");
		params.findViewById(R.id.title_btn_right).performClick();
		back(edit, params);
		GridView grid = (GridView) edit.findViewById(R.id.gridview);
		// With one picture the grid has two cells and cell 1 adds a picture; after the photo it
		// has three, and the save stores 2 images of keytype 14.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageview).performClick();// 添加图片
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 拍照
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		edit.findViewById(R.id.save).performClick();
		waitFor(() -> "上传成功".equals(dialogText()));
		assertEquals("1", row("goods", "1202").optString("recflag"));
		assertEquals(2, server.store.images("14", "1202").length());
		ArrayList<String> attrs = new ArrayList<String>();
		synchronized (server.store) {
			for (JSONObject a : server.store.table("attr"))
				if ("1202".equals(a.optString("goods_id")))
					attrs.add(a.optString("keyname") + ":" + a.optString("keyvalue"));
		}
		// Attributes are compared as keyname:keyvalue in table order: the existing one, then the
		// added one.
		assertEquals("[容量:10000mAh, 颜色:黑色]", attrs.toString());
		later();
		back(manage, edit);
		EditGoodInforActivity off = editGood(manage, goods, "充电宝");
		// For a good on sale the cancel button takes it off sale.
		assertEquals("下架商品", text(off, R.id.cancel));
		off.findViewById(R.id.cancel).performClick();
		clickDialog("确定");
		waitFor(() -> "下架成功".equals(dialogText()));
		// Taking it off keeps the row with saleflag 0, while the delete below removes row 1203
		// entirely.
		assertEquals("0", row("goods", "1202").optString("saleflag"));
		later();
		back(manage, off);
		EditGoodInforActivity gone = editGood(manage, goods, "数据线");
		gone.findViewById(R.id.ok).performClick();
		clickDialog("确定");
		waitFor(() -> "删除成功".equals(dialogText()));
		assertNull(row("goods", "1203"));
		later();
		back(manage, gone);
		waitFor(() -> !rows(goods).contains("数据线"));

		// The search entry sits inside layout_3 of the manage screen.
		manage.findViewById(R.id.layout_3).findViewById(R.id.layout).performClick();
		SearchGoodsActivity search = open(SearchGoodsActivity.class);
		search.findViewById(R.id.button).performClick();
		// An empty search is refused with a toast.
		assertEquals("请输入要搜索的商品", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edittext)).setText("充电");
		search.findViewById(R.id.button).performClick();
		ListView found = (ListView) search.findViewById(R.id.listview);
		waitFor(() -> rows(found).contains("充电宝"));
	}

	@Test
	public void ordersAreShippedAndConsumptionCodesChecked() throws Exception {
		MyShopActivity shop = seller();
		shop.findViewById(R.id.textview_2).performClick();
		ManageOrderActivity orders = open(ManageOrderActivity.class);
		// textview_5 holds the to-ship count, 1 before the shipment and 0 after it; the list is
		// ready once the refresh layout shows.
		waitFor(() -> "1".equals(text(orders, R.id.textview_5))// 待发货
				&& orders.findViewById(R.id.refreshLoadmoreLayout).getVisibility() == View.VISIBLE);
		orders.findViewById(R.id.layout_1).performClick();
		ListView list = (ListView) orders.findViewById(R.id.listview);
		waitFor(() -> rows(list).contains("订单号:20240305100000001201"));
		list.getAdapter().getView(0, null, list).performClick();
		ShopOrderDetailInforActivity detail = open(ShopOrderDetailInforActivity.class);
		waitFor(() -> "待发货".equals(text(detail, R.id.textview)));
		detail.findViewById(R.id.cancel).performClick();// 发货
		// Confirming the courier popup while it is empty is refused with a toast; the ship button
		// then opens the popup again.
		popup(R.id.edittext_0).findViewById(R.id.textview_1).performClick();
		assertEquals("请填写快递名称", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.cancel).performClick();
		View pop = popup(R.id.edittext_0);
		((EditText) pop.findViewById(R.id.edittext_0)).setText("顺丰快递");
		((EditText) pop.findViewById(R.id.edittext_1)).setText("SF2024001");
		pop.findViewById(R.id.textview_1).performClick();
		waitFor(() -> "发货成功".equals(dialogText()));
		later();
		back(orders, detail);
		waitFor(() -> "0".equals(text(orders, R.id.textview_5)));
		// Shipping moves order 1201 to tradetype 2 and stores the tracking number.
		assertEquals("2", row("order", "1201").optString("tradetype"));
		assertEquals("SF2024001", row("order", "1201").optString("transno"));

		// Order 1202 is opened directly by id; while it awaits consumption its bottom button is
		// the code check.
		ShopOrderDetailInforActivity check = Robolectric.buildActivity(ShopOrderDetailInforActivity.class,
				new Intent().putExtra("id", "1202")).setup().get();
		waitFor(() -> "核算验证".equals(text(check, R.id.cancel)));
		check.findViewById(R.id.cancel).performClick();
		View code = popup(R.id.edittext_0);
		((EditText) code.findViewById(R.id.edittext_0)).setText("11111111");
		code.findViewById(R.id.textview_1).performClick();
		// A wrong code gives an error dialog; the seed order's code then succeeds and sets
		// tradetype 3.
		waitFor(() -> "消费码错误".equals(dialogText()));
		check.findViewById(R.id.cancel).performClick();
		View again = popup(R.id.edittext_0);
		((EditText) again.findViewById(R.id.edittext_0)).setText("20241202");
		again.findViewById(R.id.textview_1).performClick();
		waitFor(() -> "验证成功".equals(dialogText()));
		assertEquals("3", row("order", "1202").optString("tradetype"));
	}

	@Test
	public void returnIsAgreedAndRefunded() throws Exception {
		MyShopActivity shop = seller();
		shop.findViewById(R.id.textview_2).performClick();
		ManageOrderActivity orders = open(ManageOrderActivity.class);
		orders.findViewById(R.id.title_btn_right).performClick();// 售后
		ShopGoodsReturnActivity returns = open(ShopGoodsReturnActivity.class);
		ListView list = (ListView) returns.findViewById(R.id.listview);
		waitFor(() -> rows(list).contains("订单号: 20240305100000001203"));
		list.getAdapter().getView(0, null, list).performClick();
		ShopOrderReturnDetailInforActivity detail = open(ShopOrderReturnDetailInforActivity.class);
		waitFor(() -> "耳机有杂音".equals(text(detail, R.id.textview_13)));
		assertEquals("收件人：张三", text(detail, R.id.textview_4));// goods sent by courier: the address shows
		assertEquals(View.VISIBLE, detail.findViewById(R.id.textview_6).getVisibility());
		assertEquals("山东省济南市历下区文化东路1号", text(detail, R.id.textview_6));
		// The buyer's balance is read before agreeing; the 199 refund added to it is compared
		// within 0.001 because both values are parsed as doubles.
		double before = Double.parseDouble(row("client", "1").optString("feeaccount"));
		detail.findViewById(R.id.cancel).performClick();// 同意
		clickDialog("确定");
		waitFor(() -> "已同意退款".equals(dialogText()));
		// Agreeing sets the order item's returntype to 2 and the order's tradetype to 6, and
		// credits the refund to the buyer at once.
		assertEquals("2", row("order_map", "1203").optString("returntype"));
		assertEquals(before + 199, Double.parseDouble(row("client", "1").optString("feeaccount")), 0.001);
		assertEquals("6", row("order", "1203").optString("tradetype"));
		later();
		back(returns, detail);
		String token = server.store.login(row("client", "1201"));
		// A second decision on the same return through the endpoint is refused with its message.
		JSONObject twice = post("goods_return_saveoperate", "token", token, "id", "1203", "keytype", "2", "reason", "x");
		assertEquals("该退款已处理", twice.getString("msg"));
	}

	@Test
	public void takeawayMinimumIsSavedAndGoodsRemoved() throws Exception {
		MyShopActivity shop = seller();
		shop.findViewById(R.id.layout_1).performClick();
		MyOutGoodListActivity out = open(MyOutGoodListActivity.class);
		ListView list = (ListView) out.findViewById(R.id.listview);
		waitFor(() -> rows(list).contains("蓝牙耳机") && rows(list).contains("手机支架"));
		out.findViewById(R.id.title_btn_right).performClick();// 编辑
		ListAdapter goods = list.getAdapter();
		goods.getView(goods.getCount() - 1, null, list).findViewById(R.id.checkbox).performClick();// the last: 蓝牙耳机
		out.findViewById(R.id.button).performClick();// 删除
		// Deleting from the takeaway list sets outflag 0 on the good; the good row itself stays.
		waitFor(() -> "0".equals(row("goods", "1201").optString("outflag")) && !rows(list).contains("蓝牙耳机"));
		out.findViewById(R.id.button).performClick();// nothing is checked any more
		assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
		((CheckBox) out.findViewById(R.id.checkbox)).performClick();// 全选
		// With every remaining good checked, the delete clears them all, and the shop row's
		// outflag is then 0 as well.
		out.findViewById(R.id.button).performClick();
		waitFor(() -> "0".equals(row("goods", "1204").optString("outflag")));
		assertEquals("0", row("shop", "1201").optString("outflag"));
		((EditText) out.findViewById(R.id.edittext)).setText("30");
		// The title button now saves the minimum order of 30, which the dashboard shows as its
		// sentence.
		out.findViewById(R.id.title_btn_right).performClick();// 保存
		waitFor(() -> "保存成功".equals(dialogText()));
		later();
		back(shop, out);
		assertEquals("满30元起送", text(shop, R.id.textview_6));
		assertEquals("30", row("shop", "1201").optString("transmoney"));
	}

	@Test
	public void freightHasADefaultAndAnAreaRule() throws Exception {
		MyShopActivity shop = seller();
		shop.findViewById(R.id.textview_8).performClick();
		MySendfeeActivity fees = open(MySendfeeActivity.class);
		// The default rule's start fee, 10, shows on both the list and the editor.
		waitFor(() -> "10".equals(text(fees, R.id.textview_2)));
		fees.findViewById(R.id.button).performClick();
		SetSendfeeActivity set = open(SetSendfeeActivity.class);
		waitFor(() -> "10".equals(text(set, R.id.textview_2)));
		set.findViewById(R.id.layout_0).performClick();// 添加地区运费
		ViewGroup rows = (ViewGroup) set.findViewById(R.id.linearlayout);
		// The new area row is the last child; saving before choosing its areas is refused.
		View rule = rows.getChildAt(rows.getChildCount() - 1);
		set.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请添加选择地区的属性", ShadowToast.getTextOfLatestToast());
		rule.findViewById(R.id.textview).performClick();
		SelectFreightListActivity areas = open(SelectFreightListActivity.class);
		ListView provinces = (ListView) areas.findViewById(R.id.listview);
		waitFor(() -> rows(provinces).contains("北京市"));
		// Province 1 is ticked whole by its checkbox, while province 0 is opened by its name to
		// pick one city, so the rule ends up with one city and one province.
		provinces.getAdapter().getView(1, null, provinces).findViewById(R.id.checkbox).performClick();// 北京市
		provinces.getAdapter().getView(0, null, provinces).findViewById(R.id.textview).performClick();// 山东省
		SelectCityActivity cities = open(SelectCityActivity.class);
		ListView cityList = (ListView) cities.findViewById(R.id.listview);
		waitFor(() -> rows(cityList).contains("济南市"));
		cityList.getAdapter().getView(0, null, cityList).performClick();
		cities.findViewById(R.id.title_btn_right).performClick();
		back(areas, cities);
		areas.findViewById(R.id.title_btn_right).performClick();
		back(set, areas);
		// The area text lists the city before the province, and the stored district_id keeps the
		// same order.
		assertEquals("济南市,北京市", text(rule, R.id.textview));
		((EditText) rule.findViewById(R.id.textview_0)).setText("2");
		((EditText) rule.findViewById(R.id.textview_2)).setText("15");
		((EditText) rule.findViewById(R.id.textview_5)).setText("1");
		((EditText) rule.findViewById(R.id.textview_7)).setText("8");
		set.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "保存成功".equals(dialogText()));
		JSONObject area = null;
		synchronized (server.store) {
			for (JSONObject f : server.store.table("freight"))
				if ("1201".equals(f.optString("merchant_id")) && "2".equals(f.optString("keytype")))
					area = f;
		}
		assertEquals("370100,110000", area.optString("district_id"));
		assertEquals("15", area.optString("startmoney"));
		assertEquals("10", row("freight", "1201").optString("startmoney"));
		later();
		back(fees, set);
		fees.findViewById(R.id.button).performClick();
		SetSendfeeActivity again = open(SetSendfeeActivity.class);
		ViewGroup saved = (ViewGroup) again.findViewById(R.id.linearlayout);
		// Reopened, the editor lists only the saved area rule; its delete icon removes the freight
		// row with no save.
		waitFor(() -> saved.getChildCount() == 1);
		saved.getChildAt(0).findViewById(R.id.imageview).performClick();// 删除这条地区运费
		String areaId = area.optString("id");
		waitFor(() -> row("freight", areaId) == null);
	}

	@Test
	public void shopReviewsAreListed() throws Exception {
		MyShopActivity shop = seller();
		shop.findViewById(R.id.textview_10).performClick();
		MyShopPingJiaActivity reviews = open(MyShopPingJiaActivity.class);
		ListView list = (ListView) reviews.findViewById(R.id.listview);
		// Both seed reviews of the shop must appear among the row texts.
		waitFor(() -> rows(list).contains("耳机音质很好，发货也快") && rows(list).contains("充电宝容量够用"));
	}

	@Test
	public void sellerEndpointsKeepToTheOwnerAndTheRules() throws Exception {
		// An unknown token gets 102.
		assertEquals(102, post("shop_save", "token", "nope", "id", "1201").getInt("error_code"));
		String other = server.store.login(row("client", "2"));
		// Another client's token on this shop's order or good gets 404, the same answer as for a
		// row that does not exist.
		assertEquals(404, post("shop_order_trans", "token", other, "id", "1201", "transcompany", "a", "transno", "b")
				.getInt("error_code"));
		assertEquals(404, post("goods_saveoperate", "token", other, "id", "1201", "keytype", "2").getInt("error_code"));
		String token = server.store.login(row("client", "1201"));
		// A name of one space is refused with its message.
		assertEquals("请填写商品名称", post("goods_add", "token", token, "shop_id", "1201", "name", " ").getString("msg"));
		assertEquals("该订单不是待消费订单", post("shop_order_check", "token", token, "id", "1203", "salecode", "x")
				.getString("msg"));
		// An account that already has a shop cannot apply again.
		assertEquals("您已经申请过店铺", post("shop_add", "token", token, "name", "x").getString("msg"));
		String fresh = server.store.login(row("client", "2"));
		// Client 2 applies; the new shop's id is infor[0], and while unapproved goods_add is
		// refused for it.
		JSONObject pending = post("shop_add", "token", fresh, "name", "李四的店", "type_ids", "1", "shopkind", "2",
				"detailaddress", "a", "username", "李四", "telphone", "1", "area_id", "9001");
		assertTrue(pending.getBoolean("success"));
		String pendingShop = pending.getJSONArray("infor").getString(0);
		assertEquals("店铺尚未通过审核", post("goods_add", "token", fresh, "shop_id", pendingShop).getString("msg"));
		assertTrue(post("shop_special_save", "token", fresh, "id", pendingShop, "fields", "bookflag", "values", "1")
				.getBoolean("success"));// 开通订座：有了两种桌型可取号
		assertEquals(2, post("book_shop_list", "shop_id", pendingShop).getJSONObject("infor").getJSONArray("listItems")
				.length());
		// checkflag cannot be set through this endpoint, even by the owner.
		assertFalse(post("shop_special_save", "token", token, "id", "1201", "fields", "checkflag", "values", "1")
				.getBoolean("success"));
	}

	// ---- helpers ----

	/** Start, log in, "me" tab, the 我的店铺 row. */
	private static MyShopActivity dashboard(String username) {
		MainActivity main = startApp();
		login(username, "123456");
		// The me tab fills fragment_contentview; layout_13 exists only once its fragment view is
		// in place, so it is waited for before the click.
		main.findViewById(R.id.layout_3).performClick();
		View center = main.findViewById(R.id.fragment_contentview);
		waitFor(() -> center.findViewById(R.id.layout_13) != null);
		center.findViewById(R.id.layout_13).performClick();
		return open(MyShopActivity.class);
	}

	/** The seller's dashboard with the approved shop loaded. */
	private static MyShopActivity seller() {
		MyShopActivity shop = dashboard("13800001201");
		// The dashboard has loaded when it shows the seller's shop name.
		waitFor(() -> "小王数码店".equals(text(shop, R.id.textview)));
		return shop;
	}

	/** Opens a good's edit screen from its row in the goods list, loaded. */
	private static EditGoodInforActivity editGood(ManageGoodActivity manage, ListView goods, String name) {
		// Every row whose texts contain the name gets its layout clicked, so with one match
		// exactly one edit screen is started; it is ready when textview_0 shows the name.
		ListAdapter adapter = goods.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, goods);
			if (texts(v).contains(name))
				v.findViewById(R.id.layout).performClick();
		}
		EditGoodInforActivity edit = open(EditGoodInforActivity.class);
		waitFor(() -> name.equals(text(edit, R.id.textview_0)));
		return edit;
	}

	/** A row of the screen through a one-line input screen: the row is tapped and its screen answers with the text. */
	private static void input(Activity a, int row, String value) {
		// The input screen is never created: the intent the row started for a result is answered
		// with RESULT_OK and the value under data, so none of that screen's own checks run.
		a.findViewById(row).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", value));
	}

	/** Hands the finished child's result to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Lets the one-second delays (message, then close) run. */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Returns the latest popup's content view once it is showing and contains the given view id;
	 * the id tells the wanted popup from an earlier one.
	 */
	private static View popup(int id) {
		waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Builds every row through getView and collects all their texts into one flat list; a list
	 * with no adapter yields an empty list.
	 */
	private static ArrayList<String> rows(ListView list) {
		ArrayList<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			out.addAll(texts(adapter.getView(i, null, list)));
		return out;
	}

	private static void clickDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails the test when no view in the latest dialog has the text or the match has no click
		// listener.
		assertTrue(click(d.getWindow().getDecorView(), text));
	}

	/**
	 * Same depth-first search as in ProfileTest: the first TextView with equal text is clicked and
	 * its result returned.
	 */
	private static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static JSONObject row(String table, String id) {
		// Looks the row up while holding the store's lock.
		synchronized (server.store) {
			return server.store.find(table, id);
		}
	}

	private static void writePng(File file) throws Exception {
		// Creates the output file's directory if needed and writes a blank 8 by 8 PNG at quality
		// 100, which the app then loads as the photo taken.
		file.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static JSONObject post(String name, String... kv) throws Exception {
		// Sends kv as alternating name and value pairs in a URL-encoded UTF-8 body to the endpoint
		// on the local server and parses the reply as JSON; an HTTP error status makes
		// getInputStream throw.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/index.php/webservice/index/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
