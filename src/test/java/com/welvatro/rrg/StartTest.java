/*
 * Starts the app through the shared test base and checks that start-up stored the init info, the
 * "lat" and "city_id" preferences, and showed the main layout.
 */
package com.welvatro.rrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.module.SysInitInfo;

import org.junit.Test;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class StartTest extends AppTestBase {
	@Test
	public void launcherStoresInitAndOpensMain() {
		MainActivity main = startApp();
		SysInitInfo infor = hm_rrgoApplication.getInstance_2().getSysInitInfo();
		// The expected address is built from the running test server's port.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/index.php/webservice/index/", infor.getSys_web_service());
		assertEquals("36.4", XtomSharedPreferencesUtil.get(main, "lat"));
		assertNotNull(XtomSharedPreferencesUtil.get(main, "city_id"));
		assertNotNull(main.findViewById(R.id.layout_0));
	}
}
