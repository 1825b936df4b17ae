/*
 * Device and storage helpers. Storage paths come from StorageManager through reflection, with the
 * primary external storage directory as a fallback. The screen diagonal in inches is computed once
 * and cached in a static field that clearData resets. Other helpers check that external storage is
 * mounted, showing a toast when it is not, and copy raw resources to disk as unzipped data or as a
 * single file.
 */
package com.ixleria.tools.sys;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ixleria.tools.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("unused")
public class SysTools {
	private static final String TAG = "SysTools";
	/**
	 * Cached by getSdPath on its first call and never reset.
	 */
	private static String mSdPath = null;
	private static final String SDCARD_DEFAULT_PATH = "/sdcard/";
	private static final boolean mDebug = false;
    /**
     * Zero means not computed yet; isPad fills it and clearData resets it.
     */
    private static double mScreenSize = 0;

	/************************************************
	 * method getAllSdPath
	 ************************************************/
	public static String[] getAllSdPath(Context context) {
		StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		String[] paths = null;
		try {
			// getVolumePaths is looked up by reflection; if it is missing or the call fails, the
			// exception is printed and the fallback below is used.
			paths = (String[])sm.getClass().getMethod("getVolumePaths", (Class[]) null).invoke(sm, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == paths) {
			String path = getSdPath();
			if (null != path) {
				paths = new String[1];
				paths[0] = path;
			}
		}
		return paths;
	}

	/************************************************
	 * method getSdPath
	 * @return path
	 ************************************************/
	public static String getSdPath() {
		if (null == mSdPath) {
			mSdPath = Environment.getExternalStorageDirectory().getPath();
		}
		// Falls back to "/sdcard/" only if the platform call gave a null path.
		return (null == mSdPath) ? SDCARD_DEFAULT_PATH : mSdPath;
	}

    /************************************************
     * method isPad
     ************************************************/
    public static boolean isPad(Activity activity) {
        if (mScreenSize == 0) {
            getScreenSize(activity);
        }
        // A diagonal above 6 inches counts as a tablet.
        if(mScreenSize > 6){
            return true;
        }else{
            return false;
        }
    }

    private static void getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        double diagonalPixels = Math.sqrt(x + y);
        // Diagonal pixels over the density-bucket dpi. For example, 1080x1920 at density 3.0 gives
        // about 2203 / 480, roughly 4.6 inches, which is not a tablet. The bucket dpi is not the
        // physical one, so the size is approximate.
        mScreenSize = diagonalPixels / (dm.density * 160);
    }

    /**
     * Makes the next isPad call measure again, for example after the display has changed.
     */
    public static void clearData() {
        mScreenSize = 0;
    }

	/************************************************
	 * method checkSdcard
	 ************************************************/
	public static boolean checkSdcard(Context context) {
		boolean yes = true;
		// Toast is shown from this call, so it must run on a thread that has a Looper, normally
		// the UI thread.
		if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, context.getString(R.string.ltools_without_sdcard),
					Toast.LENGTH_LONG).show();
			yes = false;
		}

		return yes;
	}

	/************************************************
	 * method installZipData
	 * @param context
	 * @param resId is packaged as raw in application
	 * @param dir
	 * @return if success to install data
	 ************************************************/
	public static boolean installZipData(Context context, int resId, String dir) {
		boolean success = false;
		try {
			Resources myResources = context.getResources();
			// The raw resource is opened through a file descriptor and unpacked into dir by
			// ZipTools; the result is whatever unzipStream reports.
			AssetFileDescriptor ad = myResources.openRawResourceFd(resId);
			//get a stream of the opened archive
			InputStream is = ad.createInputStream();
			success = ZipTools.unzipStream(is, dir);
			is.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	/************************************************
	 * method installFileData
	 * @param context
	 * @param resId
	 * @param path
	 * @return if success to install file
	 ************************************************/
    public static boolean installFileData(Context context, int resId, String path) {
    	// Copies the raw resource byte for byte to path, overwriting any existing file, in
    	// 8192-byte chunks.
    	boolean result = false;
        InputStream in = context.getResources().openRawResource(resId);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            byte[] buff = new byte[8192];
            int len;
            while ((len = in.read(buff)) > 0) {
            	out.write(buff, 0, len);
            }
            out.close();
            in.close();
            // Set only after the whole copy has finished and both streams are closed.
            result = true;
        } catch (Exception e) {
        	e.printStackTrace();
        	try {
        		in.close();
        		if (out != null) out.close();
        	} catch (IOException ioe) {
        		ioe.printStackTrace();
        	}
        }
    	return result;
    }
}
