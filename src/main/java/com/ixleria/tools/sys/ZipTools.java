/*
 * Extracts zip archives into a folder, either on the calling thread through unzipFile and
 * unzipStream, or on a worker thread through installZipData, which shows a progress mask and
 * reports the result to a ZipCallback via mHandler. A static volatile cancel flag is shared by
 * every instance. cancelUnzip and taps on the mask set it, and unzipStream polls it between
 * entries and between buffer reads, then returns false. Each entry's target is checked against the
 * canonical target folder before any file is written or folder made. unzipFile deletes the target
 * folder on any false result, while the threaded path leaves it in place.
 */
package com.ixleria.tools.sys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixleria.tools.ui.ProgressMask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipTools {
	
	private static final String TAG = "ZipTools";
	private static boolean mDebug = false;
    private static String UNZIP_CODE = "UTF-8";

	/**
	 * Result codes handed to ZipCallback.onUnzipFinished.
	 */
	public static final int ZIP_TYPE_SUCCESS = 0;
	public static final int ZIP_TYPE_CANCELED = 1;
	public static final int ZIP_TYPE_FAILED = 2;
	
	/**
	 * Message codes that UnzipThread posts to mHandler.
	 */
	protected static final int MESSAGE_UNZIP_SUCCESS = 0;
	protected static final int MESSAGE_UNZIP_FAILED = 1;
	
	/**
	 * Volatile because the mask's click listener writes it on the UI thread while the worker
	 * thread reads it.
	 */
	private static volatile boolean mCanceled = false;
	private Dialog mProgressMask = null;

	public interface ZipCallback {
		void onUnzipFinished(int type);
	};

	private ZipCallback mCallback = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this ZipTools, so the
	 * callback and hideProgress run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (mDebug) {
				Log.d(TAG, "msg " + msg.what + ", arg1 " + msg.arg1 + ", arg2 " + msg.arg2);
			}
			
			switch (msg.what) {
			case MESSAGE_UNZIP_SUCCESS:
				if (mCallback != null) {
					mCallback.onUnzipFinished(ZIP_TYPE_SUCCESS);
				}
				
				hideProgress();
				
				break;
				
			case MESSAGE_UNZIP_FAILED:
				if (mCallback != null) {
					// unzipStream returns false both on cancellation and on errors, so the flag is
					// what tells the two apart here.
					if (mCanceled) {
						mCallback.onUnzipFinished(ZIP_TYPE_CANCELED);
					} else {
						mCallback.onUnzipFinished(ZIP_TYPE_FAILED);
					}
				}
				
				hideProgress();
				
				break;

			default:
				break;
			}
		}
	};
	
	public static void cancelUnzip() {
		mCanceled = true;
	}
	
	/**
	 * Maps an entry name to a file under baseDir and creates its parent folders as a side effect.
	 * For "a/b/c.txt" it makes baseDir/a/b and returns baseDir/a/b/c.txt; a name without "/" goes
	 * straight under baseDir. Names are used as ZipInputStream decodes them.
	 */
	public static File getRealFileName(String baseDir, String absFileName) {
		String substr = null;
		File ret = new File(baseDir);
		String[] dirs = absFileName.split("/");
		
		if (mDebug) {
			Log.d(TAG, "dirs.length " + dirs.length);
		}
		
		// split drops trailing empty strings, so "c.txt" yields one part and takes the else
		// branch, while "a/b/" yields ["a","b"] and returns baseDir/a/b.
		if (dirs.length > 1) {
			int i = 0;
			for (; i < dirs.length - 1; i++) {
				substr = dirs[i];
				ret = new File(ret, substr);
			}
			
			if (mDebug) {
				Log.d(TAG, "1. ret = " + ret);
			}
			
			// mkdirs creates every missing level at once, e.g. both a and a/b.
			if (!ret.exists()) {
				ret.mkdirs();
			}

			substr = dirs[dirs.length - 1];
			if (mDebug) {
				Log.d(TAG, "substr = " + substr);
			}
			
			ret = new File(ret, substr);

			if (mDebug) {
				Log.d(TAG, "2. ret = " + ret);
			}
		} else {
			ret = new File(baseDir, absFileName);
		}
		
		return ret;
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The added separator stops "/x/out" from matching
	 * "/x/outside/f", and the second test accepts the target folder itself.
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
	}

	/**
	 * Returns true only if the archive had at least one entry and all entries were written. Any
	 * false result removes folderPath through FileTools.deleteFile.
	 */
	public static boolean unzipFile(File zipFile, String folderPath) {
		mCanceled = false;
		boolean ret = false;
		
		try {
			InputStream in = new FileInputStream(zipFile);
			ret = unzipStream(in, folderPath);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (ret == false) {
			//canceled or some error
			FileTools.deleteFile(folderPath, true);
		}
		
		return ret;
	}

	/**
	 * Returns false for an archive with no entries, on cancellation, or on an IOException. It
	 * never closes the given stream, so the callers close it.
	 */
	public static boolean unzipStream(InputStream stream, String dir) {
		boolean ret = false;
		
		if (mDebug) {
			Log.d(TAG, "createData to " + dir);
		}
		
		byte[] buf = new byte[1024];
		FileOutputStream out = null;
		try {
			ZipInputStream zis = new ZipInputStream(stream);
			ZipEntry entry = zis.getNextEntry();
			if (entry != null) {
				File rootDir = new File(dir);
				// mkdir creates only the last level of dir.
				if (!rootDir.exists()) {
					rootDir.mkdir();
				}
				
				while (entry != null) {
					// A cancel between entries returns false and keeps the files already written.
					if (mCanceled) {
						return ret;
					}
					
					if (!entry.isDirectory()) {
						// Checks the name first, before getRealFileName creates any folders, and
						// checks again on the file it returns.
						if (!isInsideDir(rootDir, new File(dir, entry.getName()))) {
							throw new IOException("Entry is outside of the target dir: " + entry.getName());
						}
						File outFile = getRealFileName(dir, entry.getName());
						if (!isInsideDir(rootDir, outFile)) {
							throw new IOException("Entry is outside of the target dir: " + entry.getName());
						}
						out = new FileOutputStream(outFile);
						if (mDebug) {
							Log.d(TAG, "now unzip " + dir + "/" + entry.getName());
						}
						
						int numread;
						while (true) {
							// Polled for each 1024-byte block so that a large entry stops quickly.
							// The open file is closed first.
							if (mCanceled) {
								out.close();
								return ret;
							}
							
							numread = zis.read(buf);
							// read returns -1 at the end of the current entry, not the end of the
							// archive.
							if (numread <= 0) {
								break;
							} else {
								out.write(buf, 0, numread);
							}
						}
						
						out.close();
					} else {
						// Directory entries get a single-level mkdir after the same containment
						// check.
						File newDir = new File(dir + "/" + entry.getName());
						if (!isInsideDir(rootDir, newDir)) {
							throw new IOException("Entry is outside of the target dir: " + entry.getName());
						}
						newDir.mkdir();
					}
					
					// getNextEntry also closes the current entry. A null result ends the loop.
					entry = zis.getNextEntry();
				}
				
				ret = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				// Closes a partly written file when an entry fails mid-copy.
				if (out != null) out.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * The canceled flag only decides whether the mask is cancelable. The cancel flag is reset
	 * before the worker starts.
	 */
	public void installZipData(Context context, String path, String dir, boolean canceled) {
		mCanceled = false;
		showProgress(context, canceled);
		
		UnzipThread thread = new UnzipThread(path, dir);
		thread.start();
	}
	
	public void hideProgress() {
		try
		{
			if ( mProgressMask != null )
			{
				if ( mProgressMask.isShowing() )
					mProgressMask.dismiss();
				// Cleared so that the next showProgress builds a new mask.
				mProgressMask=null;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	public void showProgress(Context context, boolean cancelable) {
		// Only one mask exists at a time, and repeated calls keep the current one.
		if (mProgressMask == null) {
			mProgressMask = ProgressMask.showProgressMask(context, cancelable, false, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mCanceled = true;
						}
					});
		}
	}
	
	public void setCallback(ZipCallback callback) {
		mCallback = callback;
	}
	
	class UnzipThread extends Thread {
		String mSrcPath = null;
		String mDstDir = null;
		
		public UnzipThread(String path, String dir) {
			mSrcPath = path;
			mDstDir = dir;
		}
		
		@Override
		public void run() {
			try {
				InputStream stream = new FileInputStream(mSrcPath);
				boolean ret = ZipTools.unzipStream(stream, mDstDir);
				stream.close();
				
				// Posting through mHandler moves the callback off the worker thread.
				if (ret) {
					mHandler.sendMessage(mHandler.obtainMessage(ZipTools.MESSAGE_UNZIP_SUCCESS));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(ZipTools.MESSAGE_UNZIP_FAILED));
				}
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(ZipTools.MESSAGE_UNZIP_FAILED));
			}
		}
	}
}
