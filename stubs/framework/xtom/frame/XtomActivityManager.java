// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame;

import java.util.ArrayList;

import android.app.Activity;

/**
 * 记录所有存活的框架Activity（XtomActivity、HemaFragmentActivity）
 */
public class XtomActivityManager {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	/** 由框架Activity在onCreate中调用 */
	public static void add(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	/** 由框架Activity在onDestroy中调用 */
	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭当前所有的框架Activity。之后启动的Activity在自己的onCreate中登记，不受影响。
	 */
	public static void finishAll() {
		ArrayList<Activity> current = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : current) {
			if (!activity.isFinishing())
				activity.finish();
		}
	}
}
