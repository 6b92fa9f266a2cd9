// Stand-in for the analytics SDK's MobclickAgent (the app also called it as com.umeng.a.f: e = setDebugMode,
// a = onPageStart, b = onPageEnd): times page views and, in debug mode, logs each view's length.
package com.umeng.analytics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean debugMode;
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static synchronized void onPageStart(String page) {
		pageStarts.put(page, SystemClock.elapsedRealtime());
	}

	/**
	 * The analytics SDK reports page views to its service; this stub only logs them.
	 */
	public static synchronized void onPageEnd(String page) {
		Long start = pageStarts.remove(page);
		if (debugMode && start != null) {
			Log.d(TAG, page + " viewed for " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
