/*
 * Checks that the handler installed by CrashHandler shows a message naming the app. An ordinary
 * exception gets one text and an OutOfMemoryError another. Each exception is fed straight to the
 * default handler; the test then waits for the dialog by its message and ends the looper it runs
 * on. tearDown puts back the handler that was in place when the test object was made.
 */
package com.ixleria.tools.sys;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.ixleria.support.TestServer;
import com.ixleria.tools.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	/**
	 * Captured when the test object is built, before init replaces it.
	 */
	private final Thread.UncaughtExceptionHandler mDefault = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(mDefault);
	}

	/** Ends the looper of the thread that shows the dialog. */
	private static void quit(final Dialog dlg) throws Exception {
		// The dialog runs on another looper thread. Its decor view's handler is null until the
		// window is attached, so it is polled through waitFor.
		Looper l = TestServer.waitFor(new Callable<Handler>() {
			@Override
			public Handler call() {
				return dlg.getWindow().getDecorView().getHandler();
			}
		}).getLooper();
		l.quit();
		// Joins for up to 5 seconds so the next case starts after that thread has ended.
		l.getThread().join(5000);
	}

	/** The dialog's OK ends the process, so each case stops at the dialog. */
	@Test
	public void uncaughtExceptionShowsTheMatchingText() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// init must run first, because the next line calls whatever default handler is set and
		// expects it to be CrashHandler's.
		CrashHandler.getInstance().init(activity, "Learn Math");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));
		quit(TestServer.waitForMessage(activity.getString(R.string.ltools_crash_unknown, "Learn Math")));
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new OutOfMemoryError("Failed to allocate"));
		quit(TestServer.waitForMessage(activity.getString(R.string.ltools_crash_memory, "Learn Math")));
	}
}
