/*
 * Stand-in for the app-store update SDK: the store is not reached, so there is never an update
 * and the check completes at once.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		if (callback != null) {
			callback.onCheckComplete();
		}
	}
}
