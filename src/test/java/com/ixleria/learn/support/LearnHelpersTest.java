/*
 * Checks three helpers. The first is CheckRecord's merging of several entries on one day and its
 * finished percentage. The second is how LearnTools.getTimeStr formats milliseconds. The third is
 * how StickerData loads one folder's pictures and draws distinct random indexes from its list.
 */
package com.ixleria.learn.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.tools.sys.FileTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LearnHelpersTest {

	@Test
	public void checkRecordMergesADay() {
		LearnTools.init();
		CheckRecord record = new CheckRecord("merge.txt");
		// All three adds fall on the same day and merge into one DayItem. The expected percent
		// 86.667 equals (80×10 + 100×5 + 0×0)/15.
		record.add(10, 10, 80, 20);
		record.add(5, 5, 100, 30);
		record.add(5, 0, 0, 40);
		record.save();
		CheckRecord.DayItem day = new CheckRecord("merge.txt").mList.get(0);
		assertEquals(15, day.count);
		assertEquals(15, day.duration);
		assertEquals(86.667, day.percent, 0.001);
		assertEquals(30, day.need);
		// 50 is 15 out of a need of 30. A need of 0, or a need of 10 that is smaller than 15, both
		// give 100.
		assertEquals(50, day.getFinished());
		day.need = 0;
		assertEquals(100, day.getFinished());
		day.need = 10;
		assertEquals(100, day.getFinished());
		assertNull(record.find("1999-01-01"));
	}

	@Test
	public void timeString() {
		// 3725999 ms is 3725.999 s, which is 1 h 2 min 5 s with the fraction dropped. 90000000 ms
		// gives 25 hours, so the hours do not wrap at 24.
		assertEquals("01:02:05", LearnTools.getTimeStr(3725999));
		assertEquals("25:00:00", LearnTools.getTimeStr(90000000));
	}

	@Test
	public void stickerDataLoadsItsFolderAndDrawsDistinctIndexes() throws Exception {
		LearnTools.init();
		String app = LearnTools.getAppDataPath();
		FileTools.checkDir(app + "/foods");
		FileTools.checkDir(app + "/plants");
		// board.png in the same folder is left out, and rose.png sits in another folder. Only
		// apple is loaded, so getPath(1) is out of range and returns null.
		new java.io.File(app + "/foods/apple.png").createNewFile();
		new java.io.File(app + "/foods/board.png").createNewFile();
		new java.io.File(app + "/plants/rose.png").createNewFile();
		StickerData data = new StickerData();
		data.loadFoods(RuntimeEnvironment.getApplication());
		assertEquals(1, data.mList.size());
		assertTrue(data.getPath(0) != null && data.getPath(1) == null);

		// Five extra items make six in all, so valid indexes run from 0 to 5.
		for (int i = 0; i < 5; i++) {
			data.mList.add(new StickerData.StickerItem("s" + i, false));
		}
		// Twenty rounds repeat the random draw. Asking for 4 must give 4 distinct indexes. Asking
		// for 9, more than there are items, is checked only for range.
		for (int round = 0; round < 20; round++) {
			Integer[] list = data.getList(4);
			Set<Integer> seen = new HashSet<Integer>();
			for (Integer n : list) {
				assertTrue(n >= 0 && n < 6 && seen.add(n));
			}
			for (Integer n : data.getList(9)) {
				assertTrue(n >= 0 && n < 6);
			}
		}
		data.mList.clear();
		// With an empty list the returned array's first slot is null.
		assertNull(data.getList(3)[0]);
	}
}
