/*
 * Drives MathActivity as a user would and holds the helpers the other tests share. start waits for
 * the install step to finish. answer reads the shown sum and types its result. One test walks a
 * set of two from input check to log, result dialog and exit prompt; the other checks
 * makeQuestion's number rules directly.
 */
package com.ixleria.learn.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ixleria.learn.support.CheckRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MathActivityTest {

	/** Starts the app and waits until its data install has finished. */
	static MathActivity start() throws Exception {
		// The latest dialog after setup is taken to be the install mask; it is polled up to 500
		// times at 10 ms, about 5 s, idling the main looper each round so the install's posted
		// work can close it.
		MathActivity activity = Robolectric.buildActivity(MathActivity.class).setup().get();
		Dialog mask = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 500 && mask.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(!mask.isShowing());
		return activity;
	}

	/** Types the answer of the shown sum, plus delta, and presses OK. */
	static void answer(MathActivity activity, int delta) {
		String q = ((TextView) activity.findViewById(R.id.txt_q)).getText().toString();
		// The text is "a op b = " plus input, so a space split puts a, op and b at 0, 1 and 2. The
		// result is never negative and a division is always exact, which lets each digit index the
		// keypad and a / b give the answer.
		String[] p = q.split(" ");
		int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[2]);
		int r = p[1].equals("+") ? a + b : p[1].equals("-") ? a - b : p[1].equals("×") ? a * b : a / b;
		// A delta of 1 turns the right answer into a wrong one.
		for (char c : String.valueOf(r + delta).toCharArray()) {
			activity.findViewById(new int[] {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
					R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9}[c - '0']).performClick();
		}
		activity.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void setOfTwoIsMarkedLoggedAndShown() throws Exception {
		new MathParams(RuntimeEnvironment.getApplication()).setMathCount(2);
		MathActivity activity = start();

		// With no input, OK only toasts; no answer is counted.
		activity.findViewById(R.id.btn_ok).performClick();
		assertEquals(activity.getString(R.string.lm_input_answer), ShadowToast.getTextOfLatestToast());

		answer(activity, 0);
		assertEquals(activity.getString(R.string.lm_right), ShadowToast.getTextOfLatestToast());
		answer(activity, 1);
		assertEquals(activity.getString(R.string.lm_wrong), ShadowToast.getTextOfLatestToast());

		// After the second answer the set has ended, so the log holds one entry: 2 answers at 50%.
		CheckRecord record = new CheckRecord("math_record.txt");
		assertEquals(1, record.mList.size());
		assertEquals(2, record.mList.get(0).count);
		assertEquals(50.0, record.mList.get(0).percent, 0.001);

		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		String msg = ((TextView) dlg.findViewById(R.id.txt_msg)).getText().toString();
		// The test clock does not move between newSet and finishSet, so the duration shows zero.
		assertTrue(msg, msg.contains("50%") && msg.contains("00:00:00"));

		activity.onBackPressed();
		dlg = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.lm_exit_or_not), ((TextView) dlg.findViewById(R.id.txt_msg)).getText().toString());
		dlg.findViewById(R.id.btn_ok).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void questionsKeepTheRules() {
		// The fixed seed makes the 2000 draws repeat on every run.
		Random rand = new Random(1);
		for (char op : new char[] {'+', '-', '×', '÷'}) {
			for (int i = 0; i < 500; i++) {
				int[] q = MathActivity.makeQuestion(rand, op, 12);
				for (int n : q) {
					assertTrue(op + " " + n, n >= 0 && n <= 12);
				}
				if (op == '÷') {
					// Division must have a divisor above 0 and come out exact: answer × b == a.
					assertTrue(q[1] > 0 && q[2] * q[1] == q[0]);
				}
			}
		}
	}
}
