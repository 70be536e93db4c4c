/*
 * Drives the wallet and points screens as a user would, then checks toasts, dialogs, list rows and
 * the rows held in the test server's store. Most tests log in and open a screen through the "me"
 * tab with the me helper, then type into fields and click buttons. Each check that depends on a
 * server reply is wrapped in waitFor. A test that changes server rows first calls keep, which
 * records the row's JSON in saved. After each test, restore writes every recorded row back, so the
 * next test starts from the same data.
 */
package com.welvatro.rrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.welvatro.rrg.Fragment.CenterFragment;
import com.welvatro.rrg.activity.AplipayAddActivity;
import com.welvatro.rrg.activity.BankActivity;
import com.welvatro.rrg.activity.CashAddActivity;
import com.welvatro.rrg.activity.CashListActivity;
import com.welvatro.rrg.activity.ChargeListActivity;
import com.welvatro.rrg.activity.ChargeMoneyActivity;
import com.welvatro.rrg.activity.EditAlipayInforActivity;
import com.welvatro.rrg.activity.EditBankCardInforActivity;
import com.welvatro.rrg.activity.ExchangeResultActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.MyAccountActivity;
import com.welvatro.rrg.activity.MyScoreActivity;
import com.welvatro.rrg.activity.ScoreGoodsDetailInforActivity;
import com.welvatro.rrg.activity.ScoreRecordActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Wallet and points, from the start through the app's own screens.
 */
public class WalletTest extends AppTestBase {
	/** Server rows changed by a test, put back after it: "table/id" -> the row before. */
	private final Map<String, String> saved = new HashMap<String, String>();

	/**
	 * JUnit makes a new instance for each test, so saved holds only the rows kept by the test that
	 * just ran.
	 */
	@After
	public void restore() throws Exception {
		// Locks the store while rows are rewritten, so other code that synchronizes on the same
		// object does not see a half-restored row.
		synchronized (server.store) {
			for (Map.Entry<String, String> e : saved.entrySet()) {
				// Keys are built by keep as "table/id", so index 0 is the table and index 1 is the
				// id.
				String[] k = e.getKey().split("/");
				JSONObject row = server.store.find(k[0], k[1]);
				JSONObject old = new JSONObject(e.getValue());
				// First removes keys the recorded row did not have, so the live row ends up with
				// exactly the recorded key set.
				for (String key : keys(row))
					if (!old.has(key))
						row.remove(key);
				// Then writes back each recorded value, overwriting anything the test changed.
				for (String key : keys(old))
					row.put(key, old.get(key));
			}
		}
	}

	/**
	 * Copies the key names into a list, so restore can remove keys from the same object while it
	 * loops over them.
	 */
	private static ArrayList<String> keys(JSONObject o) {
		ArrayList<String> out = new ArrayList<String>();
		for (Iterator<String> it = o.keys(); it.hasNext();)
			out.add(it.next());
		return out;
	}

	// ---- the wallet ----

	@Test
	public void walletShowsBalanceAndRecords() {
		// Row layout_17 of the "me" tab opens the wallet for user 1.
		MyAccountActivity account = me("13800000001", R.id.layout_17, MyAccountActivity.class);
		String balance = row("client", "1").optString("total_fee");
		// The shown balance must equal the server's total_fee string character for character, so
		// formatting differences also fail the test.
		waitFor(() -> balance.equals(text(account, R.id.total_fee)));
		assertEquals(row("client", "1").optString("feeaccount"), text(account, R.id.textview));

		account.findViewById(R.id.chongzhijilu).performClick();
		ChargeListActivity charges = open(ChargeListActivity.class);
		// The top-up list must show the +300.00 and +250.00 entries, but not the -50.00 entry,
		// which belongs to the withdrawal list checked below.
		waitFor(() -> rows(charges).contains("+300.00"));
		assertTrue(rows(charges).contains("+250.00"));
		assertTrue(rows(charges).contains("银联充值"));
		assertFalse(rows(charges).contains("-50.00"));

		account.findViewById(R.id.tixianjilu).performClick();
		CashListActivity cashs = open(CashListActivity.class);
		waitFor(() -> rows(cashs).contains("-50.00"));
		assertFalse(rows(cashs).contains("+300.00"));
	}

