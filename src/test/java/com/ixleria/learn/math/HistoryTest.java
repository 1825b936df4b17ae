/*
 * Checks the history calendar against a practice log that holds one entry from two months back and
 * one set finished in the test. With the count set to 1, a single right answer logs today as one
 * item at 100%. The test then checks today's mark on the drawn calendar, the level dialog that
 * opens when today is tapped, and the limits the month arrows stop at.
 */
package com.ixleria.learn.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.learn.support.LearnTools;
import com.ixleria.learn.support.LevelView;
import com.ixleria.learn.support.MonthDateView;
import com.ixleria.tools.sys.FileTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

	/**
	 * LevelView keeps mLevel private, so reflection reads it for the assertion.
	 */
	public static int level(LevelView view) throws Exception {
		Field f = LevelView.class.getDeclaredField("mLevel");
		f.setAccessible(true);
		return f.getInt(view);
	}

	@Test
	public void recordedDayOpensItsLevelAndArrowsTurnMonths() throws Exception {
		Calendar old = Calendar.getInstance();
		old.add(Calendar.MONTH, -2);
		String oldDay = new SimpleDateFormat("yyyy-MM-dd").format(old.getTime());
		LearnTools.init();
		// Written before the activity starts, at the same name MathActivity logs to, so today's
		// set is added after an older month.
		FileTools.writeFileContent(LearnTools.getUserDataPath() + "/math_record.txt",
				"{\"list\":[{\"date\":\"" + oldDay + "\",\"count\":5,\"percent\":80,\"need\":10}]}");
		new MathParams(RuntimeEnvironment.getApplication()).setMathCount(1);
		MathActivity activity = MathActivityTest.start();
		MathActivityTest.answer(activity, 0);

		activity.findViewById(R.id.btn_history).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		MonthDateView view = (MonthDateView) ((ViewGroup) calendar.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bmp = Touch.draw(view);
		float[] cell = Touch.todayCell(view);
		// Samples one pixel above the centre of today's cell, offset by 0.85 × cell[2], where a
		// recorded day shows this colour.
		assertEquals(0xff00bbff, bmp.getPixel((int) cell[0], (int) (cell[1] - cell[2] * 0.85f)));

		Touch.tap(view, cell[0], cell[1]);
		Dialog level = ShadowDialog.getLatestDialog();
		String info = ((TextView) level.findViewById(R.id.txt_info)).getText().toString();
		assertTrue(info, info.contains(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))
				&& info.contains("1" + activity.getString(R.string.lm_item)) && info.contains("100%"));
		// A single answer at 100% must give level 3.
		assertEquals(3, level((LevelView) level.findViewById(R.id.img_level)));

		int month = view.getmSelMonth();
		// Starting on the newest month, the false arrow cannot go later and only shows a toast;
		// two true taps reach the old entry's month, and a third reports the earliest page.
		Touch.tapArrow(view, false);
		assertEquals(activity.getString(R.string.llearn_last_page), ShadowToast.getTextOfLatestToast());
		Touch.tapArrow(view, true);
		Touch.tapArrow(view, true);
		assertEquals(old.get(Calendar.MONTH), view.getmSelMonth());
		Touch.tapArrow(view, true);
		assertEquals(activity.getString(R.string.llearn_first_page), ShadowToast.getTextOfLatestToast());
		assertTrue(month != view.getmSelMonth());
	}
}
