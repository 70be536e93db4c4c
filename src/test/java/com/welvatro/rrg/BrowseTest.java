/*
 * Drives the app's browsing screens under Robolectric against the in-process server set up by
 * AppTestBase, checking what lists, popups and dialogs show and which rows the server's store
 * holds. Each test goes through startApp first and, where needed, login. It then launches screens
 * directly with intents, or waits for the screens the app starts. Server answers arrive on other
 * threads, so every check that depends on one polls through waitFor. The helpers read list rows by
 * building each adapter view, find views outside lists and the fragment container, tap popup rows
 * and dialog buttons, and query or post to the server directly. The server is a static field
 * created once, so its store is shared by every test, and several tests remove the rows they added
 * before they end.
 */
package com.welvatro.rrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.rrg.Fragment.FirstPageFragment;
import com.welvatro.rrg.Fragment.ShopFragment;
import com.welvatro.rrg.activity.BookShopDetailActivity;
import com.welvatro.rrg.activity.CouponListByShopActivtiy;
import com.welvatro.rrg.activity.DingZuoByShopActivity;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.MapSearchActivity;
import com.welvatro.rrg.activity.MyCangGoodsActivity;
import com.welvatro.rrg.activity.MyCangShopsActivity;
import com.welvatro.rrg.activity.MyCouponListActivity;
import com.welvatro.rrg.activity.MyShopBookActivity;
import com.welvatro.rrg.activity.MyVisitRecordActivity;
import com.welvatro.rrg.activity.NewGoodByShopActivity;
import com.welvatro.rrg.activity.ReplyByGoodActivity;
import com.welvatro.rrg.activity.ReplyByShopActivity;
import com.welvatro.rrg.activity.SearchActivity;
import com.welvatro.rrg.activity.SearchResultActivity;
import com.welvatro.rrg.activity.SelectHotelTimeActivity;
import com.welvatro.rrg.activity.ShopDetailInforActivity;
import com.welvatro.rrg.activity.ShopMapActivity;
import com.welvatro.rrg.activity.SubmitOtherOrderActivity;
import com.welvatro.rrg.activity.TypeCouponActivity;
import com.welvatro.rrg.activity.TypeHotelActivity;
import com.welvatro.rrg.activity.TypeOneYuanActivity;
import com.welvatro.rrg.activity.TypeOtherActivity;
import com.welvatro.rrg.module.CouponInfor;
import com.welvatro.rrg.module.ShopListInfor;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.server.Server;
import com.welvatro.rrg.view.timesquare.CalendarCellView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Browsing: home, mini-mall, categories, search, map, goods, shops, coupons, queue numbers
 * and favourites, through the app's own screens against the in-process server.
 */
public class BrowseTest extends AppTestBase {

	@Test
	public void homeShowsCategoriesBannersAndGoodsInPairs() {
		// startApp builds StartActivity and blocks until the app asks for MainActivity, so the
		// shell exists before its fragments are looked up.
		MainActivity main = startApp();
		// The home fragment is found by the tag equal to its class name, as the fragment helper
		// below does.
		ListView list = (ListView) fragment(main, FirstPageFragment.class).getView().findViewById(R.id.listview);
		// rows builds every row the adapter can make, so this holds only once the goods answer has
		// filled the adapter.
		waitFor(() -> rows(list).contains("麻辣锅底双人套餐"));
		// 10 goods of the city on the first page: the category row and five pairs, most bought first
		assertEquals(6, list.getAdapter().getCount());
		// Position 0 is the category header, so position 1 is the first pair row, and the two
		// asserts fix which goods share it.
		View pair = list.getAdapter().getView(1, null, list);
		assertEquals("一元酸梅汤", text(pair, R.id.textview_0));
		assertEquals("麻辣锅底双人套餐", text(pair, R.id.textview_4));
		assertFalse(rows(list).contains("海鲜拼盘"));// another city

		// getView with a null convertView builds a fresh row, so a click on a child of that row
		// runs the listeners the adapter set on it.
		View header = list.getAdapter().getView(0, null, list);
		GridView grid = (GridView) header.findViewById(R.id.gridview);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("吃", ((TypeInfor) grid.getAdapter().getItem(0)).getName());
		// started drops intents for other classes until it reaches one for TypeOtherActivity,
		// whose TypeInfor extra must carry the first category's id.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("1", ((TypeInfor) started(TypeOtherActivity.class).getSerializableExtra("type")).getId());
		grid.getAdapter().getView(1, null, grid).performClick();// 住
		started(TypeHotelActivity.class);

		// imageview_0 of the header opens TypeOneYuanActivity, and open builds it from the very
		// intent the app sent.
		header.findViewById(R.id.imageview_0).performClick();
		TypeOneYuanActivity oneYuan = open(TypeOneYuanActivity.class);
		ListView goods = (ListView) oneYuan.findViewById(R.id.listview);
		// The list must hold only goods of that section: 鲜切肥牛 is on the home page but must not
		// show here.
		waitFor(() -> rows(goods).size() > 0 && rows(goods).contains("一元冰可乐"));
		assertTrue(rows(goods).contains("一元酸梅汤"));
		assertFalse(rows(goods).contains("鲜切肥牛"));
	}

