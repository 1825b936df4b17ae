/*
 * Runs a silent version check and then fetches one recommended app, storing the results in
 * SupportParams. update reuses or replaces the shared instance and posts MESSAGE_UPDATE after 40
 * ms. The handler then calls realUpdate, whose Update listener stores the status and the ad,
 * dialog and wall flags and posts MESSAGE_UPDATE_FINISHED. Status 2 shows an outdated notice and
 * exits five seconds later; any other status goes on to requestRecommend. Passing each step
 * through mHandler moves the listener results onto the handler's thread.
 */
package com.ixleria.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixleria.tools.network.Recommend;
import com.ixleria.tools.sys.FileTools;

public class AppUpdate {
	private static final String TAG = "ReaderUpdate";
	private static final boolean mDebug = false;

	private static final int MESSAGE_UPDATE = 0;
	private static final int MESSAGE_UPDATE_FINISHED = 1;
	private static final int MESSAGE_EXIT = 2;
	private static AppUpdate gUpdate = null;

	private Update mUpdate = null;
	/**
	 * Stays -1 until the Update listener reports a status.
	 */
	private int mStatus = -1;

	private Recommend mRecommend = null;

	private Context mContext = null;
	private SupportParams mParams;

	public static void update(Context context, SupportParams params) {
		// Compared by reference, so a different but equal params object still builds a new
		// instance.
		if (gUpdate == null || gUpdate.mContext != context || gUpdate.mParams != params) {
			gUpdate = new AppUpdate(context, params);
		}
		gUpdate.startUpdate();
	}

	public AppUpdate(Context context, SupportParams params) {
		mContext = context;
		mParams = params;
	}

	private void startUpdate() {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_UPDATE), 40);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_UPDATE:
				realUpdate();
				break;
			case MESSAGE_UPDATE_FINISHED:
				// status 2: this version is outdated, exit after a notice
				if (mStatus == 2) {
					Toast.makeText(mContext, mContext.getString(R.string.itools_net_update_outdate), Toast.LENGTH_LONG).show();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_EXIT), 5000);
				} else {
					requestRecommend();
				}
				break;
			case MESSAGE_EXIT:
				// On API level 7 or lower, nothing happens and the app keeps running.
				if (Build.VERSION.SDK_INT > 7) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					// Needed because mContext may not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					System.exit(0);
				}
				break;
			}

		}
	};

	private void realUpdate() {
		mUpdate = new Update(mContext, mParams.getTmpDataPath(), 10000);
		mUpdate.setSilence();
		mUpdate.setUpdateListener(new Update.OnUpdateListener() {
			@Override
			public void updateStatus(int status, boolean adFlag,
					boolean showDlg, boolean wallFlag) {
				mStatus = status;
				mParams.setWall(wallFlag);
				mParams.setUseAds(adFlag);
				mParams.setShowDownloadDlg(showDlg);
				mHandler.sendMessage(mHandler
						.obtainMessage(MESSAGE_UPDATE_FINISHED));
			}

			@Override
			public String getServAddr() {
				// Read from Umeng online config each time Update asks, so the server can change
				// without a new build.
				return Ads.umengGetParams(mContext, "xybook_update_server");
			}
		});
		mUpdate.doUpdate();
	}

	public void onDestroy() {
		if (mUpdate != null) {
			mUpdate.free();
			mUpdate = null;
		}
	}

	public void requestRecommend() {
		mRecommend = new Recommend(mParams.getTmpDataPath(),
				mParams.getRecommendURI());
		mRecommend.setListener(new Recommend.RecommendListener() {
			@Override
			public void onFinished(Recommend.AppInfo info) {
				// A null result clears all five fields, so an earlier recommendation is not shown
				// again.
				if (info != null) {
					mParams.setRecommendName(info.name);
					mParams.setRecommendDesc(info.desc);
					mParams.setRecommendImgPath(info.imgPath);
					mParams.setRecommendAddr(info.addr);
					mParams.setRecommendPkg(info.pkg);
				} else {
					mParams.setRecommendName(null);
					mParams.setRecommendDesc(null);
					mParams.setRecommendImgPath(null);
					mParams.setRecommendAddr(null);
					mParams.setRecommendPkg(null);
				}
			}
		});
		// The path still refers to the previous recommendation, so its image is deleted before the
		// new fetch.
		String imgPath = mParams.getRecommendImgPath();
		if (imgPath != null && FileTools.isExist(imgPath)) {
			FileTools.deleteFile(imgPath, false);
		}
		mRecommend.get();
	}
}
