// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork;

import android.app.Application;

/**
 * 应用基类。不提供getUser()：它会与ContextWrapper.getUser()冲突。
 */
public class HemaApplication extends Application {
}
