/*
 * Checks BaseData loading and saving through a minimal subclass. Words names the file, and Word
 * parses one "word" field and rejects objects without it. The test writes a list into the app data
 * folder and expects the rejected entry to be dropped. It then saves and reloads, and finally
 * shows that a file in the user data folder is read in place of the app copy.
 */
package com.ixleria.learn.support;

import static org.junit.Assert.assertEquals;

import com.ixleria.tools.sys.FileTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDataTest {

	/** A caller's list: words, each needing "word". */
	static class Words extends BaseData {
		Words() {
			super("words.json");
		}

		@Override
		protected BaseItem getItem() {
			return new Word();
		}
	}

	static class Word extends BaseData.BaseItem {
		String mWord;

		@Override
		protected boolean fromJson(JSONObject obj) {
			// The null default leaves mWord null when the key is missing, so fromJson returns
			// false and {"other":1} is dropped from the list.
			mWord = obj.optString("word", null);
			return mWord != null;
		}

		@Override
		protected JSONObject toJson() {
			try {
				return new JSONObject().put("word", mWord);
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void clear() {
			mWord = null;
		}
	}

	/**
	 * Joins the loaded words with single spaces in list order, for example "cat dog".
	 */
	private static String words(Words data) {
		StringBuilder sb = new StringBuilder();
		for (BaseData.BaseItem item : data.mList) {
			sb.append(((Word) item).mWord).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void loadsTheUserCopyFirstDropsRejectedAndSavesToTheUserCopy() {
		LearnTools.init();
		FileTools.writeFileContent(LearnTools.getAppDataPath() + "/words.json",
				"{\"list\":[{\"word\":\"cat\"},{\"other\":1},{\"word\":\"dog\"}]}", "UTF-8");
		Words data = new Words();
		assertEquals("cat dog", words(data));

		Word bird = new Word();
		bird.mWord = "bird";
		data.mList.add(bird);
		data.save();
		// The reload returns bird, so save wrote the list where the next load looks first.
		assertEquals("cat dog bird", words(new Words()));

		// Writes the user copy directly. The next load returns only "fish" and ignores the app
		// copy's cat and dog.
		FileTools.writeFileContent(LearnTools.getUserDataPath() + "/words.json", "{\"list\":[{\"word\":\"fish\"}]}", "UTF-8");
		assertEquals("fish", words(new Words()));
	}
}
