/*
 * Helpers that report which kind of network is available and build temporary file paths inside a
 * cache directory.
 */
package com.ixleria.tools.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixleria.tools.sys.FileTools;

public class NetTools {
	
	public final static int NET_STATUS_UNKNOWN = 0;
	public final static int NET_STATUS_WIFI = 1;
	public final static int NET_STATUS_3G = 2;
	public final static int NET_STATUS_NONE = 3;

	private static final String TAG = "NetTools";

	private static final String ZIP_FILE = "tmp.zip";
	private static final String APK_FILE = "new.apk";
	private static final String XML_FILE = "update.xml";

	private static final boolean mDebug = false;

	/**
	 * Wi-Fi takes precedence over mobile, and a network that is still connecting counts as
	 * available. Any exception yields NET_STATUS_NONE, and NET_STATUS_UNKNOWN is never returned
	 * here.
	 */
	public static int getNetStatus(Context context) {
		// 获得网络状态
		int netStatus = NET_STATUS_NONE;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;

			NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null) {
				mobile = info.getState();
			}

			NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;

			info = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null) {
				wifi = info.getState();
			}

			if (wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED) {
				netStatus = NET_STATUS_WIFI;
			} else if (mobile == NetworkInfo.State.CONNECTING || mobile == NetworkInfo.State.CONNECTED) {
				netStatus = NET_STATUS_3G;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "get net status exception, now return status none");
		}
		return netStatus;
	}

	/**
	 * cachePath is joined by plain concatenation, so it must end with a separator: "/cache/" gives
	 * "/cache/new.apk". The directory goes through FileTools.checkDir first.
	 */
	public static String getTmpApkFile(String cachePath) {
		FileTools.checkDir(cachePath);
		return cachePath + APK_FILE;
	}

	/**
	 * Same joining rule as getTmpApkFile, giving update.xml inside cachePath.
	 */
	public static String getTmpInfoFile(String cachePath) {
		FileTools.checkDir(cachePath);
		return cachePath + XML_FILE;
	}

	/**
	 * Same joining rule as getTmpApkFile, giving tmp.zip inside cachePath.
	 */
	public static String getTmpZipFile(String cachePath) {
		FileTools.checkDir(cachePath);
		return cachePath + ZIP_FILE;
	}
}
