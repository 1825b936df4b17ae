/*
 * Singleton around the AdsMogo default interstitial that reports to one AdsListener when the ad
 * ends. init must run first: it sets the app key and activity and attaches adsmogoFullListener,
 * and restore reattaches it to a new activity. showAds clears mIsShow, posts a delayed check and
 * asks the SDK to show. If onShowInterstitialScreen has not set mIsShow when the check runs, the
 * handler cancels the ad and reports it closed. Otherwise only the close button reports it, so the
 * caller gets adsClosed on timeout or on close.
 */
package com.ixleria.support;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adapters.AdsMogoInterstitialCustomEventPlatformAdapter;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;
import com.adsmogo.interstitial.AdsMogoInterstitialManager;

public class AdsInterstitial {
	private static final String TAG = "AdsInterstitial";
	private static final boolean mDebug = false;
	
	/**
	 * Created on the first getInstance call and kept for the process.
	 */
	private static AdsInterstitial mInstance = null;
	private AdsListener mListener = null;
	/**
	 * Reset by showAds, set by the SDK's show callback, and read by the delayed check.
	 */
	private boolean mIsShow = false;
	/**
	 * Milliseconds that showAds waits before checking whether the ad appeared; setWaitLength
	 * changes it.
	 */
	private int mWaitLength = 1000;

	protected static final int MSG_CHECK_SHOW = 0;

	private AdsMogoInterstitialListener adsmogoFullListener = new AdsMogoInterstitialListener() {
		@Override
		public void onVideoReward(String arg0, double arg1) {
		}
		
		@Override
		public void onInterstitialRealClickAd(String adName) {
		}		

		@Override
		public void onInterstitialClickAd(String adName) {
		}

		@Override
		public View onInterstitialGetView() {
			return null;
		}

		@Override
		public boolean onInterstitialClickCloseButton() {
			// A close-button press ends the ad for the caller in the same way as a timeout.
			if (mListener != null) {
				mListener.adsClosed();
			}
			return true;
		}

		@Override
		public void onInitFinish() {
		}

		@Override
		public void onInterstitialCloseAd(boolean isAutomaticClosing) {
		}

		@Override
		public Class<? extends AdsMogoInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
				AdsMogoCustomEventPlatformEnum platformEnum) {
			return null;
		}

		@Override
		public void onShowInterstitialScreen(String adName) {
			mIsShow = true;
		}

		@Override
		public boolean onInterstitialStaleDated(String adName) {
			return false;
		}
	};
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates this
	 * object, so the first getInstance call must run on a thread with a looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_SHOW:
				// ads did not appear in time: treat as closed, and cancel them so they don't show later
				if (!mIsShow) {
					cancelAds();
					if (mListener != null) {
						mListener.adsClosed();
					}
				}
				break;
			}
		}
	};
	
	public static AdsInterstitial getInstance() {
		if (mInstance == null) {
			mInstance = new AdsInterstitial();
		}
		return mInstance;
	}

	public void setWaitLength(int length) {
		mWaitLength = length;
	}
	
	public void init(Activity activity, String adsKey, AdsListener listener) {
    	AdsMogoInterstitialManager.setDefaultInitAppKey(adsKey);
		AdsMogoInterstitialManager.setInitActivity(activity);
		mListener = listener;
		AdsMogoInterstitialManager.shareInstance().defaultInterstitial()
				.setAdsMogoInterstitialListener(adsmogoFullListener);
	}
	
	public void destroy() {
		AdsMogoInterstitialManager.shareInstance()
				.removeDefaultInterstitialInstance();
		mListener = null;
	}

	/**
	 * The SDK instance is reattached only if it still exists, but the listener is replaced either
	 * way.
	 */
	public void restore(Activity activity, AdsListener listener) {
		if (AdsMogoInterstitialManager.shareInstance()
				.containDefaultInterstitia()) {
			AdsMogoInterstitialManager.shareInstance().defaultInterstitial()
					.changeCurrentActivity(activity);
			AdsMogoInterstitialManager.shareInstance().defaultInterstitial()
					.setAdsMogoInterstitialListener(adsmogoFullListener);
		}
		mListener = listener;
	}
	
	// return value
	//	true: 	will show ads;
	//	false: 	ads not initialized;
	public boolean showAds(Context context) {
		boolean ret = false;
		
		if (AdsMogoInterstitialManager.shareInstance()
				.containDefaultInterstitia()) {
			// Cleared first so that a show from an earlier call cannot hide a failure this time.
			mIsShow = false;
			// With the default 1000, the check runs one second after this call.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CHECK_SHOW), mWaitLength);
			
			AdsMogoInterstitialManager.shareInstance().defaultInterstitial()
					.interstitialShow(false);
			ret = true;
		} else {
			Toast.makeText(context, "fill screen ads init failed！", Toast.LENGTH_SHORT).show();
		}
		
		return ret;
	}
	
	public void cancelAds() {
		if (AdsMogoInterstitialManager.shareInstance()
				.containDefaultInterstitia()) {
			AdsMogoInterstitialManager.shareInstance().defaultInterstitial()
					.interstitialCancel();
		}
	}
	
	public interface AdsListener {
		public void adsClosed();
	}
}
