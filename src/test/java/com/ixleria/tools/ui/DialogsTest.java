/*
 * Drives the app's dialogs under Robolectric by finding their views in
 * ShadowDialog.getLatestDialog() and clicking them. It covers DialogBuilder's buttons, list and
 * icon grid, HelpMask's close bar and timed close, ProgressMask's cancel, and MsgDlg. mClicks
 * collects, in order, the which value of every DialogInterface click through the shared mListener.
 * setUp builds a fresh activity before each test. Main-looper idling is needed wherever a list
 * lays out rows or work is posted.
 */
package com.ixleria.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.learn.support.MsgDlg;
import com.ixleria.tools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Activity mActivity;
	private final List<Integer> mClicks = new ArrayList<Integer>();
	private final DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mClicks.add(which);
		}
	};

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * -1, -3 and -2 are the values of DialogInterface BUTTON_POSITIVE, BUTTON_NEUTRAL and
	 * BUTTON_NEGATIVE. Other numbers add nothing, and the setters run in the order the codes are
	 * given.
	 */
	private Dialog showButtons(int... shown) {
		DialogBuilder builder = new DialogBuilder(mActivity);
		builder.setTitle("Title");
		builder.setMessage("Message");
		for (int b : shown) {
			if (b == -1) builder.setPositiveButton(android.R.string.ok, mListener);
			if (b == -3) builder.setNeutralButton(R.string.ltools_edit, mListener);
			if (b == -2) builder.setNegativeButton(android.R.string.cancel, mListener);
		}
		builder.show();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void builderButtonsReachTheirListenerAndClose() {
		int[] ids = {R.id.btn_positive, R.id.btn_neutral, R.id.btn_negative};
		// A new dialog is built each pass, because every click must close the dialog it came from.
		for (int i = 0; i < 3; i++) {
			Dialog dlg = showButtons(-1, -3, -2);
			assertEquals("Title", ((TextView) dlg.findViewById(R.id.txt_title)).getText().toString());
			assertEquals("Message", ((TextView) dlg.findViewById(R.id.txt_msg)).getText().toString());
			dlg.findViewById(ids[i]).performClick();
			assertFalse(dlg.isShowing());
		}
		// The listener receives each button's which code, so the three clicks read back as -1, -3,
		// -2.
		assertEquals(Arrays.asList(-1, -3, -2), mClicks);

		DialogBuilder again = new DialogBuilder(mActivity);
		again.setView(new View(mActivity));
		// A null listener on a button is accepted, and its click is still performed.
		again.setNegativeButton(android.R.string.cancel, null);
		again.show();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		// The same builder can show a dialog again after its earlier one was closed.
		again.show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Dialog none = showButtons();
		// With no buttons, both layout_btn and layout_line are GONE rather than shown empty.
		assertEquals(View.GONE, none.findViewById(R.id.layout_btn).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.layout_line).getVisibility());

		DialogBuilder bottom = new DialogBuilder(mActivity);
		bottom.setStyleBottom(true);
		// setStyleBottom(true) pins the dialog's window to the bottom.
		assertEquals(Gravity.BOTTOM, bottom.create().getWindow().getAttributes().gravity);
		DialogBuilder gray = new DialogBuilder(mActivity);
		gray.setView(new View(mActivity));
		// createGrayDlg(true) sets the fullscreen window flag.
		int flags = gray.createGrayDlg(true).getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void radioListShowsItsChoiceAndIconGridItsItems() {
		DialogBuilder builder = new DialogBuilder(mActivity);
		builder.setItems(new CharSequence[] {"a", "b", "c"}, DialogBuilder.LIST_TYPE_RADIO, 1, mListener);
		builder.show();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// The ListView creates its rows only on a layout pass, which runs when the main looper is
		// idled. getChildAt(2) would be null without it.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) dlg.findViewById(R.id.list);
		// Item 1, passed to setItems, starts checked.
		assertEquals(1, list.getCheckedItemPosition());
		// Tapping row 2 reports which 2 to the listener and closes the dialog, so a radio pick
		// acts at once.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(Arrays.asList(2), mClicks);
		assertFalse(dlg.isShowing());

		List<DialogBuilder.IconItem> icons = new ArrayList<DialogBuilder.IconItem>();
		icons.add(new DialogBuilder.IconItem("one", R.drawable.ltools_add));
		// An icon id of -1 leaves that item's icon hidden, as the GONE check below shows.
		icons.add(new DialogBuilder.IconItem("two", -1));
		builder = new DialogBuilder(mActivity);
		builder.setStyle(DialogBuilder.STYLE_BLACK);
		builder.setIconItems(icons, false, mListener);
		builder.show();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Asks the adapter for row 1 directly, so no layout pass is needed.
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("two", ((TextView) second.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.GONE, second.findViewById(R.id.img_icon).getVisibility());
	}

	@Test
	public void helpMaskShowsItsCloseBarAndCloses() {
		final int[] closed = {0};
		HelpMask mask = new HelpMask(mActivity);
		mask.setOnCloseClicked(new HelpMask.OnCloseListener() {
			@Override
			public void onCloseClicked() {
				closed[0]++;
			}
		});
		// Any layout works as the help content; android's two_line_list_item serves as a plain
		// one.
		mask.show(android.R.layout.two_line_list_item);
		View close = ShadowDialog.getLatestDialog().findViewById(R.id.help_close_btn);
		assertNotNull(close);
		// The close button hides the mask and calls the listener once.
		close.performClick();
		assertFalse(mask.isShowing());
		assertEquals(1, closed[0]);
		// After a manual close, waiting past the self-close time must not call the listener a
		// second time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12100));
		assertEquals(1, closed[0]);

		// Shown with false, the mask closes itself between 11 and 12.1 seconds after showing, and
		// that close also calls the listener.
		mask.show(android.R.layout.two_line_list_item, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11000));
		assertTrue(mask.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(mask.isShowing());
		assertEquals(2, closed[0]);
	}

	@Test
	public void progressMaskCancelCallsTheListener() {
		final int[] cancelled = {0};
		Dialog mask = ProgressMask.showProgressMask(mActivity, true, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelled[0]++;
			}
		});
		assertTrue(mask.isShowing());
		mask.cancel();
		// Dialog.cancel delivers the cancel through a message, so the main looper must run before
		// the listener has fired.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cancelled[0]);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void msgDlgShowsButtonsWithListenersAndOkCloses() {
		final int[] ok = {0};
		// The title size checked below is derived from the second number, 800.
		MsgDlg msg = new MsgDlg(mActivity, 480, 800);
		msg.setMessage("Hello");
		msg.setTitleTxt("Title");
		msg.setOk(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok[0]++;
			}
		});
		msg.setCancel("No", null);
		msg.setView(new View(mActivity));
		msg.show();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// 800 * 7 / 10 / 10 is 56 in integer steps (5600, 560, 56), the title size in pixels
		// expected for this dialog.
		assertEquals(800 * 7 / 10 / 10, ((TextView) dlg.findViewById(R.id.txt_title)).getTextSize(), 0.01);
		// The cancel button stays GONE in this setup, where setCancel was given a label but a null
		// listener.
		assertEquals(View.GONE, dlg.findViewById(com.ixleria.learn.support.R.id.btn_cancel).getVisibility());
		// The OK button gets no text of its own here but keeps its listener. The listener runs
		// once, and the click closes the dialog.
		dlg.findViewById(com.ixleria.learn.support.R.id.btn_ok).performClick();
		assertEquals(1, ok[0]);
		assertFalse(dlg.isShowing());
		// The same MsgDlg can be shown again after OK has closed it.
		msg.show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
