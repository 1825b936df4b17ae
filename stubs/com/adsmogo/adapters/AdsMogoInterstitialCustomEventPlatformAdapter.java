/*
 * Stand-in for the ad SDK's custom interstitial adapter base.
 */
package com.adsmogo.adapters;

public abstract class AdsMogoInterstitialCustomEventPlatformAdapter {
}
