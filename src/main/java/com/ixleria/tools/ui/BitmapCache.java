/*
 * Caches decoded bitmaps by path in a most-recently-used list, loading assets through AssetTools
 * with a byte key and files either as plain images or after a header marker. Each hit or insert
 * goes through resetCache, which moves the item to the front and, when the other items' estimated
 * sizes reach CACHE_MAX, recycles and drops the last one. Every item is sized at width times
 * height times 4 bytes.
 */
package com.ixleria.tools.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixleria.tools.sys.AssetTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapCache {

	public static final String TAG = "BitmapCache";
	public static final boolean mDebug = false;
	
	private static BitmapCache mCache = null;
	/**
	 * 0x800000 is 8,388,608 bytes.
	 */
	private static final int CACHE_MAX = 0x800000;
	
	public static BitmapCache getInstance() {
		if (mCache == null) {
			mCache = new BitmapCache();
		}
		
		return mCache;
	}
	
	public class BitmapItem {
		String mPath = null;
		Bitmap mBmp = null;
		int mSize = 0;
		public BitmapItem(Bitmap bmp, String path) {
			mBmp = bmp;
			// Assumes 4 bytes per pixel, e.g. 100x50 gives 20,000.
			mSize = mBmp.getWidth()*mBmp.getHeight()*4;
			mPath = path;
		}
		
		public BitmapItem(String path) {
			mPath = path;
			
			File file = new File(path);
			if (file.exists()) {
				FileInputStream stream = null;
				try {
					stream = new FileInputStream(file);

					// Reads the first ENC_IMG.length() bytes. If they hold the marker, the rest of
					// the stream is decoded, and otherwise the whole file is decoded from path. A
					// shorter read leaves mBmp null.
					byte[] buffer = new byte[ImgTools.ENC_IMG.length()];
					if (stream.read(buffer) == ImgTools.ENC_IMG.length()) {
						String datastr = new String(buffer);
						
						if (datastr.contains(ImgTools.ENC_IMG) == true) {
							mBmp = BitmapFactory.decodeStream(stream);
						} else {
							mBmp = BitmapFactory.decodeFile(path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					// On failure mSize stays 0, and finally still closes the stream.
					return;
				} finally {
					try {
						if (stream != null) stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (mBmp != null) {
					mSize = mBmp.getWidth()*mBmp.getHeight()*4;
				}				
			}
		}
		
		/**
		 * Recycles the bitmap, so the item must not be used after this.
		 */
		public void clear() {
			if (mBmp != null && mBmp.isRecycled() == false) {
				mBmp.recycle();
			}
			
			mBmp = null;
			mPath = null;
			mSize = 0;

			System.gc();
		}
	}
	
	public ArrayList<BitmapItem> mList = new ArrayList<BitmapItem>();
	
	/**
	 * Example: if the other items total 8,400,000 bytes, the last one is recycled before the new
	 * item goes in front. Only one item is evicted per call, and the new item's own size is not
	 * counted.
	 */
	public void resetCache(BitmapItem item) {
		int idx = mList.indexOf(item);

		if (idx == 0) {
			//in top position now, return;
			return;
		}

		if (idx != -1) {
			//old item
			mList.remove(idx);
		}
		
		int cacheSize = 0;
		for (int i = 0; i < mList.size(); i ++) {
			cacheSize += mList.get(i).mSize;
		}

		if (cacheSize >= CACHE_MAX) {
			// Safe on an empty list, since cacheSize is then 0 and this branch is skipped.
			BitmapItem lastItem = mList.get(mList.size() - 1);
			lastItem.clear();
			mList.remove(lastItem);
		}

		mList.add(0, item);
	}
	
	/**
	 * Asset hits match on path alone, whatever the key. A null asset path returns null.
	 */
	public Bitmap getBitmap(Context context, String path, boolean isAsset, byte key) {
		Bitmap bitmap = null;
		
		if (isAsset) {
			if (path != null) {
				for (int i = 0; i < mList.size(); i ++) {
					if (path.equals(mList.get(i).mPath)) {
						bitmap = mList.get(i).mBmp;
						
						resetCache(mList.get(i));
						return bitmap;
					}
				}
				
				Bitmap bmp = AssetTools.getImageFromAssetsFile(context, path, key);
				if (bmp == null) {
					return null;
				}
					
				BitmapItem item = new BitmapItem(bmp, path);
				resetCache(item);
				
				return item.mBmp;
			}
		} else {
			bitmap = getBitmap(path);
		}
		
		return bitmap;
	}

	public Bitmap getBitmap(String path) {
		Bitmap bitmap = null;

		if (path != null) {
			for (int i = 0; i < mList.size(); i ++) {
				if (path.equals(mList.get(i).mPath)) {
					bitmap = mList.get(i).mBmp;
					
					resetCache(mList.get(i));
					return bitmap;
				}
			}
			
			File file = new File(path);
			if (file.exists() && !file.isDirectory()) {
				BitmapItem item = new BitmapItem(path);
				// A file that fails to decode is not cached and yields null.
				if (item.mBmp != null) {
					resetCache(item);
				}
				
				return item.mBmp;
			}
		}

		return bitmap;
	}

	/**
	 * Drops the item from the list without recycling its bitmap.
	 */
	public void remove(String path) {
		if (path != null) {
			for (int i = 0; i < mList.size(); i ++) {
				BitmapItem item = mList.get(i);
				if (path.equals(item.mPath)) {
					mList.remove(i);
					
					break;
				}
			}
		}
	}
}
