package com.ixleria.tools.sys;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset helpers: copy an asset folder to files, decode asset pictures.
 */
public class AssetTools {
	private static final String TAG = "AssetTools";

	/**
	 * Copies the contents of assetDir, sub-folders included, into dstDir.
	 */
	public static void copyAssetDirToFiles(Context context, String assetDir, String dstDir) throws IOException {
		AssetManager am = context.getAssets();
		FileTools.checkDir(dstDir);
		String[] names = am.list(assetDir);
		for (String name : names) {
			String src = assetDir + "/" + name;
			String dst = dstDir + File.separator + name;
			if (am.list(src).length > 0) {
				copyAssetDirToFiles(context, src, dst);
			}//if
			else {
				// Some asset managers list a folder's files with their sub-folder in the name.
				FileTools.checkDir(new File(dst).getParent());
				InputStream in = am.open(src);
				FileOutputStream out = new FileOutputStream(dst);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}//while
				out.close();
				in.close();
			}//else
		}//for
	}

	/**
	 * Decodes an asset picture; null when it can't.
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String path) {
		Bitmap bmp = null;
		try {
			InputStream in = context.getAssets().open(path);
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}//catch
		return bmp;
	}

	/**
	 * Keyed pictures are not decoded here: no key handling is written, so this decodes the asset
	 * as it is stored.
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String path, byte key) {
		return getImageFromAssetsFile(context, path);
	}
}
