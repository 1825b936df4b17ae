/*
 * Stand-in for the ad SDK's custom banner adapter base: keeps what it is built with.
 */
package com.adsmogo.adapters;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

public abstract class AdsMogoBannerCustomEventPlatformAdapter {
	protected AdsMogoConfigInterface mConfigCenter = null;
	protected Ration mRation = null;

	public AdsMogoBannerCustomEventPlatformAdapter(AdsMogoConfigInterface configCenter, Ration ration) {
		mConfigCenter = configCenter;
		mRation = ration;
	}

	public abstract void onFinishClearCache();

	public abstract void startRequestBannerAd();
}
