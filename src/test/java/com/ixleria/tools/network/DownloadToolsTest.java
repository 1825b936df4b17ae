/*
 * Checks DownloadTools against the shared test server and against one small local server of its
 * own. setUp starts the server and builds an activity. It also builds a DownloadTools whose
 * callback appends each {status, data} pair to mResults. Each check clears that list, starts
 * doDownload and polls the first entry through TestServer.waitFor. The data number passed in comes
 * back in the callback, so each check can tell which call a result belongs to. Dialog kinds, a
 * /download path, immediate failures, cancels before and during streaming, a missing file and the
 * blocking downloadToFile are covered.
 */
package com.ixleria.tools.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ixleria.support.TestServer;
import com.ixleria.tools.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadToolsTest {
	private Activity mActivity;
	private final List<int[]> mResults = new ArrayList<int[]>();
	private DownloadTools mTools;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mTools = new DownloadTools(new DownloadTools.DownloadCallback() {
			@Override
			public void onCallback(int status, Object data) {
				// The cast needs every call to pass an int as data, which all calls here do.
				// Results are kept in arrival order, so index 0 is the first callback.
				mResults.add(new int[] {status, (Integer) data});
			}
		});
	}

	/** Downloads and returns {status, data} of the callback. */
	private int[] download(String uri, String path, int type, int data) throws Exception {
		mResults.clear();
		// The flags true, -1 and true are the same for every call through this helper; only the
		// URI, path, type and data vary.
		mTools.doDownload(mActivity, TestServer.BASE + uri, path, type, true, -1, true, data);
		return result();
	}

	private int[] result() throws Exception {
		return TestServer.waitFor(new Callable<int[]>() {
			@Override
			public int[] call() {
				// Gives null while the list is empty, then the first callback's pair. mResults has
				// to be cleared before each download so an older pair is not picked up.
				return mResults.isEmpty() ? null : mResults.get(0);
			}
		});
	}

	private static byte[] served(String name) throws Exception {
		// The expected bytes come from stubs/updateserver, a path relative to the directory the
		// tests run in.
		return Files.readAllBytes(new File("stubs/updateserver", name).toPath());
	}

	@Test
	public void doDownloadWithPercentDialogMaskOrNothing() throws Exception {
		int[] types = {DownloadTools.DOWNLOAD_SHOW_PERCENT, DownloadTools.DOWNLOAD_SHOW_MASK, DownloadTools.DOWNLOAD_SHOW_NONE};
		for (int type : types) {
			// Each type writes its own file, so a file left from an earlier pass cannot satisfy
			// the byte check.
			String path = mActivity.getCacheDir() + "/dl" + type + ".apk";
			// Counted before the call so the NONE pass can show that no dialog was added.
			int shown = ShadowDialog.getShownDialogs().size();
			mResults.clear();
			mTools.doDownload(mActivity, TestServer.BASE + "/files/app.apk", path, type, true, -1, true, 7);
			// For DOWNLOAD_SHOW_NONE this is still the dialog from the MASK pass, because the loop
			// runs PERCENT, MASK, NONE. The isShowing check below then looks at that already
			// finished dialog.
			Dialog dlg = ShadowDialog.getLatestDialog();
			if (type == DownloadTools.DOWNLOAD_SHOW_NONE) {
				assertEquals(shown, ShadowDialog.getShownDialogs().size());
			} else {
				// Only the percent dialog holds a progress_bar view; the mask dialog must not have
				// one.
				assertEquals(type == DownloadTools.DOWNLOAD_SHOW_PERCENT, dlg.findViewById(R.id.progress_bar) != null);
			}
			assertArrayEquals(new int[] {DownloadTools.DOWNLOAD_SUCCESS, 7}, result());
			// The dialog must already be closed by the time the success callback is seen.
			assertFalse(dlg.isShowing());
			assertArrayEquals(served("app.apk"), Files.readAllBytes(new File(path).toPath()));
		}
	}

	@Test
	public void redirectCancelAndMissingFile() throws Exception {
		String path = mActivity.getCacheDir() + "/dl.apk";
		// The /download path must deliver the same bytes as /files/app.apk, which the next line
		// checks.
		assertEquals(DownloadTools.DOWNLOAD_SUCCESS, download("/download/app.apk", path, 2, 1)[0]);
		assertArrayEquals(served("app.apk"), Files.readAllBytes(new File(path).toPath()));

		mResults.clear();
		// These results are read without waiting, so both calls must report DOWNLOAD_FAILED before
		// they return, in call order. The first call has false as its fifth argument and the
		// second has a null URI.
		mTools.doDownload(mActivity, TestServer.BASE + "/files/app.apk", path, 0, false, -1, true, 2);
		mTools.doDownload(mActivity, null, path, 0, true, -1, true, 5);
		assertArrayEquals(new int[] {DownloadTools.DOWNLOAD_FAILED, 2}, mResults.get(0));
		assertArrayEquals(new int[] {DownloadTools.DOWNLOAD_FAILED, 5}, mResults.get(1));

		mResults.clear();
		mTools.doDownload(mActivity, TestServer.BASE + "/files/app.apk", path, 0, true, -1, true, 3);
		// Cancelling right after the start must give DOWNLOAD_CANCELED with the call's data and
		// leave no file at path.
		mTools.cancel();
		assertArrayEquals(new int[] {DownloadTools.DOWNLOAD_CANCELED, 3}, result());
		assertFalse(new File(path).exists());

		// A body of unknown length, cancelled between its two chunks.
		final CountDownLatch more = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back when the URI is built.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// A length of 0 makes HttpServer send the body chunked with no Content-Length, so
				// the download cannot know the size.
				ex.sendResponseHeaders(200, 0);
				OutputStream out = ex.getResponseBody();
				out.write(new byte[100]);
				out.flush();
				try {
					// Holds back the second chunk until the test has cancelled, for at most 10
					// seconds. An interrupt just lets the handler go on.
					more.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				out.write(new byte[100]);
				out.close();
			}
		});
		chunked.start();
		final File file = new File(path);
		mResults.clear();
		mTools.doDownload(mActivity, "http://127.0.0.1:" + chunked.getAddress().getPort() + "/", path, 2, true, -1, true, 6);
		// Waits for the first 100 bytes to reach the file, so the cancel lands while the body is
		// still streaming.
		TestServer.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return file.length() > 0;
			}
		});
		mTools.cancel();
		// Released after cancel so the handler finishes its response instead of waiting out its
		// timeout before stop.
		more.countDown();
		assertArrayEquals(new int[] {DownloadTools.DOWNLOAD_CANCELED, 6}, result());
		assertFalse(file.exists());
		chunked.stop(0);

		// A path the server doesn't have must fail and leave nothing at path.
		assertEquals(DownloadTools.DOWNLOAD_FAILED, download("/files/missing.apk", path, 2, 4)[0]);
		assertFalse(new File(path).exists());
	}

	@Test
	public void downloadToFileOnTheCallingThread() throws Exception {
		String path = mActivity.getCacheDir() + "/icon.png";
		// downloadToFile is static, blocks, and answers with a boolean instead of using the
		// callback.
		assertTrue(DownloadTools.downloadToFile(TestServer.BASE + "/files/icon.png", path, false));
		assertArrayEquals(served("icon.png"), Files.readAllBytes(new File(path).toPath()));
		// With false as the last argument, a second download to a path that now holds a file
		// returns false.
		assertFalse(DownloadTools.downloadToFile(TestServer.BASE + "/files/icon.png", path, false));
		// With true and a missing remote file the call fails, and the file left by the earlier
		// calls is gone afterwards.
		assertFalse(DownloadTools.downloadToFile(TestServer.BASE + "/files/missing.png", path, true));
		assertFalse(new File(path).exists());
	}
}