	@Test
	public void miniMallListsMicroShopsAndTheirGoodsByCategory() {
		MainActivity main = startApp();
		// layout_1 is searched through screen, which skips list rows and the fragment container,
		// so the click lands on the shell's tab bar and not on a row that reuses the id.
		tabBar(main, R.id.layout_1).performClick();
		// The fragment is added after the click and gets its view only later, so both are polled
		// before the view is read.
		waitFor(() -> fragment(main, ShopFragment.class) != null && fragment(main, ShopFragment.class).getView() != null);
		View tab = fragment(main, ShopFragment.class).getView();
		ListView shops = (ListView) tab.findViewById(R.id.listview);
		waitFor(() -> rows(shops).contains("小美的微店"));
		assertTrue(rows(shops).contains("数码微店"));
		assertFalse(rows(shops).contains("老城火锅"));

		// title_text1 switches the tab to its goods list, which lives in listview1 next to the
		// shop list.
		tab.findViewById(R.id.title_text1).performClick();
		ListView goods = (ListView) tab.findViewById(R.id.listview1);
		waitFor(() -> rows(goods).contains("手工编织围巾"));
		assertTrue(rows(goods).containsAll(Arrays.asList("蓝牙耳机", "二手手机")));

		// fenlei_lay opens a two-level popup: a first-level row is picked in listview, then a
		// second-level row in listview2.
		tab.findViewById(R.id.fenlei_lay).performClick();
		pick(popupList(R.id.listview), "购");
		pick(popupList(R.id.listview2), "数码");
		// The scarf dropping out shows the filtered answer has arrived, and both 数码 goods must
		// still be there.
		waitFor(() -> !rows(goods).contains("手工编织围巾"));
		assertTrue(rows(goods).containsAll(Arrays.asList("蓝牙耳机", "二手手机")));
	}

	@Test
	public void categoryListsShopsByDistrictAndBusinessArea() {
		startApp();
		// launch puts the class into the intent and runs the activity through setup, without
		// waiting for the app to ask for it.
		TypeOtherActivity a = launch(TypeOtherActivity.class, new Intent().putExtra("type", new TypeInfor("1", "吃")));
		ListView shops = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> rows(shops).contains("老城火锅"));
		assertTrue(rows(shops).contains("快乐快餐"));
		assertFalse(rows(shops).contains("海边海鲜馆"));// 青岛
		a.findViewById(R.id.title_text1).performClick();// goods: a price range, then 重置
		ListView goods = (ListView) a.findViewById(R.id.listview1);
		waitFor(() -> rows(goods).contains("鲜切肥牛"));
		a.findViewById(R.id.tuijian_lay).performClick();
		// The price bar is the first child of layout_4 in the popup's content.
		View bar = ((ViewGroup) latestPopup().getContentView().findViewById(R.id.layout_4)).getChildAt(0);
		// The bar has no width until it is laid out, and touching it earlier would put the DOWN at
		// x = -1.
		waitFor(() -> bar.getWidth() > 0);
		// The DOWN at the right end grabs the right thumb, and the UP at x = 0 drops it at the
		// left end, which narrows the range until 鲜切肥牛 falls outside it.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
		// button applies the range, and the goods list is asked for again.
		latestPopup().getContentView().findViewById(R.id.button).performClick();
		waitFor(() -> !rows(goods).contains("鲜切肥牛"));
		a.findViewById(R.id.tuijian_lay).performClick();
		latestPopup().getContentView().findViewById(R.id.button_0).performClick();// 重置
		latestPopup().getContentView().findViewById(R.id.button).performClick();
		waitFor(() -> rows(goods).contains("鲜切肥牛"));
		// title_text switches back to the shop list before the district filter.
		a.findViewById(R.id.title_text).performClick();

