/*
 * Robolectric tests that drive the account, settings and "me" tab screens against the in-process
 * server store inherited from `AppTestBase`. Each test reaches its screen the way a user does: the
 * launcher activity, then the main shell (`startMain`), a tab, and a row tap. Data-file accounts
 * are shared by other tests. A test that changes one first snapshots the row's JSON and puts it
 * back in `finally` with `restore`, and it removes any rows it inserted. Changes made to store
 * rows while the app may be reading them are wrapped in `synchronized (server.store)`.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.rrg.Fragment.CenterFragment;
import com.welvatro.rrg.Fragment.FirstPageFragment;
import com.welvatro.rrg.Fragment.ShopFragment;
import com.welvatro.rrg.Fragment.SocialFragment;
import com.welvatro.rrg.activity.AccountManageActivity;
import com.welvatro.rrg.activity.BindEmailActivity;
import com.welvatro.rrg.activity.ChangePhoneActivity;
import com.welvatro.rrg.activity.ChangePwdActivity;
import com.welvatro.rrg.activity.FeedBackActivity;
import com.welvatro.rrg.activity.FindBackPwdActivity;
import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.SetActivity;
import com.welvatro.rrg.activity.ShowInternetPageActivity;
import com.welvatro.rrg.activity.StartActivity;
import com.welvatro.rrg.module.SysInitInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Account, settings and the "me" tab, through the app's own screens.
 */
public class AccountTest extends AppTestBase {

	// ---- the "me" tab ----

