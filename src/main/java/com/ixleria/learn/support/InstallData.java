/*
 * Copies the bundled "appdata" asset directory into the app data folder when the stored version
 * code differs from the installed versionCode or the requested subdirectory is missing.
 * checkInstall either reports false at once or shows a progress mask and starts InstallThread. The
 * thread posts MSG_FINISHED to mHandler, which hides the mask and hands the result to the
 * CheckCallback. Params keeps the version code between runs.
 */
package com.ixleria.learn.support;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.ixleria.tools.sys.AssetTools;
import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.sys.Params;
import com.ixleria.tools.ui.ProgressMask;

import java.io.File;

public class InstallData {

	protected static final int MSG_FINISHED = 0;
	
	private CheckCallback mCallback = null;
	private Context mContext = null;
	private Params mParams = null;
	private Dialog mProgressMask = null;
	
	/**
	 * Gets the result from InstallThread so that the mask is dismissed and the callback runs on
	 * this Handler's thread, not on the worker.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_FINISHED:
				hideProgress();
				if (mCallback != null) {
					// arg1 is 1 only when doInstall finished the copy, so a failed copy reports
					// false, just as the up-to-date path does.
					mCallback.onFinished(msg.arg1 == 1);
				}
				break;
			}
		}
		
	};
	
	public InstallData(Context context, Params params, CheckCallback callback) {
		mContext = context;
		mParams = params;
		mCallback = callback;
	}
	
	public void checkInstall(String subDir) {
		int appVersion = getVersion(mContext);
		//update data
		if (mParams.getVersionCode() != appVersion
				|| !FileTools.isExist(LearnTools.getAppDataPath() + File.separatorChar + subDir)) {
			showProgress(mContext);
			InstallThread thread = new InstallThread();
			thread.start();
		} else {
			if (mCallback != null) {
				mCallback.onFinished(false);
			}
		}
	}
	
	public interface CheckCallback {
		void onFinished(boolean isUpdate);
	}

	class InstallThread extends Thread {

		@Override
		public void run() {
			boolean isInstall = doInstall();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_FINISHED, isInstall ? 1 : 0, 0));
		}
		
	}
	
	private boolean doInstall() {
		boolean isInstall = false;
		try {
			AssetTools.copyAssetDirToFiles(mContext, "appdata", LearnTools.getAppDataPath());
			// The version is recorded only after a whole copy, so a copy that throws is run again.
			mParams.setVersionCode(getVersion(mContext));
			isInstall = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInstall;
	}
	
	/**
	 * Returns -1 when the package lookup throws.
	 */
	public int getVersion(Context context){        
		int appVersion = -1;
		
		PackageManager packageManager = context.getPackageManager();        

		PackageInfo packInfo;    
		try {       
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);        
			appVersion = packInfo.versionCode;
		} catch (Exception e) {               
			e.printStackTrace();
		} 
		
		return appVersion;        
	}
	
	public void hideProgress(){
		try {
			if (mProgressMask != null) {
				if (mProgressMask.isShowing()) {
					mProgressMask.dismiss();
				}
				mProgressMask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showProgress(Context context) {
		if (mProgressMask == null) {
			mProgressMask = ProgressMask.showProgressMask(context, false, false, null);
		}
	}
}
