/*
 * Static helpers for the learning screens: they build the data folder paths under the SD card
 * root, size square buttons from a base length, and format millisecond durations as clock text.
 */
package com.ixleria.learn.support;

import android.view.View;
import android.view.ViewGroup;

import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.sys.SysTools;

import java.io.File;

public class LearnTools {

	public static final byte ENCODE_KEY = (byte) -124;
	
	public static final float BUTTON_SIZE_1 = 0.1f;
	public static final float BUTTON_SIZE_2 = 0.15f;
	
	private static final String TAG = "LearnTools";
	
	private static final String BASE_DATA_DIR = "lyralearn" + "/";
	private static final String APP_DATA_DIR = ".appdata" + "/";
	private static final String USER_DATA_DIR = ".userdata" + "/";
	
	/**
	 * Passes the base folder and its .appdata and .userdata subfolders to FileTools.checkDir, base
	 * first.
	 */
	public static void init() {
		FileTools.checkDir(getDataPath());
		FileTools.checkDir(getAppDataPath());
		FileTools.checkDir(getUserDataPath());
	}
	
	/**
	 * Sets both sides to baseSize times ratio, truncated; e.g. 720 with 0.15 gives a 108 by 108
	 * square.
	 */
	public static void resizeButton(View v, int baseSize, float ratio) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = (int) (baseSize * ratio);
		params.width = (int) (baseSize * ratio);
		v.setLayoutParams(params);
	}
	
	public static void resizeButton1(View v, int baseSize) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = (int) (baseSize * BUTTON_SIZE_1);
		params.width = (int) (baseSize * BUTTON_SIZE_1);
		v.setLayoutParams(params);
	}
	
	public static void resizeButton2(View v, int baseSize) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = (int) (baseSize * BUTTON_SIZE_2);
		params.width = (int) (baseSize * BUTTON_SIZE_2);
		v.setLayoutParams(params);
	}
	
	public static String getDataPath() {
		return SysTools.getSdPath() + File.separator + BASE_DATA_DIR;
	}
	
	public static String getUserDataPath() {
		return getDataPath() + File.separator + USER_DATA_DIR;
	}
	
	public static String getAppDataPath() {
		return getDataPath() + File.separator + APP_DATA_DIR;
	}
	
	/**
	 * e.g. 3725000 ms is 3725 s, giving h 1, m (3725 - 3600) / 60 = 2 and s 5, so "01:02:05";
	 * hours are not wrapped at 24.
	 */
	public static String getTimeStr(int timeMs) {
		int t = timeMs / 1000;
		int h = t / 3600;
		int m = (t - h * 3600) / 60;
		int s = t % 60;
		return String.format("%02d:%02d:%02d", h, m, s);
	}
	
}
