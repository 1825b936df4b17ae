/*
 * Static helpers that feed synthetic touches to views and find tap targets inside a MonthDateView.
 * touch builds one MotionEvent stamped with the current uptime, dispatches it and recycles it. tap
 * and drag build DOWN, MOVE and UP sequences from it. draw renders a view into an ARGB bitmap.
 * todayCell and tapArrow rebuild MonthDateView's grid from its content origin, width and height.
 */
package com.ixleria.learn.math;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixleria.learn.support.MonthDateView;

import java.util.Calendar;

/**
 * Touch screen helpers for the tests.
 */
public class Touch {

	public static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The final argument is the meta state, so no modifier keys are held.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	public static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	public static void drag(View v, float x1, float y1, float x2, float y2) {
		touch(v, MotionEvent.ACTION_DOWN, x1, y1);
		// Ten evenly spaced MOVE steps, the last one on the target. From (0,0) to (100,50), step 3
		// is at (30,15).
		for (int i = 1; i <= 10; i++) {
			touch(v, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(v, MotionEvent.ACTION_UP, x2, y2);
	}

	/** Draws the view as the screen would and returns the picture. */
	public static Bitmap draw(View v) {
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	/** Centre of today's cell in the calendar's current month, as MonthDateView lays it out. */
	public static float[] todayCell(MonthDateView v) {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// The cell index is the weekday of the 1st (Sunday=0) plus day-1. If the month starts on a
		// Wednesday (DAY_OF_WEEK 4) and today is the 10th, the index is 3+9=12, which is row 1,
		// column 5.
		int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		int columnSize = v.getContentWidth() / 7;
		// Six and a half rows share the height between contentY and 96% of the view height. The
		// third value returned, rowSize/3, is a radius around the centre.
		int rowSize = (int) (((int) (v.getHeight() * 0.96f) - v.getContentY()) / 6.5f);
		return new float[] {v.getContentX() + (cell % 7) * columnSize + columnSize / 2f,
				v.getContentY() + (cell / 7) * rowSize + rowSize / 2f, rowSize / 3f};
	}

	/** Taps the left (or right) month arrow. */
	public static void tapArrow(MonthDateView v, boolean left) {
		// The arrows sit in a band from 4% to 23% of the height. Each is treated as a square of
		// side h at the left or right edge of the content.
		int start = (int) (v.getHeight() * 0.04f);
		int h = (int) (v.getHeight() * 0.23f) - start;
		float x = left ? v.getContentX() + h / 2f : v.getContentX() + v.getContentWidth() - h / 2f;
		tap(v, x, start + h / 2f);
	}
}
