package com.ixleria.tools.sys;

import java.util.Locale;

/**
 * Language helpers.
 */
public class LangTools {

	/**
	 * True when the default locale's language is Chinese.
	 */
	public static boolean isZh() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}
}
