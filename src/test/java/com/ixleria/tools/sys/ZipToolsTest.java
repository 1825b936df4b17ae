/*
 * Tests ZipTools on zips that the zip helper builds on the fly in the activity's cache folder.
 * Each file entry in them holds "text of" plus its own name. Covers unzipping nested and non-ASCII
 * names, refusing an entry that climbs out of the target, and a static cancel. Also covers the
 * asynchronous installZipData with its callback, and SysTools copying a packaged drawable.
 */
package com.ixleria.tools.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.ixleria.support.TestServer;
import com.ixleria.tools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipToolsTest {
	private Activity mActivity;
	private File mDir;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mDir = mActivity.getCacheDir();
	}

	/** A zip of the given entries; a name ending in / is a folder. */
	private File zip(String name, String... entries) throws Exception {
		File file = new File(mDir, name);
		// ZipOutputStream writes entry names as UTF-8 by default, which the non-ASCII case relies
		// on.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (String entry : entries) {
			out.putNextEntry(new ZipEntry(entry));
			// Folder entries, named with a trailing slash, carry no data.
			if (!entry.endsWith("/")) {
				// Putting the entry's name in its text lets each check prove that a file landed at
				// the matching path.
				out.write(("text of " + entry).getBytes("UTF-8"));
			}
			out.closeEntry();
		}
		out.close();
		return file;
	}

	@Test
	public void unzipWritesFilesAndFoldersAndRefusesEntriesOutside() throws Exception {
		String out = new File(mDir, "out").getPath();
		// deep/c/d.txt has no folder entries before it, so unzipping must create deep and deep/c
		// itself.
		assertTrue(ZipTools.unzipFile(zip("ok.zip", "a.txt", "sub/", "sub/b.txt", "deep/c/d.txt"), out));
		assertEquals("text of sub/b.txt", FileTools.readFileContent(out + "/sub/b.txt"));
		assertEquals("text of deep/c/d.txt", FileTools.readFileContent(out + "/deep/c/d.txt"));

		String names = new File(mDir, "names").getPath();
		assertTrue(ZipTools.unzipFile(zip("names.zip", "加法.txt", "题目/减法.txt", "题目/é/"), names));
		assertEquals("text of 题目/减法.txt", FileTools.readFileContent(names + "/题目/减法.txt"));
		// A folder entry with no file in it must still appear as a folder.
		assertTrue(new File(names, "题目/é").isDirectory());

		String bad = new File(mDir, "bad").getPath();
		// The ../evil.txt entry would land beside the target. The unzip fails, writes nothing
		// there and leaves no target folder, even though a.txt comes first in the zip.
		assertFalse(ZipTools.unzipFile(zip("bad.zip", "a.txt", "../evil.txt"), bad));
		assertFalse(new File(mDir, "evil.txt").exists());
		assertFalse(new File(bad).exists());
	}

	@Test
	public void installZipDataAfterACancelAndForAMissingZip() throws Exception {
		File file = zip("data.zip", "x.txt");
		// The cancel is static and takes effect on the next unzipStream, which fails. The
		// installZipData below still succeeds, so the cancel does not carry over to it.
		ZipTools.cancelUnzip();
		assertFalse(ZipTools.unzipStream(new java.io.FileInputStream(file), new File(mDir, "cancelled").getPath()));

		final List<Integer> results = new ArrayList<Integer>();
		ZipTools tools = new ZipTools();
		// Callback results go into results in arrival order; first reads entry 0, or null while
		// the list is empty.
		tools.setCallback(new ZipTools.ZipCallback() {
			@Override
			public void onUnzipFinished(int type) {
				results.add(type);
			}
		});
		Callable<Integer> first = new Callable<Integer>() {
			@Override
			public Integer call() {
				return results.isEmpty() ? null : results.get(0);
			}
		};
		// installZipData returns before the unzip ends, and the outcome arrives later through
		// onUnzipFinished.
		tools.installZipData(mActivity, file.getPath(), new File(mDir, "installed").getPath(), true);
		assertEquals(ZipTools.ZIP_TYPE_SUCCESS, (int) TestServer.waitFor(first));
		assertTrue(new File(mDir, "installed/x.txt").exists());

		results.clear();
		tools.installZipData(mActivity, new File(mDir, "missing.zip").getPath(), new File(mDir, "none").getPath(), true);
		// A missing zip reports ZIP_TYPE_FAILED, and the dialog shown last must be closed by then.
		assertEquals(ZipTools.ZIP_TYPE_FAILED, (int) TestServer.waitFor(first));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// An empty stream is not a valid zip and gives false.
		assertFalse(ZipTools.unzipStream(new ByteArrayInputStream(new byte[0]), new File(mDir, "empty").getPath()));
	}

	@Test
	public void installFileDataCopiesAPackagedResource() {
		String path = new File(mDir, "none.png").getPath();
		// Copies the packaged drawable ltools_none to path. Decoding the file back as an image of
		// width 8 shows the copy is whole.
		assertTrue(SysTools.installFileData(mActivity, R.drawable.ltools_none, path));
		assertEquals(8, BitmapFactory.decodeFile(path).getWidth());
	}
}
