/*
 * Downloads an APK into a temporary directory through DownloadTools and opens the package
 * installer when the download succeeds. The download callback acts only when its result equals 1.
 * A cancel calls callback, a success calls updateApk and then callback, and any other status shows
 * a failure dialog whose Cancel button calls callback. callback is an empty hook for subclasses to
 * override. free deletes the temporary info file but leaves the APK in place.
 */
package com.ixleria.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixleria.tools.network.DownloadTools;
import com.ixleria.tools.network.NetTools;
import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.ui.DialogBuilder;

import java.io.File;

public class DownloadApk {
	private Activity mActivity = null;
	private String mTmpDir = null;
	private DownloadTools mDownloadTools = null;
	private int mTimeOut = -1;
	
	private static final int MESSAGE_DOWNLOAD_APK_COMPLETE = 1;
	
	public DownloadApk(Activity activity, String tmpDir, int timeout) {
		mActivity = activity;
		mTmpDir = tmpDir;
		mTimeOut = timeout;
		mDownloadTools = new DownloadTools(new DownloadTools.DownloadCallback() {
			@Override
			public void onCallback(int status, Object result) {
				int flag = 0;
				// result must be an Integer here; a null or any other type makes this line throw.
				if (((Integer)result).intValue() == 1) {
					flag = 1;
				}
				
				if (flag == 1) {
					if (status == DownloadTools.DOWNLOAD_CANCELED) {
						callback();
					} else if (status == DownloadTools.DOWNLOAD_SUCCESS) {
						updateApk();
						callback();
					} else {
						showDialog(mActivity.getString(R.string.itools_net_update_failed), true);	
					}	
				}
			}
		});
	}
	
	public void free() {
		deleteTmpInfo();
	}
	
	void updateApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Same path that showDownloadDlg downloads to, so the installer opens the file that was
		// just saved.
		intent.setDataAndType(Uri.fromFile(new File(NetTools.getTmpApkFile(mTmpDir))), 
				"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}

	private void deleteTmpInfo() {
		FileTools.deleteFile(NetTools.getTmpInfoFile(mTmpDir), true);
	}

	/**
	 * Static, so the APK can be removed without an instance, for example once it has been
	 * installed.
	 */
	public static void deleteTmpApk(String tmpDir) {
		FileTools.deleteFile(NetTools.getTmpApkFile(tmpDir), true);
	}

	// Dialog
	private void showDialog(String message, boolean isOption) {
		try {
			DialogBuilder builder = new DialogBuilder(mActivity);
			builder.setTitle(mActivity.getString(R.string.itools_net_update_update));
			builder.setMessage(message);
			// The dialog cannot be dismissed by back or an outside tap, so with isOption the
			// Cancel button is the only way to reach callback.
			builder.setCancelable(false);
			if (isOption) {
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								callback();
							}
						});
			}
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after cancel, success or a failure dismissal; subclasses override it to continue.
	 */
	protected void callback() {
	}

	// Download APK.
	public void showDownloadDlg(String url) {
		// Shows download progress as a percentage and uses mTimeOut from the constructor.
		mDownloadTools.doDownload(mActivity, 
				url, NetTools.getTmpApkFile(mTmpDir), 
				DownloadTools.DOWNLOAD_SHOW_PERCENT, true, mTimeOut, true, MESSAGE_DOWNLOAD_APK_COMPLETE);
	}
}
