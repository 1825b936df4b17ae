/*
 * Stand-in for the ad SDK's configuration centre.
 */
package com.adsmogo.interstitial;

public interface AdsMogoConfigInterface {
}
