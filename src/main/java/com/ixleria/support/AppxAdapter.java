/*
 * AdsMogo banner adapter that logs its create, cache-clear and request callbacks only when mDebug
 * is true.
 */
package com.ixleria.support;

import android.util.Log;

import com.adsmogo.adapters.AdsMogoBannerCustomEventPlatformAdapter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

public class AppxAdapter extends AdsMogoBannerCustomEventPlatformAdapter {
	private static final String TAG = "AppxAdapter";
	private boolean mDebug = false;
	
	/**
	 * Always returns false.
	 */
	public static boolean isSet() {
		return false;
	}

	public AppxAdapter(AdsMogoConfigInterface configCenter, Ration ration) {
		super(configCenter, ration);
		if (mDebug) {
			Log.i(TAG, "AAAAAA, create");
		}
	}

	@Override
	public void onFinishClearCache() {
		if (mDebug) {
			Log.i(TAG, "AAAAAA, clear");
		}
	}

	@Override
	public void startRequestBannerAd() {
		if (mDebug) {
			Log.i(TAG, "AAAAAA, request");
		}
	}
	
}
