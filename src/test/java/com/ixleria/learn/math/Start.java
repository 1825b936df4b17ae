/*
 * Runs MathActivity under Robolectric as an interactive session: main starts the single test run
 * through JUnitCore, and run reads one command per line from stdin. After each command, settle
 * runs the main looper and keeps mStack in step with activities that were started or have
 * finished. Commands act on the dialog showing over the top activity when there is one, else on
 * the activity. The session ends on quit, on end of input, or when the last activity finishes. The
 * exit status is 0 only if the run succeeded.
 */
package com.ixleria.learn.math;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts MathActivity in its host, Robolectric, and plays the touch screen from lines on stdin:
 * tap ID, set ID TEXT, touch ID X Y, drag ID X1 Y1 X2 Y2, back, wait MS, screen, shot FILE, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * The last controller is the activity on screen; settle pushes and pops entries.
	 */
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * Running through JUnitCore lets the Robolectric runner supply the Android environment; each
	 * failure's trace goes to stderr.
	 */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Start.class, "run"));
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}//for
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		mStack.add(Robolectric.buildActivity(MathActivity.class).setup());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Tells the process feeding stdin that commands are now read.
		System.out.println("ready");
		String line;
		while ((line = in.readLine()) != null) {
			// A blank line splits to one empty word and is reported as an unknown command.
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("quit")) {
				break;
			}//if
			// A failing command prints its error and the session goes on; settle still runs
			// afterwards.
			try {
				doCommand(w);
			} catch (Exception e) {
				System.out.println("error: " + e);
			}//catch
			settle();
			if (mStack.isEmpty()) {
				System.out.println("the app has finished");
				break;
			}//if
		}//while
	}

	private void doCommand(String[] w) throws Exception {
		if (w[0].equals("tap")) {
			find(w[1]).performClick();
		} else if (w[0].equals("set")) {
			((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
		} else if (w[0].equals("touch")) {
			View v = find(w[1]);
			draw(v.getRootView());
			// A touch is a down and an up at the same point.
			touch(v, MotionEvent.ACTION_DOWN, w[2], w[3]);
			touch(v, MotionEvent.ACTION_UP, w[2], w[3]);
		} else if (w[0].equals("drag")) {
			View v = find(w[1]);
			draw(v.getRootView());
			float x1 = Float.parseFloat(w[2]), y1 = Float.parseFloat(w[3]);
			float x2 = Float.parseFloat(w[4]), y2 = Float.parseFloat(w[5]);
			touch(v, MotionEvent.ACTION_DOWN, "" + x1, "" + y1);
			// Ten evenly spaced moves end on the target; from (0,0) to (100,50), step 3 lands on
			// (30,15).
			for (int i = 1; i <= 10; i++) {
				touch(v, MotionEvent.ACTION_MOVE, "" + (x1 + (x2 - x1) * i / 10), "" + (y1 + (y2 - y1) * i / 10));
			}//for
			touch(v, MotionEvent.ACTION_UP, w[4], w[5]);
		} else if (w[0].equals("back")) {
			// As on a device, back closes the dialog on top before it reaches the activity.
			Dialog dlg = topDialog();
			if (dlg != null) {
				dlg.onBackPressed();
			} else {
				top().onBackPressed();
			}//else
		} else if (w[0].equals("wait")) {
			// Real time and the looper clock advance together in slices of at most 50 ms, so 120
			// runs as 50, 50 and 20.
			for (long t = Long.parseLong(w[1]); t > 0; t -= 50) {
				Thread.sleep(Math.min(t, 50));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(t, 50)));
			}//for
		} else if (w[0].equals("screen")) {
			System.out.println("[" + top().getClass().getSimpleName() + "]");
			print(top().getWindow().getDecorView(), "  ");
			Dialog dlg = topDialog();
			if (dlg != null) {
				System.out.println("[dialog]");
				print(dlg.getWindow().getDecorView(), "  ");
			}//if
			// ShadowToast keeps the last toast shown, which may come from an earlier command.
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		} else if (w[0].equals("shot")) {
			shot(w[1]);
		} else {
			System.out.println("unknown command: " + w[0]);
		}//else
	}

	private Activity top() {
		return mStack.get(mStack.size() - 1).get();
	}

	private Dialog topDialog() {
		// Searched newest first; a dialog counts when it has no owner or belongs to the top
		// activity.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog dlg = shown.get(i);
			if (dlg.isShowing() && (dlg.getOwnerActivity() == null || dlg.getOwnerActivity() == top())) {
				return dlg;
			}//if
		}//for
		return null;
	}

	/**
	 * The view of that id name (the app's, else Android's) in the dialog on top, else in the
	 * activity on top.
	 */
	private View find(String name) {
		// getIdentifier returns 0 when the name is not found, so the Android id of the same name
		// is tried next.
		int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
		if (id == 0) {
			id = top().getResources().getIdentifier(name, "id", "android");
		}//if
		View v = null;
		Dialog dlg = topDialog();
		if (dlg != null) {
			// The dialog is searched first, so an id it shares with the activity resolves to the
			// dialog's view.
			v = dlg.getWindow().getDecorView().findViewById(id);
		}//if
		if (v == null) {
			v = top().findViewById(id);
		}//if
		if (v == null) {
			throw new IllegalArgumentException("no view " + name);
		}//if
		return v;
	}

	private void touch(View v, int action, String x, String y) {
		long now = SystemClock.uptimeMillis();
		// Coordinates are relative to v, and downtime and event time are the same instant.
		MotionEvent e = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void print(View v, String indent) {
		// Hidden and gone views are skipped along with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}//if
		String name = null;
		if (v.getId() != View.NO_ID) {
			try {
				name = v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				name = null;
			}//catch
		}//if
		// A view with text prints its id name, if any, and the text; a clickable view without text
		// prints only when it has an id name. Children print at the same indent, so the output
		// stays flat.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + (name != null ? name + ": " : "") + ((TextView) v).getText());
		} else if (v.isClickable() && name != null) {
			System.out.println(indent + name + " (button)");
		}//else if
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}//for
		}//if
	}

	/**
	 * Draws a window as the screen does before it takes touches.
	 */
	private static Bitmap draw(View root) {
		// Each side is at least 1 because a bitmap cannot have zero size.
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		return bmp;
	}

	private void shot(String path) throws Exception {
		View root = top().getWindow().getDecorView();
		Bitmap bmp = draw(root);
		Canvas canvas = new Canvas(bmp);
		Dialog dlg = topDialog();
		if (dlg != null) {
			View d = dlg.getWindow().getDecorView();
			// The dialog is drawn centred over the activity; a 1080-wide root and an 800-wide
			// dialog give an x offset of 140.
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}//if
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the quality value has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + path);
	}

	/**
	 * Runs the main looper; an activity that was started is built and put on top, one that has
	 * finished is taken off.
	 */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		while (!mStack.isEmpty()) {
			// Each started intent is consumed as it is read, so the loop handles every start once.
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					// The old top is paused and stopped before the new activity is built on top of
					// it.
					mStack.get(mStack.size() - 1).pause().stop();
					mStack.add(Robolectric.buildActivity(cls, next).setup());
				} catch (ClassNotFoundException e) {
					System.out.println("cannot start " + next);
				}//catch
			} else if (top().isFinishing()) {
				// The finished activity is destroyed, and the one under it restarts and resumes.
				mStack.remove(mStack.size() - 1).pause().stop().destroy();
				if (!mStack.isEmpty()) {
					mStack.get(mStack.size() - 1).restart().resume();
				}//if
			} else {
				break;
			}//else
			// Lifecycle steps can post work, so the looper runs again before the next check.
			shadowOf(Looper.getMainLooper()).idle();
		}//while
	}
}
