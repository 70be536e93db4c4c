package com.welvatro.rrg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.StartActivity;
import com.welvatro.rrg.server.Server;

import org.junit.Assert;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Host's part for the tests: the replacement server in-process, the app started from its launcher,
 * the main looper run while the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Server server;

	@Before
	public void startServer() throws Exception {
		if (server == null)
			server = Server.start(0);
		System.setProperty("rrg.sys_root", "http://127.0.0.1:" + server.getPort() + "/");
	}

	/** Lets answers still on their way arrive in this test, not the next. */
	@After
	public void drain() {
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the condition holds (the server answers on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of the class, and launches it as the host does. */
	public static <T extends Activity> T open(Class<T> cls) {
		final Intent[] intent = new Intent[1];
		waitFor(() -> {
			Intent it = nextStarted();
			while (it != null && !cls.getName().equals(it.getComponent().getClassName()))
				it = nextStarted();
			intent[0] = it;
			return it != null;
		});
		return Robolectric.buildActivity(cls, intent[0]).setup().get();
	}

	/** The app from its launcher: INIT, then MainActivity. */
	public static MainActivity startApp() {
		Robolectric.buildActivity(StartActivity.class).setup();
		return open(MainActivity.class);
	}

	/** Logs in through the login screen with an account of the server's data file. */
	public static void login(String username, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.edit_username)).setText(username);
		((TextView) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> login.isFinishing() || hm_rrgoApplication.getInstance_2().getUser_2() != null);
	}

	/** The message of the text dialog on screen, or null. */
	public static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Texts of the visible views under the root. */
	public static ArrayList<String> texts(View root) {
		ArrayList<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, ArrayList<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
