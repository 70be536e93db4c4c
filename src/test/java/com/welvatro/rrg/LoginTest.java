/*
 * Logs in under Robolectric against the test server and checks the results. A seed account's login
 * sets the app's user, the auto-login flag and the chat id, and the same token is held in the
 * server's store. A wrong password shows the server's message and leaves no user set. A token that
 * the server has logged out makes the app's next request open the login screen and finish the
 * calling screen.
 */
package com.welvatro.rrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.rrg.activity.BindEmailActivity;
import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.module.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Logging in and the rules it rests on: the stored user, error 102, server failures.
 */
public class LoginTest extends AppTestBase {

	@Test
	public void logsInFromTheStartWithAnAccountOfTheDataFile() {
		startApp();
		login("13800000001", "123456");
		hm_rrgoApplication app = hm_rrgoApplication.getInstance_2();
		User user = app.getUser_2();
		assertEquals("张三", user.getNickname());
		// The token the app holds must map, in the server's store, to row id 1, the account that
		// logged in.
		assertEquals("1", server.store.userByToken(user.getToken()).optString("id"));
		assertEquals("true", XtomSharedPreferencesUtil.get(app, "isAutoLogin"));
		assertEquals(null, XtomSharedPreferencesUtil.get(app, "password"));// never kept on the device
		assertEquals(user.getId(), ChatConfig.LOGIN_CID);
		// the answer is stored: a fresh start restores it from the database
		app.setUser(null);
		assertEquals(user.getToken(), app.getUser_2().getToken());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNoUser() {
		startApp();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.edit_username)).setText("13800000001");
		login.findViewById(R.id.button_login).performClick();
		assertEquals("请输入密码", dialogText());// an empty field never reaches the server
		((TextView) login.findViewById(R.id.edit_password)).setText("wrong");
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> "用户名或密码错误".equals(dialogText()));
		assertNull(hm_rrgoApplication.getInstance_2().getUser_2());
	}

	@Test
	public void aBadTokenLeadsToTheLoginScreen() {
		startApp();
		login("13800000002", "123456");
		// Only the server forgets the token and the app still holds it, so the bind-email save
		// below is answered with error 102.
		server.store.logout(hm_rrgoApplication.getInstance_2().getUser_2().getToken());
		BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
		((TextView) bind.findViewById(R.id.edittext)).setText("a@b.c");
		bind.findViewById(R.id.title_btn_right).performClick();
		open(LoginActivity.class);
		// The screen whose request failed is finished, not left behind the login screen.
		assertTrue(bind.isFinishing());
	}
}
