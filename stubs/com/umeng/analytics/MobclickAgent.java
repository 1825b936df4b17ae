/*
 * Stand-in for the analytics SDK's MobclickAgent (not served with getConfigParams): nothing is
 * sent anywhere and there are no online parameters.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private static boolean mDebug = false;

	public static void setDebugMode(boolean debug) {
		mDebug = debug;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * No online parameters: always null.
	 */
	public static String getConfigParams(Context context, String key) {
		return null;
	}
}
