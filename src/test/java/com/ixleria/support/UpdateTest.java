/*
 * Tests the update check against the local HTTP server. AppUpdate.update and UpdateAgency.myUpdate
 * both lead to a confirm dialog. Its message starts with the outdate text, names version 1.1 and
 * contains the release note. The positive button downloads app.apk and starts an install intent.
 * The negative button dismisses the dialog, and AppUpdate then toasts the outdate text. With the
 * server stopped, the failure message shows instead.
 */
package com.ixleria.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private Activity mActivity;
	private String mTmp;

	@Before
	public void setUp() throws Exception {
		// Starts the server if it is not running, so a test that stopped it does not break later
		// tests.
		TestServer.start();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mTmp = mActivity.getCacheDir() + "/update/";
	}

	private Dialog waitForConfirm() throws Exception {
		// Finds the dialog by its release note, then checks the message's prefix and version part.
		Dialog dlg = TestServer.waitForMessage("New sums and stickers.");
		String msg = ((TextView) dlg.findViewById(R.id.txt_msg)).getText().toString();
		assertTrue(msg, msg.startsWith(mActivity.getString(R.string.itools_net_update_outdate))
				&& msg.contains(mActivity.getString(R.string.itools_net_update_version) + "1.1"));
		return dlg;
	}

	@Test
	public void appUpdateHearsOutdateInstallsAndLeavesAfterCancel() throws Exception {
		SupportParams params = new SupportParams(mActivity);
		params.setTmpDataPath(mTmp);
		AppUpdate.update(mActivity, params);
		// Lets 50 ms of posted main-looper work run before polling for the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		waitForConfirm().findViewById(R.id.btn_positive).performClick();
		Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(progress.findViewById(R.id.progress_bar));

		// The download runs asynchronously, so the install intent is polled for.
		Intent install = TestServer.waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(mActivity).getNextStartedActivity();
			}
		});
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must have the same byte length as the served apk.
		assertEquals(new File("stubs/updateserver/app.apk").length(), new File(install.getData().getPath()).length());

		AppUpdate.update(mActivity, params);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		waitForConfirm().findViewById(R.id.btn_negative).performClick();
		// The toast is polled until one exists, then compared with the outdate text.
		assertEquals(mActivity.getString(R.string.itools_net_update_outdate), TestServer.waitFor(new Callable<String>() {
			@Override
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		}));
	}

	@Test
	public void agencyChecksThroughTheServer() throws Exception {
		// The temp folder and the date string are passed as they stand. The same confirm dialog is
		// expected as for AppUpdate.
		UpdateAgency.myUpdate(mActivity, mTmp, "2017-01-01");
		Dialog dlg = waitForConfirm();
		dlg.findViewById(R.id.btn_negative).performClick();
		assertTrue(!dlg.isShowing());
	}

	@Test
	public void serverDownShowsTheFailure() throws Exception {
		// With the server stopped the request cannot connect. The finally block restarts the
		// server, because every test shares one server for the run.
		TestServer.stop();
		try {
			UpdateAgency.myUpdate(mActivity, mTmp, "2017-01-01");
			TestServer.waitForMessage(mActivity.getString(R.string.itools_net_update_failed));
		} finally {
			TestServer.start();
		}
	}
}
