/*
 * Stand-in for the app-store update SDK's callback.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
