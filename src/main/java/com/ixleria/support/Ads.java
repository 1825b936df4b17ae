/*
 * Thin static wrapper over the Umeng analytics agent: init switches on debug mode for Umeng and
 * the L logger, umengResume and umengPause pass activity lifecycle events to Umeng, and
 * umengGetParams reads Umeng online config values, which AppUpdate uses to find its update server.
 */
package com.ixleria.support;

import android.app.Activity;
import android.content.Context;

import com.adsmogo.util.L;
import com.ixleria.tools.sys.Params;
import com.umeng.analytics.MobclickAgent;

public class Ads {
	private static final String TAG = "XYAds";
	private static final boolean mDebug = true;
	/**
	 * Gates the lifecycle calls below; it starts true and nothing in this class changes it.
	 */
	private static boolean mUseUmeng = true;
	
	public static void init(Context context) {
		MobclickAgent.setDebugMode(mDebug);
		L.debug = mDebug;
	}
	
	public static void init(Activity activity, int umengId, boolean useAds, boolean showDlg, boolean wall, String accessKey) {
		MobclickAgent.setDebugMode(mDebug);
	}
	
	public static void hide() {
	}
	
	public static void free(Context context) {
		
	}

	// Wall
	public static void wallRefresh(Context context) {
	}

	public static void showWallInfoByUser() {
	}
	
	public static void showWallInfoAuto(Params params) {
	}

	// Umeng
	public static void umengResume(Context context) {
		if (mUseUmeng) {
			MobclickAgent.onResume(context);
		}
	}
	
	public static void umengPause(Context context) {
		if (mUseUmeng) {
			MobclickAgent.onPause(context);
		}
	}	
	
	/**
	 * Not gated by mUseUmeng, so it always asks Umeng.
	 */
	public static String umengGetParams(Context context, String key) {
		return MobclickAgent.getConfigParams(context, key);
	}
}
