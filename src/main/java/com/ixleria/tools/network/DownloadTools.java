/*
 * Downloads a URL to a local file on a background thread and reports DOWNLOAD_SUCCESS,
 * DOWNLOAD_FAILED or DOWNLOAD_CANCELED through DownloadCallback. doDownload stores the request in
 * instance fields, shows a progress dialog or a mask according to showType, then starts
 * DownloadThread, which runs httpGet. httpGet posts length and progress messages to mHandler,
 * which updates the dialog and at the end dismisses the UI and fires the callback on the handler's
 * thread. Cancelling sets a volatile flag, from the dialog, the mask or cancel(), and the download
 * loop checks it between reads. downloadToFile is a blocking static alternative with no UI or
 * callback.
 */
package com.ixleria.tools.network;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleria.tools.R;
import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.ui.DialogBuilder;
import com.ixleria.tools.ui.ProgressMask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTools {
	public static interface DownloadCallback {
		void onCallback(int status, Object data);
	}

	public static final int DOWNLOAD_SUCCESS = 0;// 下载成功
	public static final int DOWNLOAD_FAILED = 1;// 下载失败
	public static final int DOWNLOAD_CANCELED = 2;// 下载取消

	private static final String TAG = "DownloadTools";

	private static final int DEFAULT_TIME_OUT = 30000;

	public static final int DOWNLOAD_SHOW_PERCENT = 0;
	public static final int DOWNLOAD_SHOW_MASK = 1;
	public static final int DOWNLOAD_SHOW_NONE = 2;

	private static final int MESSAGE_DOWNLOAD_PERCENT = 3;
	private static final int MESSAGE_DOWNLOAD_LENGTH = 4;
	private static final int MESSAGE_DOWNLOAD_FINISHED = 5;

	private static boolean mDebug = false;

	private Dialog mProgressMask = null;
	private Dialog mDownloadDlg = null;
	private TextView mTxtProgress = null;
	private ProgressBar mBarProgress = null;

	private DownloadCallback mCallback;

	/**
	 * Written by UI listeners and read by the download thread, hence volatile.
	 */
	private volatile boolean mCancel = false;
	private int mTimeOut = DEFAULT_TIME_OUT;
	/**
	 * The content length last reported through MESSAGE_DOWNLOAD_LENGTH; progress messages are
	 * ignored while it is 0.
	 */
	private int mTotalSize = 0;
	private int mType = DOWNLOAD_SHOW_PERCENT;

	private String mUri = null;
	private String mPath = null;
	private Object mData = null;

	private boolean mCancelable = true;

	public DownloadTools(DownloadCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * Follows up to five 302 responses by reading the Location header. Returns the last URL
	 * requested, or the redirect target when the fifth response was still a redirect.
	 */
	private String getRealLocation(String url) throws ClientProtocolException, IOException {
		boolean debugLog = false;
		final int maxRedTime = 5;
		for (int redTime = 0; redTime < maxRedTime; redTime++) {
			if (debugLog) {
				Log.i(TAG, "xxxx url is " + url);
			}
			DefaultHttpClient httpclient = NetClient.getHttpClient(mTimeOut);
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			int statusCode = response.getStatusLine().getStatusCode();
			if (debugLog) {
				Log.i(TAG, "xxxx new statusCode is " + statusCode);
			}

			if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) // 重定向
			{
				url = getHeader(response, "location");
			} else {
				break;
			}
		}
		return url;
	}

	private static String getHeader(HttpResponse response, String key) {
		String res = null;
		Header serverheader = response.getFirstHeader(key);
		if (serverheader != null) {
			res = serverheader.getValue();
		}
		return res;
	}

	/**
	 * Unlike getRealLocation, this follows a single 302 only; a second redirect gives a status
	 * other than 200 and fails.
	 */
	private boolean httpGet() {
		boolean ret = false;
		DefaultHttpClient client = NetClient.getHttpClient(mTimeOut);
		HttpGet get = new HttpGet(mUri);
		if (mDebug) {
			Log.d(TAG, "HttpGet " + mUri);
		}
		FileOutputStream fileout = null;
		try {
			HttpResponse response = client.execute(get);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == HttpStatus.SC_MOVED_TEMPORARILY) // 重定向
			{
				String newUrl = getHeader(response, "location");
				if (newUrl == null) {
					return false;
				}
				get = new HttpGet(newUrl);
				response = client.execute(get);
				responseCode = response.getStatusLine().getStatusCode();
			}

			// a failed request leaves any existing file untouched
			if (responseCode != HttpStatus.SC_OK) {
				return false;
			}

			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			InputStream is = entity.getContent();

			if (length > 0) {
				// Sent before any bytes are read, so the dialog knows the total before the first
				// progress message.
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DOWNLOAD_LENGTH, (int) length, 0));
			}

			if (is != null) {
				File file = new File(mPath);
				fileout = new FileOutputStream(file);

				byte[] buf = new byte[1024];
				int ch = -1;
				int count = 0;
				int percent = 0;
				while ((ch = is.read(buf)) != -1) {
					// The cancel check comes after a read and before the write, so the chunk just
					// read is dropped and count stays short of length.
					if (mCancel) {
						break;
					}
					fileout.write(buf, 0, ch);
					count += ch;
					if (length > 0 && mType == DOWNLOAD_SHOW_PERCENT) {
						// A message goes out only when the whole percent changes, and it carries
						// the byte count rather than the percent. For length 2048, the first
						// 1024-byte chunk gives 50 and sends arg1 1024. The 100L factor keeps
						// count*100 from overflowing int.
						int percent_new = (int) (count * 100L / length);
						if (percent_new != percent) {
							percent = percent_new;
							mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DOWNLOAD_PERCENT, count, 0));
						}
					}
				}

				// Succeeds when the byte count matches Content-Length, including an empty body
				// with length 0, or when the length is unknown and at least one byte arrived with no
				// cancel. A cancelled or short transfer fails here.
				if (count == length || (count > 0 && length == -1 && !mCancel)) {
					ret = true;
				} else {
					if (mDebug)
						Log.d(TAG, "count " + count + ", length " + length);
				}
			}
			if (fileout != null) {
				fileout.flush();
				fileout.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (fileout != null) fileout.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} finally {
			NetClient.shutdownHttpClient(client);
		}

		// Reached only after the transfer attempt; the early returns for a missing redirect target
		// or a non-200 status skip this deletion.
		if (!ret) {
			FileTools.deleteFile(mPath, false);
		}

		return ret;
	}

	/**
	 * Created together with the object, so it posts to that thread's Looper. Construct the object
	 * on a thread that has a Looper, normally the UI thread, since the handler touches views.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (mDebug)
				Log.d(TAG, "msg " + msg.what + ", arg1 " + msg.arg1 + ", arg2 " + msg.arg2);
			switch (msg.what) {
			case MESSAGE_DOWNLOAD_PERCENT:
				if (mDownloadDlg != null && mTotalSize > 0) {
					// arg1 is a byte count: with mTotalSize 2048 and arg1 1024, this shows 50 and
					// "1K / 2K".
					mBarProgress.setProgress((int) (msg.arg1 * 100L / mTotalSize));
					mTxtProgress.setText((msg.arg1) / 1024 + "K / " + mTotalSize / 1024 + "K");
				}
				break;
			case MESSAGE_DOWNLOAD_LENGTH:
				if (mDownloadDlg != null) {
					mTotalSize = msg.arg1;
					mBarProgress.setProgress(0);
					mTxtProgress.setText("0K / " + mTotalSize / 1024 + "K");
				}
				break;
			case MESSAGE_DOWNLOAD_FINISHED:
				if (mType == DOWNLOAD_SHOW_PERCENT) {
					dismissDownloadDlg();
				} else if (mType == DOWNLOAD_SHOW_MASK) {
					hideProgress();
				}
				// Cancellation is checked first, so a cancel that arrives after the last chunk
				// still reports DOWNLOAD_CANCELED even though the file was kept.
				if (mCancel) {
					if (mCallback != null)
						mCallback.onCallback(DOWNLOAD_CANCELED, mData);
				} else if (msg.arg1 == 1) {
					if (mCallback != null)
						mCallback.onCallback(DOWNLOAD_SUCCESS, mData); // 下载成功
				} else {
					if (mCallback != null)
						mCallback.onCallback(DOWNLOAD_FAILED, mData); // 下载失败
				}
				break;
			}
		}
	};

	public void hideProgress() {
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

	/**
	 * Does nothing if a mask is already shown. mCancelable is read here, so it must be set before
	 * the call, as doDownload does.
	 */
	public void showProgress(Context context) {
		if (mProgressMask == null) {
			mProgressMask = ProgressMask.showProgressMask(context, mCancelable, false, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mCancel = true;
				}
			});
		}
	}

	/**
	 * Builds the dialog only once per download. The views captured here are the ones the handler
	 * updates, and cancelling the dialog only sets the cancel flag for the thread to notice.
	 */
	public void showDownloadDlg(Context context) {
		if (mDownloadDlg == null) {
			DialogBuilder build = new DialogBuilder(context);
			build.setTitle(context.getString(R.string.itools_net_download));
			build.setMessage(context.getString(R.string.itools_net_update_download));

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ltools_dlg_update_progress, null);

			mTxtProgress = (TextView) layout.findViewById(R.id.progress_info);
			mBarProgress = (ProgressBar) layout.findViewById(R.id.progress_bar);
			mBarProgress.setProgress(0);

			build.setView(layout);

			mDownloadDlg = build.create();
			mDownloadDlg.setCanceledOnTouchOutside(false);
			mDownloadDlg.setCancelable(mCancelable);

			mDownloadDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					mCancel = true;
				}
			});

			mDownloadDlg.show();
		}
	}

	/**
	 * Clearing the reference makes the handler skip later progress messages and lets the next
	 * showDownloadDlg build a new dialog.
	 */
	public void dismissDownloadDlg() {
		if (mDownloadDlg != null) {
			if (mDownloadDlg.isShowing()) {
				mDownloadDlg.dismiss();
			}
			mDownloadDlg = null;
		}
	}

	public void doDownload(Context context, String uri, String path, int showType, boolean force, int timeOut,
			boolean cancelable, Object data) {
		// Reset first, so a cancel left over from an earlier download does not stop this one at
		// its first chunk.
		mCancel = false;
		if (path == null || uri == null) {
			if (mCallback != null)
				mCallback.onCallback(DOWNLOAD_FAILED, data);
			return;
		}

		File file = new File(path);
		// Without force, an existing file counts as failure, reported at once before any thread
		// starts.
		if (!force && file.exists()) {
			if (mCallback != null)
				mCallback.onCallback(DOWNLOAD_FAILED, data);
			return;
		}

		// -1 selects the default of 30000.
		if (timeOut != -1) {
			mTimeOut = timeOut;
		} else {
			mTimeOut = DEFAULT_TIME_OUT;
		}

		// These fields must be set before the dialog and the thread start, since both read them.
		mType = showType;
		mPath = path;
		mUri = uri;
		mData = data;
		mCancelable = cancelable;

		if (showType == DOWNLOAD_SHOW_PERCENT) {
			showDownloadDlg(context);
		} else if (showType == DOWNLOAD_SHOW_MASK) {
			showProgress(context);
		}
		DownloadThread netConn = new DownloadThread();
		netConn.start();
	}

	/**
	 * Runs on the calling thread with the default timeout and no progress or cancel support; on
	 * failure the file at path is deleted.
	 */
	public static boolean downloadToFile(String uri, String path, boolean force) {
		boolean ret = false;
		if (path == null || uri == null) {
			return false;
		}

		File file = new File(path);
		if (!force && file.exists()) {
			return false;
		}

		if (mDebug) {
			Log.i(TAG, "now download " + uri + ", to " + path);
		}

		NetClient client = new NetClient(DEFAULT_TIME_OUT);
		ret = client.doConnect(uri, null, null, 0, path);
		if (!ret) {
			FileTools.deleteFile(path, false);
		}
		client.shutdown();
		return ret;
	}

	public void cancel() {
		mCancel = true;
	}

	/**
	 * Keeps the network work off the handler's thread and reports the result as arg1 1 or 0.
	 */
	class DownloadThread extends Thread {
		@Override
		public void run() {
			boolean ret = httpGet();
			mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DOWNLOAD_FINISHED, ret ? 1 : 0, 0));
		}
	}
}
