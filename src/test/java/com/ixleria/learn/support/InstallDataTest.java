/*
 * Calls InstallData.checkInstall three times for "animals" and records each callback result. The
 * first call installs and reports true. The second, with the stored version unchanged, reports
 * false. The third, after the stored version is reset to 0, reports true again. The test then
 * compares one copied file with its bundled asset and counts the installed folder.
 */
package com.ixleria.learn.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixleria.tools.sys.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallDataTest {

	@Test
	public void copiesAppDataOnceThenOnlyAfterAVersionChange() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LearnTools.init();
		Params params = new Params(activity);
		final List<Boolean> results = new ArrayList<Boolean>();
		InstallData.CheckCallback callback = new InstallData.CheckCallback() {
			@Override
			public void onFinished(boolean isUpdate) {
				results.add(isUpdate);
			}
		};
		InstallData install = new InstallData(activity, params, callback);
		// Each pass waits up to 500×10 ms for its callback and idles the main looper on every
		// tick. It moves on as soon as results grows to i+1.
		for (int i = 0; i < 3; i++) {
			if (i == 2) {
				// Resetting the stored version code before the third check makes the installed
				// data look outdated.
				params.setVersionCode(0);
			}
			install.checkInstall("animals");
			for (int t = 0; t < 500 && results.size() == i; t++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		assertEquals("[true, false, true]", results.toString());

		File board = new File(LearnTools.getAppDataPath(), "animals/board.png");
		InputStream in = activity.getAssets().open("appdata/animals/board.png");
		// The buffer is sized from the copied file, and a single read of the asset must fill it
		// exactly before the bytes are compared.
		byte[] bundled = new byte[(int) board.length()];
		assertEquals(bundled.length, in.read(bundled));
		assertArrayEquals(bundled, Files.readAllBytes(board.toPath()));
		// The installed folder is expected to hold exactly 5 entries.
		assertEquals(5, new File(LearnTools.getAppDataPath(), "animals").list().length);
	}
}
