/*
 * Catches exceptions that no thread handles, shows the user a message and then ends the process.
 * init stores the context and app name and installs the single shared instance as the default
 * handler. On a crash the exception text is kept in a field, and a new thread with its own message
 * loop shows a dialog whose text depends on whether the crash was an OutOfMemoryError. Pressing
 * OK, or having no context at all, leads to exitApp, which calls the optional exit listener before
 * killing the process.
 */
package com.ixleria.tools.sys;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.ixleria.tools.R;
import com.ixleria.tools.ui.DialogBuilder;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    /**
     * Created when the class loads; the whole process shares this one handler.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

	/*******************interface ExitListener*******************/
    public interface ExitListener {
    	public void onExit();
    }

	/************************Common*****************************/
    private boolean mDebug = false;
    /**
     * If init was never called, this stays null and a crash exits at once without a dialog.
     */
    private Context mContext = null;
    private String mReason = null;
    private String mAppName = "";

    //exit listener
    private ExitListener mListener = null;

	/***********************************************************
     * method getInstance
	 * @return CrashHandler
     ***********************************************************/
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

	/***********************************************************
     * method init
     ***********************************************************/
    public void init(Context context, String appName) {
        mContext = context;
        mAppName = appName;
        if (null == mAppName) {
        	mAppName = "";
        }
        // This replaces any earlier default handler and does not pass the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

	/***********************************************************
     * method uncaughtException
     ***********************************************************/
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        if (null != ex) {
        	// A null throwable leaves mReason as it was, which is null unless an earlier crash set
        	// it.
        	mReason = ex.toString();
        }
        // The dialog runs on a fresh thread rather than on the thread that threw, since that
        // thread is ending its work.
        new Thread() {
            public void run() {
            	if (null != mContext) {
            		// Gives this new thread a message queue so the dialog can be shown and its
            		// button click delivered; the loop() call below then blocks the thread until
            		// exitApp ends the process.
            		Looper.prepare();
            		DialogBuilder build = new DialogBuilder(mContext);
            		build.setTitle(mContext.getString(R.string.ltools_info));
        			// Class.toString yields "class java.lang.OutOfMemoryError". The prefix is
        			// stripped so that the bare name can be searched for in the reason.
        			String className = OutOfMemoryError.class.toString();
        			if (className.indexOf("class ") == 0) {
        				className = className.substring(6);
        			}
            		if (mDebug) {
            			Log.i(TAG, "aaaa ?? " + mReason);
            			Log.i(TAG, "aaaa ?? " + className);
            		}
        			// The reason starts with the exception's class name, so an OutOfMemoryError gets
        			// the memory text.
        			if (null != mReason && mReason.contains(className)) {
        				// The app name is passed as a format argument to the string resource.
        				build.setMessage(mContext.getString(R.string.ltools_crash_memory, mAppName));
        			} else {
            			build.setMessage(mContext.getString(R.string.ltools_crash_unknown, mAppName));
        			}
        			// When a dialog is shown, this button is the only path to exitApp.
        			build.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					exitApp();
        				}
        			});
        			build.show();
        			Looper.loop();
            	} else {
            		exitApp();
            	}
            }
        }.start();
	}
	
	/**
	 * The listener runs first so it can finish its work while the process is still alive.
	 */
	private void exitApp() {
		if (null != mListener) {
			mListener.onExit();
		}
    	android.os.Process.killProcess(android.os.Process.myPid());
    	// Runs only if killProcess has not already ended the process; the status code is 10.
    	System.exit(10);
	}

	/***********************************************************
     * method setExitListener
     ***********************************************************/
	public void setExitListener(ExitListener listener) {
		// Can be set before or after init; it is read only when exitApp runs.
		mListener = listener;
	}
}
