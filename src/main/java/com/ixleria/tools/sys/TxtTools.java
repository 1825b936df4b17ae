package com.ixleria.tools.sys;

import android.graphics.Paint;

/**
 * Text helpers.
 */
public class TxtTools {

	/**
	 * Takes leading and trailing white space off.
	 */
	public static String doTrim(String text) {
		return text.trim();
	}

	/**
	 * Width in pixels of the text drawn at textSize pixels.
	 */
	public static float getStrLength(String text, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}
}
