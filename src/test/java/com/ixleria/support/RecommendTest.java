/*
 * Tests fetching an app recommendation and showing the recommendation dialog against the local
 * HTTP server that TestServer starts. setUp starts the server if it is not already running, builds
 * an activity and gives SupportParams a temp folder. Results arrive asynchronously, so each check
 * goes through TestServer.waitFor, which idles the main looper and polls for up to 10 s. The first
 * test stores a recommended app from one endpoint, then sees an answer with no name clear it. The
 * second drives the dialog's install, browser and app-list outcomes, and the case where the
 * package is already installed.
 */
package com.ixleria.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	private Activity mActivity;
	private SupportParams mParams;

	@Before
	public void setUp() throws Exception {
		// A system property holds the running server, so repeated calls across tests reuse one
		// server.
		TestServer.start();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mParams = new SupportParams(mActivity);
		// Temp folder under the cache dir, where the recommendation's icon is downloaded.
		mParams.setTmpDataPath(mActivity.getCacheDir() + "/tmp/");
	}

	/**
	 * Polls for the next started activity and returns the first non-null intent. It throws
	 * AssertionError after 1000 tries.
	 */
	private Intent waitForStart() throws Exception {
		return TestServer.waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(mActivity).getNextStartedActivity();
			}
		});
	}

	/** The listener writes the package last. */
	@Test
	public void requestRecommendStoresTheAppAndAnAnswerWithoutNameClearsIt() throws Exception {
		mParams.setRecommendURI(TestServer.BASE + "/recommend");
		new AppUpdate(mActivity, mParams).requestRecommend();
		TestServer.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mParams.getRecommendPkg() != null;
			}
		});
		// Every field comes from the /recommend answer, and the address points back at the same
		// server.
		assertEquals("Learn Words", mParams.getRecommendName());
		assertEquals("Spelling practice for children.", mParams.getRecommendDesc());
		assertEquals("com.ixleria.learn.words", mParams.getRecommendPkg());
		assertEquals(TestServer.BASE + "/files/app.apk", mParams.getRecommendAddr());
		// The downloaded icon must have the same byte length as the served file.
		assertEquals(new File("stubs/updateserver/icon.png").length(), new File(mParams.getRecommendImgPath()).length());

		// This endpoint's answer has no name, so the test waits for the package to go back to null
		// and then expects the other fields cleared too.
		mParams.setRecommendURI(TestServer.BASE + "/update/update_server.php");
		new AppUpdate(mActivity, mParams).requestRecommend();
		TestServer.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mParams.getRecommendPkg() == null;
			}
		});
		assertNull(mParams.getRecommendName());
		assertNull(mParams.getRecommendImgPath());
	}

	@Test
	public void recommendDlgInstallsOpensTheBrowserOrShowsNothing() throws Exception {
		// A fake browser that handles VIEW for http and text/html is registered so a browser
		// intent can resolve. The activity must be added before its filter.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("http");
		filter.addDataType("text/html");
		shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(browser, filter);
		mParams.setRecommendName("Learn Words");
		mParams.setRecommendDesc("Spelling");
		mParams.setRecommendPkg("com.ixleria.learn.words");
		mParams.setRecommendAddr(TestServer.BASE + "/files/app.apk");
		mParams.setAppURI(TestServer.BASE + "/apps");
		// The folder where a downloaded apk is written.
		mParams.setDataDir(mActivity.getCacheDir() + "/apk/");

		RecommendDlg.showRecommendDlg(mParams, mActivity);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("Learn Words", ((TextView) dlg.findViewById(R.id.txt_name)).getText().toString());
		// With an .apk address, the positive button shows a progress dialog, downloads the file
		// and starts an install intent for it.
		dlg.findViewById(R.id.btn_positive).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.progress_bar) != null);
		Intent install = waitForStart();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File("stubs/updateserver/app.apk").length(), new File(install.getData().getPath()).length());

		RecommendDlg.showRecommendDlg(mParams, mActivity);
		// The address is changed after the dialog is shown and before the click. The click is
		// expected to start a view intent carrying this URL rather than a download.
		mParams.setRecommendAddr(TestServer.BASE + "/apps?from=recommend");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertEquals(TestServer.BASE + "/apps?from=recommend", waitForStart().getData().toString());

		RecommendDlg.showRecommendDlg(mParams, mActivity);
		// The neutral button opens the app list URI set above.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neutral).performClick();
		assertEquals(TestServer.BASE + "/apps", waitForStart().getData().toString());

		PackageInfo words = new PackageInfo();
		words.packageName = "com.ixleria.learn.words";
		shadowOf(mActivity.getPackageManager()).installPackage(words);
		// Once the package counts as installed, showRecommendDlg adds no dialog. The shown count
		// is compared before and after.
		int shown = ShadowDialog.getShownDialogs().size();
		RecommendDlg.showRecommendDlg(mParams, mActivity);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
