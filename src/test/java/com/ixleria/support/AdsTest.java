/*
 * Checks that the ad helpers work under Robolectric. The analytics resume and pause calls run, and
 * a parameter lookup returns null when no online values exist. The interstitial refuses to show
 * and toasts before init. After init it fires its close listener about a second after showing.
 * restore swaps in a new listener, and destroy turns showing off again.
 */
package com.ixleria.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * These counters are fields because the anonymous listeners increment them.
	 */
	private int mClosed = 0;
	private int mClosedAfterRestore = 0;

	@Test
	public void analyticsRunWithoutOnlineParameters() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Ads.init(activity);
		Ads.umengResume(activity);
		Ads.umengPause(activity);
		assertNull(Ads.umengGetParams(activity, "xybook_update_server"));
	}

	@Test
	public void interstitialClosesAfterTheWaitAndNeedsInit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsInterstitial ads = AdsInterstitial.getInstance();
		// Resets the shared instance so the test starts uninitialised, whatever earlier tests left
		// behind.
		ads.destroy();
		assertFalse(ads.showAds(activity));
		assertEquals("fill screen ads init failed！", ShadowToast.getTextOfLatestToast());

		ads.init(activity, "key", new AdsInterstitial.AdsListener() {
			@Override
			public void adsClosed() {
				mClosed++;
			}
		});
		assertTrue(ads.showAds(activity));
		// The close callback must not fire within 900 ms and must have fired by 1100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(0, mClosed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, mClosed);

		// restore replaces the listener, so after cancelAds and a fresh show only the new counter
		// rises and mClosed stays at 1.
		ads.restore(activity, new AdsInterstitial.AdsListener() {
			@Override
			public void adsClosed() {
				mClosedAfterRestore++;
			}
		});
		ads.cancelAds();
		assertTrue(ads.showAds(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(1, mClosed);
		assertEquals(1, mClosedAfterRestore);

		// After destroy, showing fails again just as it did before init.
		ads.destroy();
		assertFalse(ads.showAds(activity));
	}
}
