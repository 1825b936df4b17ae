/*
 * Stand-in for the ad SDK's interstitial manager: keeps the app key, the activity and the default
 * interstitial as the calls ask.
 */
package com.adsmogo.interstitial;

import android.app.Activity;

public class AdsMogoInterstitialManager {
	private static AdsMogoInterstitialManager mInstance = null;
	private static String mAppKey = null;
	private static Activity mActivity = null;

	private AdsMogoInterstitial mDefault = null;

	public static void setDefaultInitAppKey(String key) {
		mAppKey = key;
	}

	public static void setInitActivity(Activity activity) {
		mActivity = activity;
	}

	public static AdsMogoInterstitialManager shareInstance() {
		if (mInstance == null) {
			mInstance = new AdsMogoInterstitialManager();
		}
		return mInstance;
	}

	/**
	 * Built on first use for the activity set by setInitActivity.
	 */
	public AdsMogoInterstitial defaultInterstitial() {
		if (mDefault == null) {
			mDefault = new AdsMogoInterstitial(mActivity);
		}
		return mDefault;
	}

	public boolean containDefaultInterstitia() {
		return mDefault != null;
	}

	public void removeDefaultInterstitialInstance() {
		mDefault = null;
	}
}
