/*
 * Robolectric tests of the sticker board, reached in two ways. In edit mode it opens as the reward
 * after a one-question math round. In view mode it opens from the main screen's sticker button.
 * open checks that the intent names StickerActivity, runs the activity through setup and drains
 * the main looper before the test touches anything. dragSticker works out where the first bar
 * sticker sits from the board's size and drags it with Touch.drag, so it must match the view's
 * layout percentages.
 */
package com.ixleria.learn.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixleria.learn.support.LearnTools;
import com.ixleria.learn.support.StickerActivity;
import com.ixleria.learn.support.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

	private static ActivityController<StickerActivity> open(Intent intent) {
		// buildActivity starts StickerActivity whatever the intent says, so this check is what
		// proves the previous screen really asked for the sticker board.
		assertEquals(StickerActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<StickerActivity> c = Robolectric.buildActivity(StickerActivity.class, intent).setup();
		// Runs queued main-thread work, so the view has a size and any toast has been posted
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Drags the first sticker of the bar to (x, y). */
	private static void dragSticker(StickerView v, float x, float y) {
		int w = v.getWidth(), h = v.getHeight();
		// The bar spans 10% to 90% of the width, split into 7 slots, and 83% to 99% of the height.
		// For w=1000 and h=800: barW=(900-100)/7≈114.3 and barH=792-664=128.
		float barW = (w * 90 / 100 - w * 10 / 100) / 7f, barH = h * 99 / 100 - h * 83 / 100;
		// The sticker is square, so it takes the smaller side. With the numbers above it is 114.3,
		// and the drag starts at (157.1, 721.1), the centre of the first slot.
		float size = Math.min(barW, barH);
		Touch.drag(v, w * 10 / 100 + size / 2, h * 83 / 100 + size / 2, x, y);
	}

	@Test
	public void rewardStickerDraggedOntoTheBoardIsSaved() throws Exception {
		// A count of one lets a single answer finish the round and bring up the result dialog.
		new MathParams(RuntimeEnvironment.getApplication()).setMathCount(1);
		MathActivity activity = MathActivityTest.start();
		MathActivityTest.answer(activity, 0);
		// Confirming the result dialog launches the board, which the shadow reports as the next
		// started activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("edit", false));
		ActivityController<StickerActivity> c = open(intent);
		StickerActivity sticker = c.get();
		StickerView view = (StickerView) sticker.findViewById(R.id.stickerview);
		assertTrue(view.getWidth() > 0);

		// Pressing OK with nothing placed must not close the board. It only shows the
		// take_a_sticker toast.
		sticker.findViewById(R.id.img_ok).performClick();
		assertEquals(sticker.getString(R.string.take_a_sticker), ShadowToast.getTextOfLatestToast());
		// A drop near the top-left corner is expected to be refused, while a drop at half width
		// and one third height is accepted.
		dragSticker(view, 2, 2);
		assertFalse(view.alreadySet());
		dragSticker(view, view.getWidth() / 2f, view.getHeight() / 3f);
		assertTrue(view.alreadySet());

		// The settings button asks clear_or_not, and confirming it empties the board.
		sticker.findViewById(R.id.img_setting).performClick();
		Dialog clear = ShadowDialog.getLatestDialog();
		assertEquals(sticker.getString(R.string.clear_or_not), ((TextView) clear.findViewById(R.id.txt_msg)).getText().toString());
		clear.findViewById(R.id.btn_ok).performClick();
		assertFalse(view.alreadySet());

		dragSticker(view, view.getWidth() / 2f, view.getHeight() / 3f);
		sticker.findViewById(R.id.img_ok).performClick();
		assertTrue(sticker.isFinishing());
		// The saved picture is read only after the activity has been paused, stopped and
		// destroyed.
		c.pause().stop().destroy();
		Bitmap saved = BitmapFactory.decodeFile(new File(LearnTools.getUserDataPath(), "animals_sticker.png").getPath());
		// The saved picture is expected to be 400 by 300 pixels, whatever size the view has in the
		// test.
		assertEquals(400, saved.getWidth());
		assertEquals(300, saved.getHeight());
	}

	@Test
	public void viewModeShowsTheBoardWithoutBar() throws Exception {
		// The sticker button opens the board with edit set to false.
		MathActivity activity = MathActivityTest.start();
		activity.findViewById(R.id.btn_sticker).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertFalse(intent.getBooleanExtra("edit", true));
		StickerActivity sticker = open(intent).get();
		assertEquals(sticker.getString(R.string.do_and_sticker), ShadowToast.getTextOfLatestToast());
		// In view mode OK and settings are hidden, and a drag to the same spot that is accepted in
		// edit mode places nothing.
		assertEquals(View.GONE, sticker.findViewById(R.id.img_ok).getVisibility());
		assertEquals(View.GONE, sticker.findViewById(R.id.img_setting).getVisibility());
		StickerView view = (StickerView) sticker.findViewById(R.id.stickerview);
		dragSticker(view, view.getWidth() / 2f, view.getHeight() / 3f);
		assertFalse(view.alreadySet());
	}
}
