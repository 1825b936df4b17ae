/*
 * Keeps one shared, silent Update in the static mAgency and starts a check through it; thirdUpdate
 * instead hands the check to the Baidu auto-update SDK's own UI.
 */
package com.ixleria.support;

import android.content.Context;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;

public class UpdateAgency {
	
	private static final String TAG 		= "UpdateAgency";
	
	public  static UpdateAgency mAgency		= null;
	
	public Context mContext 				= null;
	public Update mUpdate 					= null;
	
	/**
	 * A timeout of -1 is passed straight through to Update's downloads.
	 */
	public UpdateAgency(Context context, String tmpPath, String defDate) {
		mContext 						= context;
		mUpdate 						= new Update(context, tmpPath, -1, defDate);
		mUpdate.setSilence();
	}

	/**
	 * With retry set, a call from the same context returns without a new check, while a different
	 * context cancels and frees the old Update and starts a fresh one.
	 */
	private static void doUpdate(Context context, String tmpPath, String defDate, boolean retry) {
		if (mAgency == null || retry) {
			if (mAgency == null) {
				mAgency 				= new UpdateAgency(context, tmpPath, defDate);
			}else {
				if (context != mAgency.mContext) {
					mAgency.mUpdate.cancelUpdate();
					mAgency.mUpdate.free();
					mAgency 			= new UpdateAgency(context, tmpPath, defDate);
				}else {
					return ;
				}
			}
			mAgency.mUpdate.doUpdate();
		}
	}

	public static void thirdUpdate(final Context context) {
		BDAutoUpdateSDK.uiUpdateAction(context, new UICheckUpdateCallback() {
		    @Override
		    public void onCheckComplete() {}
		});
	}

	public static void myUpdate(final Context context, String tmpPath, String defDate) {
		doUpdate(context, tmpPath, defDate, true);
	}
}
