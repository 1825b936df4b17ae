/*
 * Stand-in for the ad SDK's interstitial listener.
 */
package com.adsmogo.interstitial;

import android.view.View;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adapters.AdsMogoInterstitialCustomEventPlatformAdapter;

public interface AdsMogoInterstitialListener {
	void onVideoReward(String adName, double reward);

	void onInterstitialRealClickAd(String adName);

	void onInterstitialClickAd(String adName);

	View onInterstitialGetView();

	boolean onInterstitialClickCloseButton();

	void onInitFinish();

	void onInterstitialCloseAd(boolean isAutomaticClosing);

	Class<? extends AdsMogoInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platformEnum);

	void onShowInterstitialScreen(String adName);

	boolean onInterstitialStaleDated(String adName);
}