		// The district popup's first list is filled by an answer, so the wait covers both the
		// popup and its adapter.
		a.findViewById(R.id.district_lay).performClick();
		waitFor(() -> popupList(R.id.listview) != null && popupList(R.id.listview).getAdapter() != null);
		pick(popupList(R.id.listview), "历下区");
		// Picking a district fills listview2 with that district's business areas from a further
		// answer.
		waitFor(() -> popupList(R.id.listview2).getAdapter() != null && rows(popupList(R.id.listview2)).contains("大明湖"));
		pick(popupList(R.id.listview2), "大明湖");
		// 老城火锅 disappears once the area filter applies, and 快乐快餐 must remain.
		waitFor(() -> !rows(shops).contains("老城火锅"));
		assertTrue(rows(shops).contains("快乐快餐"));
	}

	@Test
	public void hotelsTakeStayDatesFromTheCalendar() {
		startApp();
		TypeHotelActivity hotel = launch(TypeHotelActivity.class, new Intent().putExtra("type", new TypeInfor("2", "住")));
		ListView shops = (ListView) hotel.findViewById(R.id.listview);
		waitFor(() -> rows(shops).contains("泉城商务酒店"));
		assertTrue(rows(shops).contains("如家经济酒店"));

		// time_lay uses startActivityForResult. Its intent is taken from the shadow, launched by
		// hand, and its result is handed back with receiveResult.
		hotel.findViewById(R.id.time_lay).performClick();
		Intent asked = shadowOf(hotel).getNextStartedActivityForResult().intent;
		SelectHotelTimeActivity select = launch(SelectHotelTimeActivity.class, asked);
		select.findViewById(R.id.title_btn_right).performClick();// no dates yet
		assertEquals("请选择入住日期", dialogText());
		// The stay runs from tomorrow to three days from today. If today is day D, in is D+1, out
		// is D+3, and days must be 2.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 1);
		Date in = day.getTime();
		day.add(Calendar.DAY_OF_YEAR, 2);
		Date out = day.getTime();
		// The first tapped cell sets check-in and the second sets check-out. cell matches days by
		// their yyyyMMdd form, so the time of day in the Date does not matter.
		cell(select, in).performClick();
		cell(select, out).performClick();
		select.findViewById(R.id.title_btn_right).performClick();
		// The confirm button stores the chosen dates in the activity's result intent, which the
		// shadow exposes.
		Intent result = shadowOf(select).getResultIntent();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		assertEquals(f.format(in), result.getStringExtra("startdate"));
		assertEquals(f.format(out), result.getStringExtra("enddate"));
		assertEquals(2, result.getIntExtra("days", 0));
		shadowOf(hotel).receiveResult(asked, Activity.RESULT_OK, result);
		// substring(5) drops the year and its dash from yyyy-MM-dd, so the label pairs 住 with the
		// check-in MM-dd and 离 with the check-out MM-dd on a second line.
		assertEquals("住" + f.format(in).substring(5) + "\n离" + f.format(out).substring(5), text(hotel, R.id.timetxt));
	}

	@Test
	public void searchKeepsHistoryAndFindsShopsAndGoods() {
		startApp();
		SearchActivity search = launch(SearchActivity.class, new Intent());
		// The first hot word shows once the hot-word answer has arrived.
		waitFor(() -> "火锅".equals(text(search, R.id.textview_0)));// hot words
		EditText box = (EditText) search.findViewById(R.id.edittext);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);// empty: nothing happens
		// A null here means no activity was started by the empty search, and nothing was taken
		// from the queue of started intents.
		assertEquals(null, nextStarted());
		box.setText("火锅");
		// The right title button runs the search with the box's text, and open waits for
		// SearchResultActivity.
		search.findViewById(R.id.button_title_right).performClick();
		SearchResultActivity result = open(SearchResultActivity.class);// goods first
		ListView goods = (ListView) result.findViewById(R.id.listview1);
		waitFor(() -> rows(goods).contains("鲜切肥牛"));
		assertTrue(rows(goods).contains("麻辣锅底双人套餐"));
		assertFalse(rows(goods).contains("海鲜拼盘"));// another city
		result.findViewById(R.id.tuijian_lay).performClick();// goods filters: the price range
		View bar = ((ViewGroup) latestPopup().getContentView().findViewById(R.id.layout_4)).getChildAt(0);
		waitFor(() -> bar.getWidth() > 0);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));// the right thumb to the left end
		latestPopup().getContentView().findViewById(R.id.button).performClick();
		waitFor(() -> !rows(goods).contains("鲜切肥牛"));
		// title_text switches to the shop results in listview.
		result.findViewById(R.id.title_text).performClick();
		ListView shops = (ListView) result.findViewById(R.id.listview);
		waitFor(() -> rows(shops).contains("老城火锅"));
		// The keyword matches 老城火锅 but must not match 快乐快餐.
		assertFalse(rows(shops).contains("快乐快餐"));
		result.findViewById(R.id.title_text1).performClick();
		result.findViewById(R.id.tuijian_lay).performClick();
		latestPopup().getContentView().findViewById(R.id.button_0).performClick();// 重置
		latestPopup().getContentView().findViewById(R.id.button).performClick();
		result.findViewById(R.id.title_text).performClick();// shops before the goods answer: they stay
		waitFor(() -> rows(goods).contains("鲜切肥牛"));
		assertEquals(View.VISIBLE, result.findViewById(R.id.refreshLoadmoreLayout).getVisibility());

		// The earlier search must show in a new SearchActivity's history list, so the history
		// outlives the first activity.
		SearchActivity again = launch(SearchActivity.class, new Intent());
		ListView history = (ListView) again.findViewById(R.id.listview);
		waitFor(() -> history.getAdapter() != null && rows(history).contains("火锅"));
		// 清空搜索记录 is itself a row of the history list. After it is tapped, the list must hold no
		// text at all.
		pick(history, "清空搜索记录");
		assertTrue(rows(history).isEmpty());
	}

	@Test
	public void mapFindsShopsAroundItsCentreByCategoryAndShowsAShop() throws Exception {
		startApp();
		MapSearchActivity map = launch(MapSearchActivity.class, new Intent());
		// idleFor moves the main looper's clock 600 ms ahead, so work the map posts with a delay
		// runs before polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// shopNames reads the activity's private merchants list, so the shops the map holds are
		// checked without reading any view.
		waitFor(() -> shopNames(map).contains("老城火锅"));
		assertTrue(shopNames(map).contains("星光KTV"));
		assertFalse(shopNames(map).contains("如家经济酒店"));// 7 km away

		// type_txt opens the category popup. The subcategories in listview2 come from an answer
		// after the first pick, so they are awaited.
		map.findViewById(R.id.type_txt).performClick();
		pick(popupList(R.id.listview), "吃");
		waitFor(() -> popupList(R.id.listview2).getAdapter() != null && rows(popupList(R.id.listview2)).contains("火锅"));
		pick(popupList(R.id.listview2), "火锅");
		waitFor(() -> !shopNames(map).contains("星光KTV"));
		// After the 火锅 filter the map's list must be exactly this one shop.
		assertEquals(Arrays.asList("老城火锅"), shopNames(map));
		map.findViewById(R.id.type_txt).performClick();
		pick(popupList(R.id.listview), "吃");
		pick(popupList(R.id.listview2), "全部");// the whole category
		waitFor(() -> shopNames(map).contains("快乐快餐"));
		assertTrue(shopNames(map).contains("老城火锅"));
		assertFalse(shopNames(map).contains("星光KTV"));

		// With shop id 1, the map page shows the shop's name in textview_0 and its address in
		// textview_1.
		ShopMapActivity place = launch(ShopMapActivity.class, new Intent().putExtra("id", "1"));
		waitFor(() -> "老城火锅".equals(text(place, R.id.textview_0)));
		assertTrue(text(place, R.id.textview_1).startsWith("济南市历下区老城火锅"));
	}

	@Test
	public void goodsDetailFavouriteCartBuyAndReviews() throws Exception {
		startApp();
		// login types the account into the login screen and waits until it finishes or the
		// application holds a user.
		login("13800000001", "123456");
		GoodsDetailInforActivity a = launch(GoodsDetailInforActivity.class, new Intent().putExtra("id", "2"));
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && rows(list).contains("鲜切肥牛"));
		// The detail's header is row 0 of its list. It holds the favourite icon and the review
		// entry used below.
		View header = list.getAdapter().getView(0, null, list);
		header.findViewById(R.id.imageview).performClick();// 收藏
		// The favourite tap asks for confirmation, and clickRight taps the last clickable text of
		// that dialog.
		clickRight(buttonDialog());
		// row matches only ship rows whose keytype is 2, so this waits for the goods favourite of
		// client 1 on goods 2.
		waitFor(() -> row("ship", "client_id", "1", "keyid", "2") != null);
		// operate is called straight on the activity. After it is confirmed, the same ship row
		// must be gone.
		a.operate("1");
		clickRight(buttonDialog());
		waitFor(() -> row("ship", "client_id", "1", "keyid", "2") == null);

		// screen finds textview_1 in the activity's own layout and not in a list row. It must be
		// shown before it is tapped.
		assertTrue(screen(a, R.id.textview_1).isShown());
		screen(a, R.id.textview_1).performClick();// 加入购物车
		// layout_1 is the panel that opens after the tap. Its textview_2 confirms, and then a cart
		// row for goods 2 appears on the server.
		screen(a, R.id.layout_1).findViewById(R.id.textview_2).performClick();
		waitFor(() -> row("cart", "client_id", "1", "goods_id", "2") != null);
		screen(a, R.id.textview_2).performClick();// 立即购买
		screen(a, R.id.layout_1).findViewById(R.id.textview_2).performClick();
		assertNotNull(started(SubmitOtherOrderActivity.class).getSerializableExtra("infors"));// with address and freight

		// The header's layout opens the reviews of these goods, which the app starts itself.
		header.findViewById(R.id.layout).performClick();
		ReplyByGoodActivity replies = open(ReplyByGoodActivity.class);
		ListView rl = (ListView) replies.findViewById(R.id.listview);
		waitFor(() -> rl.getAdapter() != null && rows(rl).contains("肥牛新鲜"));
		// The server's threads also use the store, so the lock is held. Removing the cart row
		// keeps the shared store for later tests as it was before this one.
		synchronized (server.store) {
			server.store.table("cart").remove(row("cart", "client_id", "1", "goods_id", "2"));
		}
	}

	@Test
	public void shopPageOpensNewGoodsAndReviews() {
		startApp();
		ShopDetailInforActivity shop = launch(ShopDetailInforActivity.class, new Intent().putExtra("id", "1"));
		ListView list = (ListView) shop.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && rows(list).contains("老城火锅"));
		// layout_3 in the shop's own layout holds the new-goods entry at textview_0.
		screen(shop, R.id.layout_3).findViewById(R.id.textview_0).performClick();// 新品
		NewGoodByShopActivity news = open(NewGoodByShopActivity.class);
		ListView nl = (ListView) news.findViewById(R.id.listview);
		waitFor(() -> rows(nl).contains("一元酸梅汤"));
		assertFalse(rows(nl).contains("麻辣锅底双人套餐"));// 60 days old

		// The reviews screen is launched directly with keytype 3 and the shop's id as keyid.
		ReplyByShopActivity replies = launch(ReplyByShopActivity.class,
				new Intent().putExtra("keytype", "3").putExtra("keyid", "1"));
		ListView rl = (ListView) replies.findViewById(R.id.listview);
		waitFor(() -> rl.getAdapter() != null && rows(rl).contains("肥牛新鲜"));
		assertTrue(rows(rl).contains("锅底很香，服务热情"));
		assertFalse(rows(rl).contains("衣服质量好"));// another shop
	}

	@Test
	public void dailyCouponsAreClaimedOnceAndListedAsMine() throws Exception {
		startApp();
		login("13800000001", "123456");
		TypeCouponActivity coupons = launch(TypeCouponActivity.class, new Intent());
		ListView list = (ListView) coupons.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && rows(list).contains("星光KTV欢唱券"));
		assertTrue(rows(list).contains("小美的微店优惠券"));
		assertFalse(rows(list).contains("快乐快餐旧券"));// expired
		// position finds the row by its text. A fresh view of that row is built and its textview_5
		// is tapped to claim the coupon.
		list.getAdapter().getView(position(list, "小美的微店优惠券"), null, list).findViewById(R.id.textview_5).performClick();
		clickRight(buttonDialog());
		// The claim shows up as a coupon_history row for client 1 and coupon 3.
		waitFor(() -> row("coupon_history", "client_id", "1", "coupon_id", "3") != null);

		MyCouponListActivity mine = launch(MyCouponListActivity.class, new Intent());
		ListView ml = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> ml.getAdapter() != null && rows(ml).contains("小美的微店优惠券"));
		// The long click goes straight to the list's listener with a null view, since only the
		// position is needed to pick the coupon.
		ml.getOnItemLongClickListener().onItemLongClick(ml, null, position(ml, "小美的微店优惠券"), 0);
		clickRight(buttonDialog());
		// Both the server row and the list row must be gone, so the delete answer and the refresh
		// have both arrived.
		waitFor(() -> row("coupon_history", "client_id", "1", "coupon_id", "3") == null
				&& !rows(ml).contains("小美的微店优惠券"));
	}

	@Test
	public void orderPicksOneOfMyUsableCouponsOfTheShop() throws Exception {
		startApp();
		login("13800000001", "123456");
		// The token of the user who just logged in is used for a direct post to the server,
		// outside any screen.
		String token = hm_rrgoApplication.getInstance_2().getUser_2().getToken();
		call("coupon_gain", "token", token, "coupon_id", "1");// 满100减10 at shop 1
		CouponListByShopActivtiy pick = launch(CouponListByShopActivtiy.class,
				new Intent().putExtra("shop_id", "1").putExtra("money", "120"));
		ListView list = (ListView) pick.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && rows(list).contains("老城火锅代金券"));
		// Picking the coupon sets the result intent, whose infor extra must be coupon 1.
		pick(list, "老城火锅代金券");
		assertEquals("1", ((CouponInfor) shadowOf(pick).getResultIntent().getSerializableExtra("infor")).getId());
		CouponListByShopActivtiy small = launch(CouponListByShopActivtiy.class,
				new Intent().putExtra("shop_id", "1").putExtra("money", "50"));// under the minimum
		ListView none = (ListView) small.findViewById(R.id.listview);
		waitFor(() -> none.getAdapter() != null && rows(none).contains("抱歉，没有可用的优惠券"));
		// The coupon claimed by the direct call is removed, so the shared store is left as it was
		// before this test.
		synchronized (server.store) {
			server.store.table("coupon_history").remove(row("coupon_history", "client_id", "1", "coupon_id", "1"));
		}
	}

	@Test
	public void queueNumberIsTakenListedAndCancelled() throws Exception {
		startApp();
		login("13800000001", "123456");
		DingZuoByShopActivity ding = launch(DingZuoByShopActivity.class, new Intent().putExtra("id", "1"));
		ListView queues = (ListView) ding.findViewById(R.id.listview);
		// The queue list shows the table size and the number of parties waiting ahead.
		waitFor(() -> queues.getAdapter() != null && rows(queues).contains("中桌(3-4人)"));
		assertTrue(rows(queues).contains("等待2桌"));
		ding.findViewById(R.id.textview).performClick();// no party size yet
		assertEquals("抱歉，请先输入用餐人数", dialogText());
		((TextView) ding.findViewById(R.id.edittext)).setText("2");
		// With a party size entered, the tap asks for confirmation, and confirming takes the
		// number from the server.
		ding.findViewById(R.id.textview).performClick();
		clickRight(buttonDialog());
		waitFor(() -> String.valueOf(dialogText()).startsWith("取号成功"));// the app has the answer, then its 1 s delay
		// The clock is moved 1100 ms ahead, past the app's 1 s delay, so the app starts
		// BookShopDetailActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		BookShopDetailActivity ticket = open(BookShopDetailActivity.class);
		// The ticket shows its number, and textview must show the same 2 parties ahead as the
		// queue list did.
		waitFor(() -> "A6号".equals(text(ticket, R.id.textview_0)));
		assertEquals("2", text(ticket, R.id.textview));// two ahead

		MyShopBookActivity my = launch(MyShopBookActivity.class,
				new Intent().putExtra("user", hm_rrgoApplication.getInstance_2().getUser_2()));
		ListView ml = (ListView) my.findViewById(R.id.listview);
		waitFor(() -> ml.getAdapter() != null && rows(ml).contains("排队中"));
		ticket.findViewById(R.id.button).performClick();// 取消排队
		clickRight(buttonDialog());
		// Cancelling removes client 1's book row whose tradetype is 0.
		waitFor(() -> row("book", "client_id", "1", "tradetype", "0") == null);
	}

	@Test
	public void favouritesAndVisitsAreListed() throws Exception {
		startApp();
		login("13800000001", "123456");
		GoodsDetailInforActivity seen = launch(GoodsDetailInforActivity.class, new Intent().putExtra("id", "8"));
		ListView dl = (ListView) seen.findViewById(R.id.listview);
		waitFor(() -> dl.getAdapter() != null && rows(dl).contains("夏季纯棉T恤"));
		// Here operate("0") adds the goods favourite for goods 8, while operate("1") in the goods
		// test removes one.
		seen.operate("0");
		clickRight(buttonDialog());
		waitFor(() -> row("ship", "client_id", "1", "keyid", "8") != null);

		MyCangGoodsActivity cang = launch(MyCangGoodsActivity.class, new Intent());
		ListView cl = (ListView) cang.findViewById(R.id.listview);
		waitFor(() -> cl.getAdapter() != null && rows(cl).contains("夏季纯棉T恤"));
		// Opening the detail above must also have put goods 8 into the visit list.
		MyVisitRecordActivity visits = launch(MyVisitRecordActivity.class, new Intent());
		ListView vl = (ListView) visits.findViewById(R.id.listview);
		waitFor(() -> vl.getAdapter() != null && rows(vl).contains("夏季纯棉T恤"));

		ShopDetailInforActivity shop = launch(ShopDetailInforActivity.class, new Intent().putExtra("id", "5"));
		// The shop detail's answer is awaited before its favourite button is tapped.
		waitFor(() -> ((ListView) shop.findViewById(R.id.listview)).getAdapter() != null);
		shop.findViewById(R.id.title_btn_right).performClick();// 收藏店铺
		clickRight(buttonDialog());
		MyCangShopsActivity shops = launch(MyCangShopsActivity.class, new Intent());
		ListView sl = (ListView) shops.findViewById(R.id.listview);
		waitFor(() -> sl.getAdapter() != null && rows(sl).contains("潮流服装店"));
		// Under the store's lock, this removes the goods favourite and each of client 1's keytype
		// 3 ship rows. It loops over a copy of the table, because removing from the list being
		// looped over would throw ConcurrentModificationException.
		synchronized (server.store) {
			server.store.table("ship").remove(row("ship", "client_id", "1", "keyid", "8"));
			for (JSONObject r : new ArrayList<JSONObject>(server.store.table("ship")))
				if ("1".equals(r.optString("client_id")) && "3".equals(r.optString("keytype")))
					server.store.table("ship").remove(r);
		}
	}

	// ---- rules and error paths ----

	@Test
	public void goodsTakenOffSaleCloseTheDetail() {
		startApp();
		GoodsDetailInforActivity a = launch(GoodsDetailInforActivity.class, new Intent().putExtra("id", "10"));
		waitFor(() -> "抱歉，此商品已经下架".equals(dialogText()));
		// The clock is moved past the 1 s delay the app waits after the dialog, and the detail
		// must then be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(a.isFinishing());
	}

	@Test
	public void favouritesNeedALoginAndAnExpiredTokenLogsOut() {
		startApp();
		// No one is logged in yet, so tapping textview on the queue screen must send the app to
		// LoginActivity.
		DingZuoByShopActivity ding = launch(DingZuoByShopActivity.class, new Intent().putExtra("id", "1"));
		ding.findViewById(R.id.textview).performClick();
		started(LoginActivity.class);

		login("13800000001", "123456");
		// Logging the token out inside the store makes the app's saved token stale. The app's next
		// request with it must end on LoginActivity again.
		synchronized (server.store) {
			server.store.logout(hm_rrgoApplication.getInstance_2().getUser_2().getToken());
		}
		launch(MyCangGoodsActivity.class, new Intent());
		started(LoginActivity.class);
	}

	@Test
	public void serverRulesForCouponsQueuesAndFavourites() throws Exception {
		// This test posts to the server directly and starts no screen. It gets a token for client
		// 2 from the store.
		JSONObject me = server.store.find("client", "2");
		String token;
		synchronized (server.store) {
			token = server.store.login(me);
		}
		// Each call breaks one server rule: a coupon claimed before, an expired coupon, a second
		// place in a queue, a shop without booking, an unknown token (error 102) and a missing
		// shop (error 404).
		assertEquals("您已经领取过了", call("coupon_gain", "token", token, "coupon_id", "2").getString("msg"));
		assertEquals("优惠券已过期", call("coupon_gain", "token", token, "coupon_id", "4").getString("msg"));
		assertEquals("您已在该店排队中", call("book_add", "token", token, "count", "2", "shop_id", "1").getString("msg"));
		assertEquals("该店暂不支持订座", call("book_add", "token", token, "count", "2", "shop_id", "5").getString("msg"));
		assertEquals(102, call("ship_add", "token", "nobody", "keytype", "2", "keyid", "1").getInt("error_code"));
		assertEquals(404, call("shop_get", "token", token, "keytype", "1", "id", "999").getInt("error_code"));
		// Page numbers count from 0 here, so page 1 is the second page. With N goods, where N is
		// above PAGE_SIZE and at most twice it, page 1 holds N minus PAGE_SIZE items.
		JSONObject page1 = call("goods_list", "keytype", "1", "keyid", "0", "district_name", "济南市", "orderby", "5", "page", "1");
		int total = page1.getJSONObject("infor").getInt("totalCount");
		assertTrue(total > Server.PAGE_SIZE);// a second page holds the rest
		assertEquals(total - Server.PAGE_SIZE, page1.getJSONObject("infor").getJSONArray("listItems").length());
	}

	// ---- helpers ----

	private static Fragment fragment(MainActivity main, Class<? extends Fragment> cls) {
		// The tag is the class's name. The result is null until the shell has added that fragment.
		return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
	}

	/** The tab of the shell's bar (list rows of the shown fragment reuse its ids). */
	private static View tabBar(MainActivity main, int id) {
		return screen(main, id);
	}

	/** The view of the screen's own layout with the id, not one in a list row or a fragment. */
	private static View screen(Activity a, int id) {
		// The search starts at the decor view, so views in the title bar and the tab bar are found
		// too.
		return find((ViewGroup) a.getWindow().getDecorView(), id);
	}

	/**
	 * The search goes depth first and returns the first match in child order, or null. It never
	 * looks inside an AdapterView or the fragment_contentview container, so ids reused by list
	 * rows or the shown fragment cannot match. The group passed in is not checked itself.
	 */
	private static View find(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v.getId() == id)
				return v;
			if (v instanceof ViewGroup && !(v instanceof AdapterView) && v.getId() != R.id.fragment_contentview) {
				View f = find((ViewGroup) v, id);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/**
	 * setClass names the component, so launch works with a bare new Intent as well as one the app
	 * sent.
	 */
	private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the app to start the activity and returns the intent it used. */
	private static Intent started(Class<? extends Activity> cls) {
		// This uses the same loop as open, but it returns the intent and builds no activity.
		// Intents for other classes that come first are dropped.
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent it = nextStarted();
			while (it != null && !cls.getName().equals(it.getComponent().getClassName()))
				it = nextStarted();
			found[0] = it;
			return it != null;
		});
		return found[0];
	}

	/** Texts of every row the list's adapter makes. */
	private static List<String> rows(ListView list) {
		// With no adapter yet, the result is empty rather than an error, so polls can begin before
		// the first answer.
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null)
			return out;
		// Each row is built fresh with a null convertView, and texts skips views that are not
		// visible.
		for (int i = 0; i < adapter.getCount(); i++)
			out.addAll(texts(adapter.getView(i, null, list)));
		return out;
	}

	/** The position of the row that shows the text. */
	private static int position(ListView list, String label) {
		// The first row showing the label wins. If none does, the error lists every row's texts.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains(label))
				return i;
		throw new AssertionError(label + " not in " + rows(list));
	}

	/** Clicks the row of the list that shows the text, as a tap does. */
	private static void pick(ListView list, String label) {
		// A list with an item-click listener gets performItemClick with the position as the id.
		// Otherwise the row's own click listener handles the tap.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(label)) {
				if (list.getOnItemClickListener() != null)
					list.performItemClick(row, i, i);
				else
					row.performClick();
				return;
			}
		}
		throw new AssertionError(label + " not in " + rows(list));
	}

	/**
	 * This is the newest popup the application has shown. It may be an earlier one that is already
	 * closed, or null if none was shown.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView popupList(int id) {
		PopupWindow w = latestPopup();
		// The result is null when no popup has been shown yet. findViewById also gives null if the
		// popup holds no such id.
		return w == null ? null : (ListView) w.getContentView().findViewById(id);
	}

	private static CalendarCellView cell(Activity a, Date date) {
		ListView months = (ListView) a.findViewById(R.id.calendarview);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		// Each month row is built and searched for CalendarCellView cells. A cell's tag holds its
		// Date, and cells with no tag are skipped.
		for (int m = 0; m < months.getAdapter().getCount(); m++) {
			ArrayList<View> cells = new ArrayList<View>();
			collectCells(months.getAdapter().getView(m, null, months), cells);
			for (View c : cells)
				if (c.getTag() != null && f.format((Date) c.getTag()).equals(f.format(date)))
					return (CalendarCellView) c;
		}
		throw new AssertionError("no cell for " + date);
	}

	private static void collectCells(View v, List<View> out) {
		// The walk stops at a cell and does not look inside it.
		if (v instanceof CalendarCellView)
			out.add(v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectCells(((ViewGroup) v).getChildAt(i), out);
	}

	@SuppressWarnings("unchecked")
	private static List<String> shopNames(MapSearchActivity map) {
		List<String> out = new ArrayList<String>();
		try {
			// The field is private, so setAccessible is needed. A missing field is rethrown as a
			// RuntimeException.
			Field f = MapSearchActivity.class.getDeclaredField("merchants");
			f.setAccessible(true);
			ArrayList<ShopListInfor> shops = (ArrayList<ShopListInfor>) f.get(map);
			// Before the first answer the field is null, and the result is then an empty list.
			if (shops != null)
				for (ShopListInfor s : shops)
					out.add(s.getName());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return out;
	}

	private static HemaButtonDialog buttonDialog() {
		HemaButtonDialog found = null;
		// Shown dialogs are checked in order and the last one still showing wins. The assert fails
		// if there is none.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof HemaButtonDialog && d.isShowing())
				found = (HemaButtonDialog) d;
		assertNotNull("no button dialog", found);
		return found;
	}

	/** Taps the dialog's right (confirm) button. */
	private static void clickRight(HemaButtonDialog dialog) {
		List<TextView> buttons = new ArrayList<TextView>();
		collectClickable(dialog.getWindow().getDecorView(), buttons);
		// The confirm button is taken to be the last clickable TextView in tree order.
		buttons.get(buttons.size() - 1).performClick();
	}

	private static void collectClickable(View v, List<TextView> out) {
		// The view itself is checked before its children, so a clickable TextView at the root
		// counts too.
		if (v instanceof TextView && v.isClickable())
			out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectClickable(((ViewGroup) v).getChildAt(i), out);
	}

	/** The row of the server table whose two keys hold the values, or null. */
	private static JSONObject row(String table, String k1, String v1, String k2, String v2) {
		// The server threads write the store, so the lock is held while reading. For the ship
		// table only keytype 2 rows match.
		synchronized (server.store) {
			for (JSONObject r : server.store.table(table))
				if (v1.equals(r.optString(k1)) && v2.equals(r.optString(k2))
						&& (!"ship".equals(table) || "2".equals(r.optString("keytype"))))
					return r;
		}
		return null;
	}

	/** Posts to one endpoint of the server and returns its answer. */
	private static JSONObject call(String name, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// Values are URL-encoded as UTF-8 and keys are sent as given. For example, ("token", "t",
		// "coupon_id", "1") gives token=t&coupon_id=1. An odd number of strings would read past
		// the end of the array.
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.getPort()
				+ "/index.php/webservice/index/" + name).openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the form body.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// The whole answer body is read as UTF-8 and parsed as one JSON object.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}
}
