package com.welvatro.rrg;

import com.welvatro.rrg.activity.MainActivity;

import org.junit.Test;

/**
 * The README's start: the app from its launcher against the server at rrg.sys_root (started
 * separately); lets the main looper run, prints the visible screen's texts, and stops.
 */
public class AppRunner extends AppTestBase {
	@Override
	public void startServer() throws Exception {
		if (System.getProperty("rrg.sys_root") == null)// the README's server, never the code's fixed address
			System.setProperty("rrg.sys_root", "http://127.0.0.1:8090/");
	}

	@Test
	public void run() {
		MainActivity main = startApp();
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("=== " + main.getClass().getSimpleName());
		for (String text : texts(main.getWindow().getDecorView()))
			System.out.println(text);
	}
}