	@Test
	public void meTabWithoutUserAsksToLogIn() {
		// With no logged-in user, the tab shows the login prompt and hides the profile block, and
		// rows that need a user lead to the login screen.
		MainActivity main = startMain().get();
		View center = tab(main, R.id.layout_3, CenterFragment.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.textview).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.layout_0).getVisibility());
		center.findViewById(R.id.layout_19).performClick();// 设置 needs a user
		open(LoginActivity.class);
	}

	@Test
	public void meTabShowsProfileOrderCountsAndSignsIn() throws Exception {
		JSONObject me = client("1");
		String saved = me.toString();
		int score = Integer.parseInt(me.optString("score"));
		// The expected badges are the rows already stored plus the ones added below. The types
		// "0", "1", "1" add one unpaid order and two to ship, and leave to-receive unchanged. The
		// counts are taken before the inserts.
		int unpaid = orders("1", "0") + 1, toShip = orders("1", "1") + 2, toReceive = orders("1", "2");
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (String t : new String[] { "0", "1", "1" })
			orders.add(order("1", t));
		try {
			ActivityController<MainActivity> c = startMain();
			View center = tab(c.get(), R.id.layout_3, CenterFragment.class);
			center.findViewById(R.id.textview).performClick();// 登录/注册
			LoginActivity login = open(LoginActivity.class);
			setText(login, R.id.edit_username, "13800000001");
			setText(login, R.id.edit_password, "123456");
			click(login, R.id.button_login);
			waitFor(() -> login.isFinishing());
			c.pause().resume();// back from the login screen: the tab reloads
			waitFor(() -> "张三".equals(text(center, R.id.textview_0)));
			assertEquals(String.valueOf(unpaid), text(center, R.id.textview_6));// 待付款
			assertEquals(String.valueOf(toShip), text(center, R.id.textview_7));// 待发货
			assertEquals(String.valueOf(toReceive), text(center, R.id.textview_8));// 待收货
			assertEquals(score + "积分", text(center, R.id.textview_5));
			center.findViewById(R.id.textview_4).performClick();// 签到
			waitFor(() -> "已签到".equals(text(center, R.id.textview_4)));
			assertEquals((score + 1) + "积分", text(center, R.id.textview_5));
			// Signing in writes the new score to the server row, not only to the screen.
			assertEquals(String.valueOf(score + 1), me.optString("score"));
			synchronized (server.store) {
				me.put("signdate", "2000-01-01");// a later day: the last sign-in was on another day
			}
			// A fresh shell re-reads the account, so the changed sign-in date counts and a second
			// sign-in is allowed, adding one more point.
			View later = tab(startMain().get(), R.id.layout_3, CenterFragment.class);
			waitFor(() -> "张三".equals(text(later, R.id.textview_0)));
			later.findViewById(R.id.textview_4).performClick();// 签到
			waitFor(() -> (score + 2 + "积分").equals(text(later, R.id.textview_5)));
		} finally {
			restore(me, saved);
			synchronized (server.store) {
				// These are the three rows inserted above; the other orders are left alone.
				server.store.table("order").removeAll(orders);
			}
		}
	}

	// ---- MainActivity as the shell ----

	@Test
	public void shellSwitchesTabsAndLeavesOnSecondBack() {
		MainActivity main = startMain().get();
		tab(main, R.id.layout_3, CenterFragment.class);
		// Each tab tap hides the fragment that was shown before it, and does not remove it.
		assertTrue(fragment(main, FirstPageFragment.class).isHidden());
		tab(main, R.id.layout_1, ShopFragment.class);
		assertTrue(fragment(main, CenterFragment.class).isHidden());
		tab(main, R.id.layout_0, FirstPageFragment.class);
		assertTrue(fragment(main, ShopFragment.class).isHidden());
		tabView(main, R.id.layout_2).performClick();// 社交 without a user
		open(LoginActivity.class);
		// The key events go straight to the shell. The first back press only shows the exit hint
		// and keeps it open; the second, right after it, finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushRegistrationSavesTheDeviceOfAUserWhoLogsInLater() throws Exception {
		JSONObject me = client("1");
		String saved = me.toString();
		try {
			ActivityController<MainActivity> c = startMain();
			tabView(c.get(), R.id.layout_2).performClick();// 社交 without a user
			LoginActivity login = open(LoginActivity.class);
			setText(login, R.id.edit_username, "13800000001");
			setText(login, R.id.edit_password, "123456");
			click(login, R.id.button_login);
			waitFor(() -> login.isFinishing());
			c.pause().resume();// back from the login screen: the shell starts push and waits for its ids
			// The broadcast fakes the push service handing over its ids. The shell sends them to
			// the server, which stores them with device type "2".
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.welvatro.rrg.baidupush.userId")
					.putExtra("userId", "u-42").putExtra("channel_id", "ch-7"));
			waitFor(() -> "u-42".equals(me.optString("deviceid")));
			assertEquals("ch-7", me.optString("channelid"));
			assertEquals("2", me.optString("devicetype"));
		} finally {
			restore(me, saved);
		}
	}

	@Test
	public void noticeDotFollowsUnreadNotices() throws Exception {
		// an account of its own, so no other data counts for it
		JSONObject user = new JSONObject().put("username", "13700000077").put("password", "123456").put("nickname", "赵六");
		// A single unread notice is linked to the new account, so the dot depends on this row
		// alone.
		JSONObject notice = new JSONObject().put("keytype", "9").put("readflag", "0");
		synchronized (server.store) {
			server.store.fillUser(user);
			server.store.insert("client", user);
			server.store.insert("notice", notice.put("client_id", user.getString("id")));
		}
		try {
			startApp();
			login("13700000077", "123456");
			MainActivity main = startMain().get();
			View dot = MainActivity.notice_point;
			assertEquals(View.INVISIBLE, dot.getVisibility());
			tab(main, R.id.layout_2, SocialFragment.class);
			waitFor(() -> dot.getVisibility() == View.VISIBLE);
			synchronized (server.store) {
				// Marking it read happens on the server side only; the dot clears after the next
				// tab switch reloads the counts.
				notice.put("readflag", "1");
			}
			tab(main, R.id.layout_3, CenterFragment.class);// switching refreshes the counts
			waitFor(() -> dot.getVisibility() == View.INVISIBLE);
		} finally {
			synchronized (server.store) {
				server.store.table("notice").remove(notice);
				server.store.table("client").remove(user);
			}
		}
	}

	@Test
	public void upgradeCheckOffersTheNewerVersion() throws Exception {
		ActivityController<MainActivity> c = startMain();
		assertEquals(null, buttonDialog());// the server's version is the installed one
		// Swapping in init info with a higher version makes the next resume run the upgrade check.
		// Must-update "0" gives the optional dialog. The empty download URL leads to the error
		// toast when upgrading.
		hm_rrgoApplication.getInstance_2().setSysInitInfo(newerVersion("0"));
		c.pause().resume();
		HemaButtonDialog dialog = buttonDialog();
		assertNotNull(dialog);
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("有新的软件版本\n是否升级？"));
		button(dialog, "升级").performClick();
		assertEquals("抱歉，下载地址有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mustUpdateLeavesTheAppWhenRefused() throws Exception {
		ActivityController<MainActivity> c = startMain();
		// With must-update "1", refusing the upgrade closes the shell.
		hm_rrgoApplication.getInstance_2().setSysInitInfo(newerVersion("1"));
		c.pause().resume();
		button(buttonDialog(), "退出").performClick();
		assertTrue(c.get().isFinishing());
	}

	// ---- settings ----

	@Test
	public void settingsShowInitInfoAndRunTheirRows() {
		SetActivity set = openSettings();
		waitFor(() -> "QQ 10000".equals(text(set, R.id.textview_5)));
		assertEquals("400-000-0000", text(set, R.id.textview_9));
		click(set, R.id.textview_0);// 分享 (the stand-in cancels)
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		// Each tap flips the stored preference between "true" and "false".
		click(set, R.id.togglebutton0);// images only on Wi-Fi
		assertEquals("true", XtomSharedPreferencesUtil.get(set, "imageload_onlywifi"));
		click(set, R.id.togglebutton0);
		assertEquals("false", XtomSharedPreferencesUtil.get(set, "imageload_onlywifi"));
		click(set, R.id.textview_6);// 检查更新
		assertEquals("已经是最新版本啦", dialogText());
		click(set, R.id.textview_3);// 清除缓存
		waitFor(() -> "清除完成".equals(dialogText()));
		click(set, R.id.textview_4);// QQ
		// The QQ row starts a chat intent built from the number in the init info.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", nextStarted().getDataString());
		click(set, R.id.textview_2);// 关于我们
		ShowInternetPageActivity about = open(ShowInternetPageActivity.class);
		assertEquals("关于我们", text(about, R.id.title_text));
		String url = shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		// The about page is loaded from the init info's web service base plus a fixed path.
		assertEquals(hm_rrgoApplication.getInstance_2().getSysInitInfo().getSys_web_service() + "webview/parm/aboutus", url);
	}

	@Test
	public void feedbackIsSavedOnTheServer() throws Exception {
		SetActivity set = openSettings();
		click(set, R.id.textview_1);
		FeedBackActivity feedback = open(FeedBackActivity.class);
		click(feedback, R.id.title_btn_right);
		// Empty feedback is rejected on the device before any request is made.
		assertEquals("请填写您的意见", dialogText());
		setText(feedback, R.id.edittext, "希望增加夜间模式");
		click(feedback, R.id.title_btn_right);
		waitFor(() -> "感谢您的反馈".equals(dialogText()));
		// The newest advice row must carry the logged-in account's id and the typed text.
		JSONObject advice = last("advice");
		assertEquals("1", advice.optString("client_id"));
		assertEquals("希望增加夜间模式", advice.optString("content"));
		// The screen closes by itself after a delay, so the main looper is advanced by a second
		// before checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void logoutReturnsToMainWithNoUser() {
		SetActivity set = openSettings();
		String token = hm_rrgoApplication.getInstance_2().getUser_2().getToken();
		click(set, R.id.textview_7);
		button(buttonDialog(), "退出").performClick();
		open(MainActivity.class);
		assertEquals(null, hm_rrgoApplication.getInstance_2().getUser_2());
		assertEquals("false", XtomSharedPreferencesUtil.get(set, "isAutoLogin"));
		assertEquals("13800000001", XtomSharedPreferencesUtil.get(set, "username"));
		// Logging out clears the user and auto-login, keeps the saved username for the next login,
		// and drops the token on the server.
		assertFalse(server.store.tokens.containsKey(token));
	}

	// ---- account security ----

	@Test
	public void changeLoginPasswordThenSetThePayPassword() throws Exception {
		JSONObject me = client("3");// an account without a pay password
		String saved = me.toString();
		try {
			AccountManageActivity manage = openAccountManage("13800000003");
			click(manage, R.id.textview_0);
			ChangePwdActivity pwd = open(ChangePwdActivity.class);
			assertEquals("修改登录密码", text(pwd, R.id.title_text));
			// The three attempts run in order: an empty old password is caught on the device, a
			// wrong one by the server, and the right one changes the stored password.
			fillPasswords(pwd, "", "654321");
			assertEquals("请输入原密码", dialogText());
			fillPasswords(pwd, "000000", "654321");
			waitFor(() -> "原密码不正确".equals(dialogText()));
			fillPasswords(pwd, "123456", "654321");
			waitFor(() -> "密码修改成功".equals(dialogText()));
			assertEquals("654321", me.optString("password"));
			assertEquals(null, XtomSharedPreferencesUtil.get(pwd, "password"));// never kept on the device

			click(manage, R.id.textview_1);
			ChangePwdActivity pay = open(ChangePwdActivity.class);
			assertEquals("修改支付密码", text(pay, R.id.title_text));
			// Account 3 starts without a pay password, so the first set needs no old one. After
			// that an empty old one is refused, and the correct old one allows the change.
			fillPasswords(pay, "", "888888");// first pay password: no old one
			waitFor(() -> "支付密码设置成功".equals(dialogText()));
			assertEquals("888888", me.optString("paypassword"));
			fillPasswords(pay, "", "999999");
			waitFor(() -> "您已设置过支付密码，请输入原支付密码".equals(dialogText()));
			fillPasswords(pay, "888888", "999999");
			waitFor(() -> "密码修改成功".equals(dialogText()));
			assertEquals("999999", me.optString("paypassword"));
		} finally {
			restore(me, saved);
		}
	}

	@Test
	public void findBackLoginPasswordFromTheLoginScreen() throws Exception {
		JSONObject user = client("2");
		String saved = user.toString();
		try {
			MainActivity main = startMain().get();
			tabView(main, R.id.layout_2).performClick();// 社交 without a user opens the login screen
			LoginActivity login = open(LoginActivity.class);
			click(login, R.id.text_findpwd);
			FindBackPwdActivity find = open(FindBackPwdActivity.class);
			assertEquals("找回密码", text(find, R.id.title_text));
			setText(find, R.id.edittext_0, "13800000002");
			click(find, R.id.textview_0);
			waitFor(() -> "验证码已发送".equals(dialogText()));
			String code = server.store.codes.get("13800000002");
			// The wrong code is chosen to differ from the real one: "111111" if the sent code is
			// "000000", and "000000" otherwise.
			setText(find, R.id.edittext_1, "000000".equals(code) ? "111111" : "000000");
			setText(find, R.id.edittext_2, "abc123");
			setText(find, R.id.edittext_3, "abc123");
			click(find, R.id.button);
			waitFor(() -> "验证码错误".equals(dialogText()));
			setText(find, R.id.edittext_1, code);
			click(find, R.id.button);
			waitFor(() -> "密码重设成功".equals(dialogText()));
			assertEquals("abc123", user.optString("password"));
		} finally {
			restore(user, saved);
		}
	}

	@Test
	public void findBackPayPasswordUsesTheOwnPhone() throws Exception {
		JSONObject me = client("1");
		String saved = me.toString();
		try {
			AccountManageActivity manage = openAccountManage("13800000001");
			click(manage, R.id.textview_2);
			FindBackPwdActivity find = open(FindBackPwdActivity.class);
			assertEquals("找回支付密码", text(find, R.id.title_text));
			// For the pay password the phone comes from the logged-in account and cannot be
			// edited.
			assertEquals("13800000001", text(find, R.id.edittext_0));
			assertFalse(find.findViewById(R.id.edittext_0).isEnabled());
			// Removing the code first makes the following wait see only a freshly sent one.
			server.store.codes.remove("13800000001");
			click(find, R.id.textview_0);
			waitFor(() -> server.store.codes.containsKey("13800000001"));
			setText(find, R.id.edittext_1, server.store.codes.get("13800000001"));
			setText(find, R.id.edittext_2, "246810");
			setText(find, R.id.edittext_3, "246810");
			click(find, R.id.button);
			waitFor(() -> "246810".equals(me.optString("paypassword")));
			// Resetting the pay password must leave the login password unchanged.
			assertEquals("123456", me.optString("password"));
		} finally {
			restore(me, saved);
		}
	}

	@Test
	public void bindEmailComesBackToTheAccountScreen() throws Exception {
		JSONObject me = client("1");
		String saved = me.toString();
		try {
			AccountManageActivity manage = openAccountManage("13800000001");
			click(manage, R.id.textview_3);
			ShadowActivity.IntentForResult started = shadowOf(manage).getNextStartedActivityForResult();
			assertEquals(BindEmailActivity.class.getName(), started.intent.getComponent().getClassName());
			// The screen was started for a result, so it is built from the captured intent, and
			// its result is later handed back to the account screen by hand.
			BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, started.intent).setup().get();
			setText(bind, R.id.edittext, "zs.example.com");
			click(bind, R.id.title_btn_right);
			assertEquals("请填写格式正确的邮箱", dialogText());
			setText(bind, R.id.edittext, "zs@example.com");
			click(bind, R.id.title_btn_right);
			// Each check advances the looper by 100 ms so the delayed close can happen.
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return bind.isFinishing();
			});
			assertEquals("zs@example.com", me.optString("email"));
			shadowOf(manage).receiveResult(started.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
			assertEquals("zs@example.com", text(manage, R.id.textview_4));
			assertEquals("zs@example.com", hm_rrgoApplication.getInstance_2().getUser_2().getEmail());
		} finally {
			restore(me, saved);
		}
	}

	@Test
	public void changePhoneReturnsTheNewNumber() throws Exception {
		JSONObject me = client("1");
		String saved = me.toString();
		try {
			startApp();
			login("13800000001", "123456");
			// opened for a result by the order screens, flag "1" when a phone is shown
			Intent it = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity.class).putExtra("flag", "1");
			ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class, it).setup().get();
			assertEquals("当前手机号：138****0001", text(phone, R.id.textview));
			// Number 02 already belongs to account 2, so the server refuses it. The second number
			// then goes through, and the loop stays on the same screen.
			for (String number : new String[] { "13800000002", "13912345678" }) {
				setText(phone, R.id.edittext_0, number);
				server.store.codes.remove(number);
				click(phone, R.id.textview_0);
				waitFor(() -> server.store.codes.containsKey(number));
				setText(phone, R.id.edittext_1, server.store.codes.get(number));
				click(phone, R.id.button);
				if (number.endsWith("02"))
					waitFor(() -> "该手机号已被其他账号使用".equals(dialogText()));
			}
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// On success the screen sets RESULT_OK with the new number in the "data" extra.
				return shadowOf(phone).getResultCode() == Activity.RESULT_OK;
			});
			assertEquals("13912345678", me.optString("username"));
			assertEquals("13912345678", shadowOf(phone).getResultIntent().getStringExtra("data"));
			// The saved login name follows the new number, so the next auto-login uses it.
			assertEquals("13912345678", XtomSharedPreferencesUtil.get(phone, "username"));
		} finally {
			restore(me, saved);
		}
	}

	// ---- helpers ----

	/** The shell from the launcher, kept as a controller so a test can pause and resume it as the host does. */
	private static ActivityController<MainActivity> startMain() {
		// The launcher starts the shell after its own work, so started intents are drained until
		// one for the shell turns up. The shell is then built from that intent, extras included.
		Robolectric.buildActivity(StartActivity.class).setup();
		// A one-element array lets the lambda hand back the found intent while the variable stays
		// effectively final.
		final Intent[] intent = new Intent[1];
		waitFor(() -> {
			Intent it = nextStarted();
			while (it != null && !MainActivity.class.getName().equals(it.getComponent().getClassName()))
				it = nextStarted();
			intent[0] = it;
			return it != null;
		});
		return Robolectric.buildActivity(MainActivity.class, intent[0]).setup();
	}

	/** Taps a tab of the shell and returns the content of the fragment it shows. */
	private static View tab(MainActivity main, int tabId, Class<? extends Fragment> cls) {
		tabView(main, tabId).performClick();
		// Fragments are looked up by their class name as tag; the wait covers both the first add
		// and the show.
		waitFor(() -> fragment(main, cls) != null && fragment(main, cls).isVisible());
		return fragment(main, cls).getView();
	}

	/** A view of the tab bar (the fragments below the shell reuse the same ids). */
	private static View tabView(MainActivity main, int id) {
		// Fragments under the shell reuse the tab bar's ids, so only the siblings of the content
		// container are searched, and the container itself is skipped.
		View content = main.findViewById(R.id.fragment_contentview);
		ViewGroup root = (ViewGroup) content.getParent();
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) != content && root.getChildAt(i).findViewById(id) != null)
				return root.getChildAt(i).findViewById(id);
		return null;
	}

	private static Fragment fragment(MainActivity main, Class<? extends Fragment> cls) {
		return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
	}

	/** Logs in, then goes me tab -> settings. */
	private static SetActivity openSettings() {
		startApp();
		login("13800000001", "123456");
		MainActivity main = startMain().get();
		tab(main, R.id.layout_3, CenterFragment.class).findViewById(R.id.layout_19).performClick();
		return open(SetActivity.class);
	}

	/** Logs in, then goes me tab -> account management. */
	private static AccountManageActivity openAccountManage(String username) {
		startApp();
		login(username, "123456");
		MainActivity main = startMain().get();
		tab(main, R.id.layout_3, CenterFragment.class).findViewById(R.id.layout_18).performClick();
		return open(AccountManageActivity.class);
	}

	private static void fillPasswords(Activity a, String old, String password) {
		setText(a, R.id.edittext_0, old);
		setText(a, R.id.edittext_1, password);
		setText(a, R.id.edittext_2, password);
		click(a, R.id.button);
	}

	private static SysInitInfo newerVersion(String must) throws Exception {
		SysInitInfo now = hm_rrgoApplication.getInstance_2().getSysInitInfo();
		JSONObject j = new JSONObject();
		j.put("sys_web_service", now.getSys_web_service());
		j.put("sys_plugins", now.getSys_plugins());
		j.put("sys_pagesize", "10");
		j.put("android_last_version", "9.0");
		j.put("android_must_update", must);
		j.put("android_update_url", "");
		return new SysInitInfo(j);
	}

	/**
	 * If several such dialogs are showing, the last one in the shown list is returned; null means
	 * none is showing.
	 */
	private static HemaButtonDialog buttonDialog() {
		HemaButtonDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof HemaButtonDialog && d.isShowing())
				found = (HemaButtonDialog) d;
		return found;
	}

	/**
	 * `findViewsWithText` also matches views whose text only contains the label, so an exact text
	 * match on a Button is still required; null if none matches.
	 */
	private static Button button(Dialog dialog, String label) {
		ArrayList<View> all = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(all, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : all)
			if (v instanceof Button && label.equals(((Button) v).getText().toString()))
				return (Button) v;
		return null;
	}

	private static JSONObject client(String id) {
		return server.store.find("client", id);
	}

	/** A buyer's order in the buying area's table. */
	private static JSONObject order(String clientId, String tradetype) throws Exception {
		JSONObject o = new JSONObject();
		o.put("client_id", clientId);
		o.put("tradetype", tradetype);
		synchronized (server.store) {
			return server.store.insert("order", o);
		}
	}

	/** How many orders of a buyer the server holds in a state. */
	private static int orders(String clientId, String tradetype) {
		int n = 0;
		for (JSONObject o : server.store.table("order"))
			if (clientId.equals(o.optString("client_id")) && tradetype.equals(o.optString("tradetype"))
					&& !"1".equals(o.optString("clientdel")))
				n++;
		return n;
	}

	/**
	 * This takes the most recently inserted row; the table must not be empty.
	 */
	private static JSONObject last(String table) {
		List<JSONObject> rows = server.store.table(table);
		return rows.get(rows.size() - 1);
	}

	/** Puts a data-file account back as it was: other tests log in with the same accounts. */
	private static void restore(JSONObject row, String saved) throws Exception {
		// The same row object is emptied and refilled, so the store and any test holding it keep
		// seeing one instance.
		JSONObject before = new JSONObject(saved);
		synchronized (server.store) {
			// Keys are copied first so the row is not changed while its own key iterator is in
			// use.
			List<String> keys = new ArrayList<String>();
			for (Iterator<String> it = row.keys(); it.hasNext();)
				keys.add(it.next());
			for (String k : keys)
				row.remove(k);
			for (Iterator<String> it = before.keys(); it.hasNext();) {
				String k = it.next();
				row.put(k, before.get(k));
			}
		}
	}

	private static void setText(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
