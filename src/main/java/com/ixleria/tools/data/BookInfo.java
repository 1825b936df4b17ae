/*
 * Keeps a reading history as a list of BookItem entries, held in one process-wide instance and
 * saved as a JSON object with a "booklist" array at the path given on first access. The
 * constructor loads that file, and each changing call (addItem, deleteItem, clearAll) rewrites the
 * whole file through save. Entries are converted with toJson and fromJson, where -1 or null means
 * a field is absent.
 */
package com.ixleria.tools.data;

import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.sys.TxtTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookInfo {
	/**
	 * One history entry. Numeric fields hold -1 and strings hold null when unset; toJson relies on
	 * this to leave keys out.
	 */
	public static class BookItem {
		public String mPath;
		public String mName;
		public String mTmpPath;
		public String mCurrentText;
		public long mSize;
		public long mPos;
		public long mVTime;
		public double mPercent;
		public int mType;

		public BookItem() {
			clear();
		}

		/**
		 * Writes path every time and each other field only when it differs from its unset value,
		 * so a round trip through fromJson restores the same sentinels.
		 */
		JSONObject toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("path", mPath);
				if (mName != null)
					json.put("name", mName);
				if (mTmpPath != null)
					json.put("tmppath", mTmpPath);
				if (mCurrentText != null)
					json.put("currenttext", mCurrentText);
				if (mSize != -1)
					json.put("size", mSize);
				if (mPos != -1)
					json.put("pos", mPos);
				if (mVTime != -1)
					json.put("vtime", mVTime);
				if (mPercent != -1)
					json.put("percent", mPercent);
				if (mType != -1)
					json.put("type", mType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		private void clear() {
			mPath = null;
			mName = null;
			mTmpPath = null;
			mCurrentText = null;
			mSize = -1;
			mPos = -1;
			mVTime = -1;
			mPercent = -1;
			mType = -1;
		}

		/**
		 * Resets to the unset state first, so keys missing from json stay -1 or null. Returns
		 * false for a null object or when a present key has the wrong type, and load drops such
		 * entries.
		 */
		boolean fromJson(JSONObject json) {
			clear();
			if (json == null) return false;
			try {
				if (json.has("size")) {
					mSize = json.getLong("size");
				}
				if (json.has("pos")) {
					mPos = json.getLong("pos");
				}
				if (json.has("vtime")) {
					mVTime = json.getLong("vtime");
				}
				if (json.has("percent")) {
					mPercent = json.getDouble("percent");
				}
				if (json.has("path")) {
					mPath = json.getString("path");
				}
				if (json.has("name")) {
					mName = json.getString("name");
				}
				if (json.has("tmppath")) {
					mTmpPath = json.getString("tmppath");
				}
				if (json.has("currenttext")) {
					mCurrentText = json.getString("currenttext");
				}
				if (json.has("type")) {
					mType = json.getInt("type");
				}
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Fills a fresh entry stamped with the current time, so it sorts first under
		 * TimeComparator. The int pos is widened to long, and the size is read from the file at
		 * path.
		 */
		public void set(String path, String name, String currentText, int pos, double percent, int type) {
			clear();
			this.mPath = path;
			this.mName = name;
			this.mPos = pos;
			this.mCurrentText = regularText(currentText);
			this.mSize = FileTools.getFileLength(this.mPath);
			this.mVTime = System.currentTimeMillis();
			this.mPercent = percent;
			this.mType = type;
		}

		/**
		 * Builds a one-line preview: it trims, cuts to the first 20 characters, then turns each
		 * pair of spaces into one and line breaks into spaces. Cutting comes first, so the result
		 * never exceeds 20 characters. Four spaces in a row become two, because replaceAll makes
		 * one non-overlapping pass.
		 */
		private String regularText(String desc) {
			if (desc == null)
				desc = "";
			desc = TxtTools.doTrim(desc);
			String introduce = desc;
			if (desc.length() > 20)
				introduce = desc.substring(0, 20);
			introduce = introduce.replaceAll("  ", " ");
			introduce = introduce.replaceAll("\r\n", " ");
			introduce = introduce.replaceAll("\n", " ");
			return introduce;
		}

		/**
		 * Formats the view time as year_month_day in the default time zone, or returns an empty
		 * string when no time was set.
		 */
		public String getTimeStr() {
			String time = "";
			if (this.mVTime != -1) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");
				time = formatter.format(mVTime);
			}
			return time;
		}
	}

	/**
	 * Orders by view time, newest first, because the arguments to Long.compare are swapped: a
	 * vTime of 200 sorts before 100.
	 */
	public class TimeComparator implements Comparator<BookItem> {
		@Override
		public int compare(BookItem lhs, BookItem rhs) {
			return Long.compare(rhs.mVTime, lhs.mVTime);
		}
	}

	private static BookInfo gInstance = null;

	private ArrayList<BookItem> mList = new ArrayList<BookItem>();

	private String mPath = null;

	private BookInfo(String path) {
		this.mPath = path;
		load();
	}

	/**
	 * Only the first call's path is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static BookInfo getInstance(String path) {
		if (gInstance == null) {
			gInstance = new BookInfo(path);
		}
		return gInstance;
	}

	/**
	 * Clears the list before reading, so any failure leaves an empty history. Returns true only
	 * when the file parses and holds a booklist array, even if some of its entries were skipped.
	 */
	public boolean load() {
		boolean ret = false;
		mList.clear();
		File file = new File(getFilePath());
		if (file.exists() && !file.isDirectory()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				byte[] buf = new byte[(int) (file.length() + 1)];
				fis.read(buf);
				fis.close();
				String str = new String(buf);
				JSONObject json = new JSONObject(str);
				if (json.has("booklist")) {
					JSONArray arrlist = json.getJSONArray("booklist");
					for (int i = 0; i < arrlist.length(); i++) {
						BookItem book = new BookItem();
						if (book.fromJson(arrlist.getJSONObject(i))) {
							mList.add(book);
						}
					}
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Overwrites the file with the full list in its current order. Returns false only when writing
	 * fails; after a JSON error it still writes whatever was built.
	 */
	public boolean save() {
		JSONObject json = new JSONObject();
		JSONArray arr = new JSONArray();
		try {

			for (int i = 0; i < mList.size(); i++) {
				arr.put(i, mList.get(i).toJson());
			}

			json.put("booklist", arr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean result = true;
		String data = json.toString();
		byte[] buf = data.getBytes();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(getFilePath());
			fos.write(buf);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			try {
				if (fos != null) fos.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Collections.sort is stable, so inserting at the head before sorting keeps the new entry
	 * ahead of any entry with the same vTime. With remove set, an earlier entry for the same path
	 * is deleted first, which also saves once.
	 */
	public void addItem(BookItem book, boolean remove) {
		if (book == null || book.mPath == null)
			return;
		if (remove) {
			deleteItem(book.mPath);
		}
		mList.add(0, book);
		sort();
		save();
	}

	public void sort() {
		Comparator<BookItem> comp = new TimeComparator();
		Collections.sort(mList, comp);
	}

	/**
	 * A null path clears every entry. Otherwise only the first entry with that path is removed,
	 * and when no entry matches nothing is saved.
	 */
	public void deleteItem(String path) {
		if (path != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (path.equals(mList.get(i).mPath)) {
					mList.remove(i);
					save();
					return;
				}
			}
		} else {
			mList.clear();
			save();
			return;
		}
	}

	public void clearAll() {
		mList.clear();
		save();
	}

	/**
	 * Returns the live list, so changes made by the caller are written by the next save.
	 */
	public ArrayList<BookItem> getList() {
		return mList;
	}

	private String getFilePath() {
		return mPath;
	}

	/**
	 * Gives the path of the head entry, which is the most recent one once the list has been
	 * sorted.
	 */
	public String getRecentBook() {
		if (mList.size() == 0) {
			return null;
		} else {
			return mList.get(0).mPath;
		}
	}

	/**
	 * path must not be null, since equals is called on it.
	 */
	public BookItem find(String path) {
		for (int i = 0; i < mList.size(); i++) {
			if (path.equals(mList.get(i).mPath)) {
				return mList.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns -1 both for an unknown path and for an entry whose position was never set.
	 */
	public long getBookPos(String bookPath) {
		BookItem book = find(bookPath);
		return book == null ? -1 : book.mPos;
	}
}
