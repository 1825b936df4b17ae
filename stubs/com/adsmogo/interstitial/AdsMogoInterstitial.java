/*
 * Stand-in for the ad SDK's interstitial: no ad is ever served, so showing one does nothing and
 * the listener never hears of a shown ad.
 */
package com.adsmogo.interstitial;

import android.app.Activity;

public class AdsMogoInterstitial {
	private Activity mActivity = null;
	private AdsMogoInterstitialListener mListener = null;

	AdsMogoInterstitial(Activity activity) {
		mActivity = activity;
	}

	public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
		mListener = listener;
	}

	public void changeCurrentActivity(Activity activity) {
		mActivity = activity;
	}

	public void interstitialShow(boolean isWait) {
	}

	public void interstitialCancel() {
	}
}
