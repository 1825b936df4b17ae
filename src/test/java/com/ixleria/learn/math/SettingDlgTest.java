/*
 * Drives the settings dialog from the practice screen and checks what it stores and how the next
 * set follows it. One test turns on multiplication only, with limit 6 and count 3, and plays the
 * whole set. The other leaves the count empty and checks the toast and the values that remain.
 */
package com.ixleria.learn.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingDlgTest {

	private Dialog openSettings(MathActivity activity) {
		activity.findViewById(R.id.btn_setting).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsSavedAndFollowedByTheNextSet() throws Exception {
		MathActivity activity = MathActivityTest.start();
		Dialog dlg = openSettings(activity);
		ImageView mul = (ImageView) dlg.findViewById(R.id.img_mul);
		// Multiplication is off by default, so its icon starts in the normal state.
		assertEquals(R.drawable.mul_normal, shadowOf(mul.getDrawable()).getCreatedFromResId());
		// Addition and subtraction start on, so these taps turn them off, and the tap on
		// multiplication turns it on.
		dlg.findViewById(R.id.img_add).performClick();
		dlg.findViewById(R.id.img_sub).performClick();
		mul.performClick();
		assertEquals(R.drawable.mul_pressed, shadowOf(mul.getDrawable()).getCreatedFromResId());
		((EditText) dlg.findViewById(R.id.edit_limit)).setText("6");
		((EditText) dlg.findViewById(R.id.edit_count)).setText("3");
		dlg.findViewById(R.id.btn_ok).performClick();
		assertFalse(dlg.isShowing());

		MathParams params = new MathParams(activity);
		assertTrue(params.getMathMulti() && !params.getMathAdd() && !params.getMathSub() && !params.getMathDiv());
		assertEquals(6, params.getMathLimit());
		// Each sum is read before it is answered; the third answer ends the set and opens the
		// result dialog.
		for (int i = 0; i < 3; i++) {
			String[] q = ((TextView) activity.findViewById(R.id.txt_q)).getText().toString().split(" ");
			assertEquals("×", q[1]);
			// With a limit of 6, every product stays at or below 6.
			assertTrue(Integer.parseInt(q[0]) * Integer.parseInt(q[2]) <= 6);
			MathActivityTest.answer(activity, 0);
		}
		String msg = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
		assertTrue(msg, msg.contains("3 / 3"));
	}

	@Test
	public void badCountToastsAndKeepsTheNewLimit() throws Exception {
		MathActivity activity = MathActivityTest.start();
		Dialog dlg = openSettings(activity);
		((EditText) dlg.findViewById(R.id.edit_limit)).setText("7");
		((EditText) dlg.findViewById(R.id.edit_count)).setText("");
		dlg.findViewById(R.id.btn_ok).performClick();
		assertEquals(activity.getString(R.string.lm_setting_failed), ShadowToast.getTextOfLatestToast());
		MathParams params = new MathParams(activity);
		// The new limit is stored even though the empty count is rejected, so the count keeps its
		// default of 10.
		assertEquals(7, params.getMathLimit());
		assertEquals(10, params.getMathCount());
	}
}
