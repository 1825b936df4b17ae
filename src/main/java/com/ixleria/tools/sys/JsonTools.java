package com.ixleria.tools.sys;

import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonTools {

	/**
	 * Value of a top-level key as text; null when the text is no JSON object or lacks the key.
	 */
	public static String getJsonValue(String json, String key) {
		if (json == null || key == null) {
			return null;
		}//if
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has(key) && !obj.isNull(key)) {
				return obj.getString(key);
			}//if
		} catch (Exception e) {
			e.printStackTrace();
		}//catch
		return null;
	}
}
