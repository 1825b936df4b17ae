/*
 * Runs an in-app update check as a chain of downloads that all report to one DownloadTools
 * callback. A first request fetches a JSON file whose "server" value picks the version endpoint. A
 * second request sends the installed version name and package name, and gets back JSON with a
 * status, display flags and an APK address. If the user confirms, a third request downloads the
 * APK and opens the system installer. Each request writes to a temp file under mTmpDir and is
 * routed back by its integer message tag. mStatus and the JSON flags are shared state that
 * callback() hands to the listener, and callback() does nothing while no listener is set.
 */
package com.ixleria.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixleria.tools.network.DownloadTools;
import com.ixleria.tools.network.NetTools;
import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.sys.JsonTools;
import com.ixleria.tools.ui.DialogBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Update {

	private static final String TAG = "Update";

	private static final boolean mDebug = false;

	/**
	 * Tags passed as the last doDownload argument; they come back as the callback's message so the
	 * three download stages can be told apart.
	 */
	private static final int MESSAGE_DOWNLOAD_SERVER 		= 0;
	private static final int MESSAGE_DOWNLOAD_XML_COMPLETE 	= 1;
	private static final int MESSAGE_DOWNLOAD_APK_COMPLETE 	= 2;

	/**
	 * Status codes passed to OnUpdateListener.updateStatus; getStatus maps the JSON strings "ok",
	 * "new" and "outdate" onto the first three non-negative ones.
	 */
	public static final int STATUS_WAIT 	= -1;
	public static final int STATUS_OK		= 0;
	public static final int STATUS_NEW 		= 1;
	public static final int STATUS_OUTDATE 	= 2;
	public static final int STATUS_INSTALLED = 3;

	private String mApkName 			= null;
	private OnUpdateListener mUpdateListener = null;
	private int mStatus	 				= STATUS_OK;
	/**
	 * When set, a "no update" result and a failure on an app that is not outdated report to the
	 * listener instead of showing a dialog.
	 */
	private boolean mSilence 			= false;
	private boolean mTest 				= false;
	/**
	 * These three flags are read from the version JSON by parseInfo and forwarded to the listener;
	 * each one only ever moves away from its default, never back, for the life of this object.
	 */
	private boolean mWall 				= false;
	private boolean mUseAds 			= true;
	private boolean mShowDownloadDlg 	= true;
	private String mTmpDir 				= null;
	private DownloadTools mDownloadTools = null;
	private int mTimeOut				= -1;
	/**
	 * Set by cancelUpdate so that download results arriving afterwards are ignored; doUpdate
	 * clears it when it starts a new server request.
	 */
	private boolean mCanceled 			= false;
	private Context mContext 			= null;
	/**
	 * Expiry date in yyyy-MM-dd form; once today is past it, the app counts as outdated even
	 * without the network.
	 */
	private String mDefaultDate 		= "2017-01-01";

	/**
	 * Receives the final outcome, and supplies a fallback version endpoint when the first request
	 * yields no server.
	 */
	public interface OnUpdateListener{
		public void updateStatus(int status, 
				boolean useAds, boolean showDialog, boolean wall);

		public String getServAddr();
	}

	public Update(Context context, String tmpDir, int timeout) {
		mContext 		= context;
		mTmpDir 		= tmpDir;
		mTimeOut 		= timeout;
		// All three stages share this callback; the message object is the Integer tag that was
		// given to doDownload.
		mDownloadTools 	= new DownloadTools(new DownloadTools.DownloadCallback() {

			@Override
			public void onCallback(int status, Object message) {
				if (!mCanceled) {
					if (((Integer)message) == MESSAGE_DOWNLOAD_APK_COMPLETE) {
						if (status == DownloadTools.DOWNLOAD_CANCELED) {
							callback();
						}else if (status == DownloadTools.DOWNLOAD_SUCCESS) {
							// Status becomes INSTALLED once the installer activity is started, not
							// when installation finishes.
							updateApk();
							mStatus = STATUS_INSTALLED;
							callback();
						}else {
							showDialog(mContext.getString(R.string.itools_net_update_failed), true);
						}
					}else if (((Integer)message) == MESSAGE_DOWNLOAD_SERVER) {
						if (status == DownloadTools.DOWNLOAD_SUCCESS) {
							// A failed server request still goes on: getVersion(null) falls back
							// to the listener's address or the built-in one.
							getVersion(parseServer());
						}else {
							getVersion(null);
						}
					}else if (((Integer)message) == MESSAGE_DOWNLOAD_XML_COMPLETE
							) {
						if (status == DownloadTools.DOWNLOAD_SUCCESS) {
							parseInfo();
						}else if (mSilence && mStatus != STATUS_OUTDATE) {
							callback();
						}else {
							showDialog(mContext.getString(R.string.itools_net_update_failed), true);
						}
					}
				}
			}
		});
		// Runs before any network call, so an expired build is known to be outdated even if the
		// check never completes.
		if (getDefaultOutdate()) {
			mStatus = STATUS_OUTDATE;
		}
	}

	public Update(Context context, String tmpDir, int timeout, String defDate) {
		this(context, tmpDir, timeout);
		// The constructor check above already ran against the default date; later calls to
		// getDefaultOutdate use defDate.
		mDefaultDate = defDate;
	}

	/**
	 * Deletes only the temp info file; a downloaded APK stays until deleteTmpApk is called.
	 */
	public void free() {
		deleteTmpInfo();
	}

	public void setSilence() {
		mSilence = true;
	}

	public void doUpdate() {
		// Network status 3 skips every download; only the local expiry check runs, and the
		// listener hears nothing unless the app is outdated.
		if (NetTools.getNetStatus(mContext) == 3) {
			if (getDefaultOutdate()) {
				mStatus = STATUS_OUTDATE;
				callback();
			}
		}else {
			mCanceled = false;
			// Starts stage one; the tag MESSAGE_DOWNLOAD_SERVER sends its result on to getVersion.
			mDownloadTools.doDownload(mContext, 
					"http://updates.example/update/update_server.php",
					NetTools.getTmpInfoFile(mTmpDir),
					mSilence ? 2 : 1, true, mTimeOut, false, MESSAGE_DOWNLOAD_SERVER);
		}
	}

	/**
	 * Returns true when the current time is after midnight of the parsed date; an unparsable date
	 * is logged and counts as not outdated.
	 */
	public boolean getDefaultOutdate() {
		boolean outdate 		= false;
		try {
			SimpleDateFormat sdf 	= new SimpleDateFormat("yyyy-MM-dd");
			Date today 				= new Date();
			Date expire_date 		= null;
			if (mTest) {
				expire_date 		= sdf.parse("2012-04-01");			
			}else {
				expire_date			= sdf.parse(mDefaultDate);
			}
			if (today.getTime() > expire_date.getTime()) {
				outdate 		= true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return outdate;
	}

	/**
	 * Picks the endpoint in this order: the server from stage one, then the listener's
	 * getServAddr, then the built-in address; the local variable version holds that address, not a
	 * version.
	 */
	private void getVersion(String server) {
		String url 		= "";
		if ((server == null || server.length() == 0) && mUpdateListener != null) {
			server = mUpdateListener.getServAddr();
		}
		String version 	= server;
		try {
			if (version == null || version.length() == 0) {
				version = "http://updates.example/update/update.php";
			}

			PackageManager pm 	= mContext.getPackageManager();
			PackageInfo pi 		= pm.getPackageInfo(mContext.getPackageName(), 0);
			String my_version 	= pi.versionName;
			// If the package info can't be read, url stays empty and the endpoint is requested
			// without query parameters.
			url 				= "?version=" + my_version + "&package=" + mContext.getPackageName();
		}catch (Exception e) {
			e.printStackTrace();
		}
		mDownloadTools.doDownload(mContext, version + url,
				NetTools.getTmpInfoFile(mTmpDir),
				DownloadTools.DOWNLOAD_SHOW_NONE, true, mTimeOut, false, MESSAGE_DOWNLOAD_XML_COMPLETE);
	}

	void updateApk() {
		Intent intent 	= new Intent(Intent.ACTION_VIEW);
		// mContext may not be an Activity, and starting an activity from a non-Activity context
		// without this flag throws on Android.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(NetTools.getTmpApkFile(mTmpDir))),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	private void callback() {
		if (mUpdateListener != null) {
			mUpdateListener.updateStatus(mStatus, mUseAds, mShowDownloadDlg, mWall);
		}
	}

	/**
	 * Maps the status string, e.g. "new" to STATUS_NEW; null maps to STATUS_OK, and an unknown
	 * value such as "beta" keeps the current mStatus, so an earlier OUTDATE survives.
	 */
	private int getStatus(String status) {
		int result 		= mStatus;
		if (status == null || status.equals("ok")) {
			result 	= STATUS_OK;
		}else if (status.equals("new")) {
			result 	= STATUS_NEW;
		}else if (status.equals("outdate")) {
			result	= STATUS_OUTDATE;
		}
		return result;
	}

	/**
	 * Both stages write the same temp info path, so this must read the stage-one file before
	 * getVersion's download overwrites it.
	 */
	private String parseServer() {
		String string = FileTools.readFileContent(NetTools.getTmpInfoFile(mTmpDir));
		return JsonTools.getJsonValue(string, "server");
	}

	/**
	 * Stage-two handler: a non-OK status needs a non-empty desc and package to offer an update;
	 * otherwise it reports failure and deletes the temp info file.
	 */
	private void parseInfo() {
		String string = FileTools.readFileContent(NetTools.getTmpInfoFile(mTmpDir));
		mStatus = getStatus(JsonTools.getJsonValue(string, "status"));
		String temp = JsonTools.getJsonValue(string, "wall");
		if (temp != null && temp.toLowerCase().equals("true")) {
			mWall = true;
		}
		temp = JsonTools.getJsonValue(string, "use_ads");
		if (temp != null && temp.toLowerCase().equals("false")) {
			mUseAds = false;
		}
		temp = JsonTools.getJsonValue(string, "download_dlg");
		if (temp != null && temp.toLowerCase().equals("false")) {
			mShowDownloadDlg = false;
		}

		boolean novalid = false;
		if(mStatus == STATUS_OK){
			if (!mSilence) {
				showDialog(mContext.getString(R.string.itools_net_update_none), true);
			}else {
				callback();
			}
		}else {
			String version = JsonTools.getJsonValue(string, "version");
			String desc    = JsonTools.getJsonValue(string, "desc");
			String pkg     = JsonTools.getJsonValue(string, "package");
			if (desc != null && pkg != null && desc.length() > 0 && pkg.length() > 0) {
				// The package value serves as the APK download address when the user confirms in
				// showConfirmDlg.
				mApkName = pkg;
				showConfirmDlg(desc, version);
			}else {
				novalid = true;
			}
		}
		if (novalid) {
			if (mSilence && mStatus != STATUS_OUTDATE) {
				callback();
			}else {
				showDialog(mContext.getString(R.string.itools_net_update_failed), true);
			}
			deleteTmpInfo();
		}
	}

	private boolean compareVersion(String version) {
		boolean has_new = false;
		try {
			float net_version 	= Float.valueOf(version);

			PackageManager pm 	= mContext.getPackageManager();
			PackageInfo pi 		= pm.getPackageInfo(mContext.getPackageName(), 0);
			String my_version 	= pi.versionName;
			float local_version = Float.valueOf(my_version);

			if (net_version > local_version) {
				has_new = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return has_new;
	}

	private void showConfirmDlg(String message, String version) {
		try {
			DialogBuilder builder 	= new DialogBuilder(mContext);

			builder.setTitle(mContext.getString(R.string.itools_net_update_new));
			
			String msg;
			// An outdated app gets an extra notice line before the version and the description.
			if (mStatus == STATUS_OUTDATE) {
				msg				   = mContext.getString(R.string.itools_net_update_outdate) + "\n\n" 
				                     + mContext.getString(R.string.itools_net_update_version) + version + "\n"
				                     + mContext.getString(R.string.itools_net_update_desc) + "\n" + message;
			}else {
				msg                = mContext.getString(R.string.itools_net_update_version) + version + "\n"
						             + mContext.getString(R.string.itools_net_update_desc) + "\n" + message;
			}
			builder.setMessage(msg);
			// Not cancelable, so the outcome comes only from the two buttons: update starts the
			// APK download, and cancel reports the status.
			builder.setCancelable(false);

			builder.setPositiveButton(R.string.itools_net_update_update,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stage three, with download percentage shown; its result returns
							// under MESSAGE_DOWNLOAD_APK_COMPLETE to install or show failure.
							mDownloadTools.doDownload(mContext, mApkName, NetTools.getTmpApkFile(mTmpDir),
									DownloadTools.DOWNLOAD_SHOW_PERCENT,
									true, mTimeOut, true, MESSAGE_DOWNLOAD_APK_COMPLETE);
						}
					});

			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback();
						}
					});

			builder.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteTmpInfo() {
		FileTools.deleteFile(NetTools.getTmpInfoFile(mTmpDir), true);
	}

	/**
	 * Static, so the APK can be removed by directory path without an Update instance.
	 */
	public static void deleteTmpApk(String path) {
		FileTools.deleteFile(NetTools.getTmpApkFile(path), true);
	}

	public void setUpdateListener(OnUpdateListener listener) {
		mUpdateListener = listener;
	}

	private void showDialog(String message, boolean cancel) {
		try {
			DialogBuilder builder 	= new DialogBuilder(mContext);
			builder.setTitle(mContext.getString(R.string.itools_net_update_update));
			builder.setMessage(message);
			builder.setCancelable(false);

			// Only this cancel button reports back to the listener.
			if (cancel) {
				builder.setNegativeButton(android.R.string.cancel, 
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback();
					}
				});
			}

			builder.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelUpdate() {
		// The flag is set before cancelling, so any callback raised by the cancel itself is
		// ignored.
		mCanceled = true;
		mDownloadTools.cancel();
	}
}
