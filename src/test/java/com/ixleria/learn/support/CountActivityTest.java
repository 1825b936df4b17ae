/*
 * Builds a CountActivity from a record saved today, taps today's cell on its calendar and checks
 * the dialog that opens. NATIVE graphics mode is set so that real drawing takes place. The dialog
 * is expected to show the day's values and a level. The test then measures the calendar with an
 * unbounded spec to check its natural size in dp.
 */
package com.ixleria.learn.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixleria.learn.math.HistoryTest;
import com.ixleria.learn.math.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountActivityTest {

	@Test
	public void recordedDayShowsItsLevel() throws Exception {
		LearnTools.init();
		CheckRecord record = new CheckRecord("reading_log.txt");
		// This adds one entry for today, so today's cell has something to show.
		record.add(60, 10, 90, 20);
		record.save();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountActivity.class);
		// The extra names the same file the record was saved to.
		intent.putExtra("path", "reading_log.txt");
		CountActivity activity = Robolectric.buildActivity(CountActivity.class, intent).setup().get();
		// Drains the main looper so the activity's setup work finishes before the view is read.
		shadowOf(Looper.getMainLooper()).idle();
		MonthDateView view = (MonthDateView) activity.findViewById(R.id.monthDateView);
		// The view is drawn into a bitmap once before todayCell reads its content origin and
		// width.
		Touch.draw(view);
		float[] cell = Touch.todayCell(view);
		Touch.tap(view, cell[0], cell[1]);

		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		View content = dlg.findViewById(R.id.layout_content);
		String msg = ((TextView) content.findViewById(R.id.txt_msg)).getText().toString();
		// The message is passed as the assertion text so a failure prints it. The expected text
		// uses a full-width colon.
		assertTrue(msg, msg.contains("Finished：10") && msg.contains("90%"));
		assertEquals(2, HistoryTest.level((LevelView) dlg.findViewById(R.id.img_level)));

		// An AT_MOST spec with a huge bound lets the view pick its own size, expected to be 300 by
		// 230 dp scaled by the screen density.
		int wrap = View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST);
		view.measure(wrap, wrap);
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals((int) (300 * density), view.getMeasuredWidth());
		assertEquals((int) (230 * density), view.getMeasuredHeight());
	}
}