	// ---- top up ----

	@Test
	public void topUpIsNotPaidAndTheBalanceStays() {
		MyAccountActivity account = me("13800000001", R.id.layout_17, MyAccountActivity.class);
		// The balances are read before the test, so the final checks can prove that no payment
		// path changed them.
		String balance = row("client", "1").optString("total_fee");
		String usable = row("client", "1").optString("feeaccount");
		account.findViewById(R.id.chongzhi).performClick();
		ChargeMoneyActivity charge = open(ChargeMoneyActivity.class);

		charge.findViewById(R.id.layout_1).performClick();// 支付宝
		charge.findViewById(R.id.button).performClick();
		// With no amount typed, the check happens on the client, so the toast is already there
		// right after the click.
		assertEquals("请填写要充值的金额", ShadowToast.getTextOfLatestToast());
		((TextView) charge.findViewById(R.id.total_fee)).setText("50");
		charge.findViewById(R.id.button).performClick();
		waitFor(() -> "您取消了支付".equals(dialogText()));

		// Kept so the UnionPay step can prove that it shows a new dialog and does not reuse this
		// one.
		AlertDialog alipay = ShadowAlertDialog.getLatestAlertDialog();
		charge.findViewById(R.id.layout_2).performClick();// 银联
		charge.findViewById(R.id.button).performClick();
		ShadowActivity shadow = shadowOf(charge);
		Intent[] started = new Intent[1];
		// Each call takes the next started intent. Intents from earlier screens are passed over
		// until one targets PayActivity.
		waitFor(() -> {// the pay plugin, past what earlier screens started
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			started[0] = next == null ? null : next.intent;
			return started[0] != null && PayActivity.class.getName().equals(started[0].getComponent().getClassName());
		});
		Intent pay = started[0];
		// Runs the plugin screen with the intent it was given, then hands its result code and data
		// back to the top-up screen, because Robolectric does not deliver results between
		// activities by itself.
		Activity plugin = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		shadow.receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertNotSame(alipay, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("您取消了支付", dialogText());

		charge.findViewById(R.id.layout_3).performClick();// 微信
		charge.findViewById(R.id.button).performClick();
		// The WeChat path is checked only through the "order_id" preference becoming "0".
		waitFor(() -> "0".equals(XtomSharedPreferencesUtil.get(charge, "order_id")));

		// After all three payment paths, the server balances still match the values read at the
		// start.
		assertEquals(balance, row("client", "1").optString("total_fee"));
		assertEquals(usable, row("client", "1").optString("feeaccount"));
	}

	// ---- withdraw ----

	@Test
	public void withdrawToAlipayChecksThePayPasswordAndMovesTheBalance() throws Exception {
		// Clearing aliuser makes the wallet send the user to the account edit screen before the
		// withdrawal form.
		keep("client", "2").put("aliuser", "");
		BigDecimal usable = money("2");
		MyAccountActivity account = me("13800000002", R.id.layout_17, MyAccountActivity.class);
		choose(account, R.id.textview);// 支付宝

		EditAlipayInforActivity edit = open(EditAlipayInforActivity.class);
		edit.findViewById(R.id.title_btn_right).performClick();
		// Saving with an empty account is refused with a dialog, and no screen change happens.
		assertEquals("请输入支付宝账号", dialogText());
		((TextView) edit.findViewById(R.id.edittext)).setText("lisi@example.com");
		edit.findViewById(R.id.title_btn_right).performClick();

		AplipayAddActivity cash = open(AplipayAddActivity.class);
		assertEquals("lisi@example.com", row("client", "2").optString("aliuser"));
		assertEquals("lisi@example.com", text(cash, R.id.bankuser));
		((TextView) cash.findViewById(R.id.applyfee)).setText("20");
		((TextView) cash.findViewById(R.id.password)).setText("654321");
		cash.findViewById(R.id.button).performClick();
		// "654321" is wrong, because the user logs in with "123456". The refusal must leave the
		// usable amount unchanged.
		waitFor(() -> "支付密码错误".equals(dialogText()));
		assertEquals(usable, money("2"));

		((TextView) cash.findViewById(R.id.password)).setText("123456");
		cash.findViewById(R.id.button).performClick();
		waitFor(() -> "提现申请已提交，请等待处理".equals(dialogText()));
		// BigDecimal equals also compares scale. For example, if usable was "100.00", the server
		// must report "80.00" and not "80".
		assertEquals(usable.subtract(new BigDecimal("20")), money("2"));
		// The newest feeaccount row for user 2 records the withdrawal with amount "20.00" and
		// keytype "2".
		assertEquals("20.00", last("feeaccount", "2").optString("total_fee"));
		assertEquals("2", last("feeaccount", "2").optString("keytype"));
	}

	@Test
	public void withdrawToABankCardThroughTheBankList() throws Exception {
		// Blanking all four bank fields sends the user through the bank card edit screen first.
		JSONObject me = keep("client", "1");
		for (String k : new String[] { "bankname", "bankuser", "bankcard", "bankaddress" })
			me.put(k, "");
		BigDecimal usable = money("1");
		MyAccountActivity account = me("13800000001", R.id.layout_17, MyAccountActivity.class);
		choose(account, R.id.textview_0);// 银联（银行卡）

		EditBankCardInforActivity edit = open(EditBankCardInforActivity.class);
		edit.findViewById(R.id.layout_0).performClick();
		// The intent is only peeked and not taken, so it can be handed back with the bank list's
		// result further down.
		Intent forBank = shadowOf(edit).peekNextStartedActivityForResult().intent;
		BankActivity banks = open(BankActivity.class);
		ListView list = (ListView) banks.findViewById(R.id.listview);
		waitFor(() -> rows(banks).contains("招商银行") && rows(banks).contains("中国银行"));
		// Builds list row 5 fresh from the adapter and clicks its item area. This picks the bank
		// and finishes the bank list.
		View row = list.getAdapter().getView(5, null, list);
		row.findViewById(R.id.allitem).performClick();
		assertTrue(banks.isFinishing());
		// The chosen bank only reaches the edit screen when the bank list's result is delivered
		// here by hand.
		shadowOf(edit).receiveResult(forBank, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("招商银行", text(edit, R.id.bankname));
		// the other three rows come back from the one-line input screen
		((TextView) edit.findViewById(R.id.bankuser)).setText("张三");
		((TextView) edit.findViewById(R.id.bankcard)).setText("6225880112345678");
		((TextView) edit.findViewById(R.id.bankaddress)).setText("招商银行济南分行");
		edit.findViewById(R.id.title_btn_right).performClick();

		CashAddActivity cash = open(CashAddActivity.class);
		assertEquals("6225880112345678", row("client", "1").optString("bankcard"));
		assertEquals("6225880112345678", text(cash, R.id.bankcard));
		((TextView) cash.findViewById(R.id.applyfee)).setText("15.5");
		((TextView) cash.findViewById(R.id.password)).setText("123456");
		cash.findViewById(R.id.button).performClick();
		waitFor(() -> "提现申请已提交，请等待处理".equals(dialogText()));
		// Typed as "15.5" but compared with scale 2. For example, "100.00" minus "15.50" gives
		// "84.50".
		assertEquals(usable.subtract(new BigDecimal("15.50")), money("1"));
		// Bank card withdrawals are recorded with keytype "4", while Alipay ones use "2".
		assertEquals("4", last("feeaccount", "1").optString("keytype"));
	}

	@Test
	public void withdrawMoreThanTheUsableAmountToWeixinIsRefused() throws Exception {
		// Clearing weixinuser sends the WeChat choice through the same account edit screen that
		// Alipay uses.
		keep("client", "2").put("weixinuser", "");
		BigDecimal usable = money("2");
		MyAccountActivity account = me("13800000002", R.id.layout_17, MyAccountActivity.class);
		choose(account, R.id.textview_1);// 微信
		EditAlipayInforActivity edit = open(EditAlipayInforActivity.class);
		((TextView) edit.findViewById(R.id.edittext)).setText("lisi_wx");
		edit.findViewById(R.id.title_btn_right).performClick();
		AplipayAddActivity cash = open(AplipayAddActivity.class);
		assertEquals("lisi_wx", row("client", "2").optString("weixinuser"));
		((TextView) cash.findViewById(R.id.applyfee)).setText(usable.add(BigDecimal.ONE).toPlainString());
		((TextView) cash.findViewById(R.id.password)).setText("123456");
		cash.findViewById(R.id.button).performClick();
		waitFor(() -> "可提现金额不足".equals(dialogText()));
		// The refusal must leave the server's usable amount untouched.
		assertEquals(usable, money("2"));
	}

	// ---- points ----

	@Test
	public void signInAndExchangeFromThePointsMall() throws Exception {
		JSONObject me = keep("client", "1");
		// Score 100, an unset signflag and an empty signdate leave user 1 able to sign in today.
		me.put("score", "100");
		me.put("signflag", "0");
		me.put("signdate", "");
		// Goods row 1 is recorded because a successful exchange lowers its remaincount.
		keep("exchange_goods", "1");
		MyScoreActivity mall = me("13800000001", R.id.layout_6, MyScoreActivity.class);
		ListView list = (ListView) mall.findViewById(R.id.listview);
		// The four adapter rows are a header row at position 0, which holds the sign-in and
		// records links, followed by three goods rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(rows(mall).containsAll(Arrays.asList("精美保温杯", "20元代金券", "蓝牙音箱")));

		list.getAdapter().getView(0, null, list).findViewById(R.id.textview_1).performClick();// 签到
		waitFor(() -> rows(mall).contains("已签到"));
		// Signing in adds one point: 100 becomes 101.
		assertEquals("101", row("client", "1").optString("score"));

		list.getAdapter().getView(3, null, list).findViewById(R.id.textview_0).performClick();// 蓝牙音箱 500
		// The 500-point item costs more than the 101 points held. The toast is checked right after
		// the click, so this refusal happens on the client.
		assertEquals("抱歉，您的积分不足以兑换此商品", ShadowToast.getTextOfLatestToast());

		list.getAdapter().getView(1, null, list).findViewById(R.id.textview_0).performClick();// 精美保温杯 30
		fillExchange("张三", "13812345678", "济南市历下区泉城路1号");
		ExchangeResultActivity result = open(ExchangeResultActivity.class);
		waitFor(() -> texts(result.getWindow().getDecorView()).contains("精美保温杯"));
		assertTrue(texts(result.getWindow().getDecorView()).contains("济南市历下区泉城路1号"));
		// Exchanging the 30-point cup takes 101 down to 71, and its stock falls to 19.
		assertEquals("71", row("client", "1").optString("score"));
		assertEquals("19", row("exchange_goods", "1").optString("remaincount"));
	}

	@Test
	public void exchangeAnItemThenListAndOpenTheRecords() throws Exception {
		// Two exchanges of the 30-point cup take 100 down to 40. One starts from the detail screen
		// and one from the list.
		keep("client", "2").put("score", "100");
		keep("exchange_goods", "1");
		MyScoreActivity mall = me("13800000002", R.id.layout_6, MyScoreActivity.class);
		ListView list = (ListView) mall.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		list.getAdapter().getView(1, null, list).findViewById(R.id.layout_0).performClick();

		ScoreGoodsDetailInforActivity detail = open(ScoreGoodsDetailInforActivity.class);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("精美保温杯"));
		detail.findViewById(R.id.textview_3).performClick();
		fillExchange("李四", "13912345678", "青岛市市南区香港中路2号");
		open(ExchangeResultActivity.class);
		list.getAdapter().getView(1, null, list).findViewById(R.id.textview_0).performClick();// 兑换, from the list
		fillExchange("李四", "13912345678", "青岛市市北区台东路3号");
		open(ExchangeResultActivity.class);
		assertEquals("40", row("client", "2").optString("score"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.textview_2).performClick();// 积分记录
		ScoreRecordActivity records = open(ScoreRecordActivity.class);
		ListView rl = (ListView) records.findViewById(R.id.listview);
		// The list is ready once a "-30积分" row appears. It must then hold exactly the two
		// exchanges.
		waitFor(() -> rl.getAdapter() != null && rows(records).contains("-30积分"));
		assertEquals(2, rl.getAdapter().getCount());
		// Position 1 holds the first exchange, the one with the 市南区 address, so records are listed
		// newest first.
		rl.getAdapter().getView(1, null, rl).performClick();// the older one
		ExchangeResultActivity result = open(ExchangeResultActivity.class);
		waitFor(() -> texts(result.getWindow().getDecorView()).contains("青岛市市南区香港中路2号"));
		assertTrue(texts(result.getWindow().getDecorView()).contains("李四"));
	}

	@Test
	public void exchangeOfASoldOutItemIsRefusedAndKeepsThePoints() throws Exception {
		keep("client", "1").put("score", "100");
		// With remaincount 0, the item is sold out on the server.
		keep("exchange_goods", "2").put("remaincount", "0");
		startApp();
		login("13800000001", "123456");
		// Builds the detail screen directly with the goods id as an extra, without going through
		// the list.
		Intent it = new Intent().putExtra("id", "2");// as the points list opens an item
		ScoreGoodsDetailInforActivity detail = Robolectric.buildActivity(ScoreGoodsDetailInforActivity.class, it)
				.setup().get();
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("库存0"));
		detail.findViewById(R.id.textview_3).performClick();
		fillExchange("张三", "13812345678", "济南市历下区泉城路1号");
		// The server refuses the exchange, and the score stays at the 100 set above.
		waitFor(() -> "抱歉，该商品已经兑换完了".equals(dialogText()));
		assertEquals("100", row("client", "1").optString("score"));
	}

	// ---- helpers ----

	/** Start, log in, the "me" tab, one of its rows: the screen it opens. */
	private static <T extends Activity> T me(String username, int rowId, Class<T> cls) {
		// The first start only brings the app up so login can run. The MainActivity used
		// afterwards comes from the second start.
		startApp();
		login(username, "123456");
		MainActivity main = startApp();
		main.findViewById(R.id.layout_3).performClick();
		// Waits until the "me" tab's fragment is attached and its view exists, because the row
		// lookup needs that view.
		waitFor(() -> center(main) != null && center(main).getView() != null);
		center(main).getView().findViewById(rowId).performClick();
		return open(cls);
	}

	/**
	 * Looks the fragment up by its class name as tag. It is null until the tab has been shown.
	 */
	private static Fragment center(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag(CenterFragment.class.getName());
	}

	/** The withdrawal chooser of the wallet, one of its three rows. */
	private static void choose(MyAccountActivity account, int id) {
		account.findViewById(R.id.tixian).performClick();
		// The chooser is the most recent popup window the application shadow recorded.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(id).performClick();
	}

	/** The contact form of an exchange (pop_name), then 确定. */
	private static void fillExchange(String name, String tel, String address) {
		// Uses the most recent popup, so it must be called right after the click that opens the
		// exchange form.
		View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) form.findViewById(R.id.edittext_0)).setText(name);
		((TextView) form.findViewById(R.id.edittext_1)).setText(tel);
		((TextView) form.findViewById(R.id.edittext_2)).setText(address);
		form.findViewById(R.id.textview_1).performClick();
	}

	/** Texts of every row of the screen's list, as its adapter draws them. */
	private static ArrayList<String> rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		ArrayList<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet gives an empty result instead of failing. Each row is built
		// fresh with no recycled view.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			out.addAll(texts(adapter.getView(i, null, list)));
		return out;
	}

	private static JSONObject row(String table, String id) {
		// Tests change server data by writing to the object returned here.
		return server.store.find(table, id);
	}

	/** The row, noted to be put back after the test. */
	private JSONObject keep(String table, String id) {
		JSONObject r = row(table, id);
		saved.put(table + "/" + id, r.toString());
		return r;
	}

	/** The user's usable amount on the server. */
	private static BigDecimal money(String id) {
		// optString gives "" for a missing field, and new BigDecimal("") throws
		// NumberFormatException.
		return new BigDecimal(row("client", id).optString("feeaccount"));
	}

	/** The newest row of the table for the user. */
	private static JSONObject last(String table, String clientId) {
		// Picks the row of this user with the highest numeric id. It returns null if the user has
		// none, and a missing id counts as 0.
		JSONObject last = null;
		for (JSONObject r : server.store.table(table))
			if (r.optString("client_id").equals(clientId)
					&& (last == null || r.optInt("id") > last.optInt("id")))
				last = r;
		return last;
	}
}
