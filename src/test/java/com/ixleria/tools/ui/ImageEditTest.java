/*
 * Tests the image-editing classes with Robolectric's native graphics, so bitmaps hold real pixels.
 * It covers ImgEditView opening ImgEditActivity for a square crop and handling its result, and
 * TrimView's corner drag with forced squares. It also covers ImgTools' resize, crop, rotate and
 * save. Every picture comes from picture(), red on the left half and blue on the right, so the
 * colour at an edge tells which part of the source survived. setUp gives each test a host activity
 * and a PNG path in its cache folder.
 */
package com.ixleria.tools.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixleria.learn.math.Touch;
import com.ixleria.tools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditTest {
	private Activity mHost;
	private String mPath;

	/** Left half red, right half blue. */
	static Bitmap picture(int w, int h) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// Columns below w / 2 are red: for a width of 120, columns 0 to 59 are red and 60
				// to 119 are blue.
				bmp.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
			}
		}
		return bmp;
	}

	@Before
	public void setUp() {
		mHost = Robolectric.buildActivity(Activity.class).setup().get();
		mPath = new File(mHost.getCacheDir(), "pic.png").getPath();
	}

	/** Chooses "edit" in the view's menu and opens the edit screen it asks for. */
	private ShadowActivity.IntentForResult edit(ImgEditView view) {
		view.performClick();
		// Idling lets the menu dialog lay out its list rows before a row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		list.performItemClick(list.getChildAt(2), 2, 2);
		// The view starts ImgEditActivity for a result. Robolectric records the request instead of
		// running it, so the test builds that activity itself from the intent.
		ShadowActivity.IntentForResult request = shadowOf(mHost).getNextStartedActivityForResult();
		assertEquals(ImgEditActivity.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	@Test
	public void editCropsToTheSquareFrameAndCancelKeepsThePicture() throws Exception {
		ImgEditView view = new ImgEditView(mHost, null);
		view.init(mHost, mPath, 128);
		view.setBitmap(picture(120, 80));

		ShadowActivity.IntentForResult request = edit(view);
		ActivityController<ImgEditActivity> c = Robolectric.buildActivity(ImgEditActivity.class, request.intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// OK writes the cropped picture to mPath and sets RESULT_OK.
		c.get().findViewById(R.id.btnResizeOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
		Bitmap saved = BitmapFactory.decodeFile(mPath);
		// The saved crop must be square to within a pixel and shorter than the 80-pixel source;
		// the size string is the failure message.
		assertTrue(saved.getWidth() + "x" + saved.getHeight(), Math.abs(saved.getWidth() - saved.getHeight()) <= 1 && saved.getHeight() < 80);
		// Red at the top left and blue at the top right show that the crop spans both halves of
		// the picture.
		assertEquals(Color.RED, saved.getPixel(0, 0));
		assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() - 1, 0));
		// Handing the result back loads the new file into the view at the saved width and marks
		// the view as edited.
		view.onActivityResult(request.requestCode, Activity.RESULT_OK, null);
		assertEquals(saved.getWidth(), view.getBitmap().getWidth());
		assertTrue(view.isEdit());

		Bitmap before = view.getBitmap();
		request = edit(view);
		// The file is read before the edit screen starts, so the check below proves that cancel
		// leaves it byte for byte unchanged, even after imgScale90 was pressed.
		byte[] file = Files.readAllBytes(new File(mPath).toPath());
		c = Robolectric.buildActivity(ImgEditActivity.class, request.intent).setup();
		c.get().findViewById(R.id.imgScale90).performClick();
		c.get().findViewById(R.id.btnResizeCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
		assertArrayEquals(file, Files.readAllBytes(new File(mPath).toPath()));
		view.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
		// On cancel, the view keeps the very same Bitmap object.
		assertSame(before, view.getBitmap());
	}

	@Test
	public void cornerDragWithForceSquareKeepsASquareInsideThePicture() {
		ImgTools.saveBitmap(mPath, picture(200, 100));
		TrimView trim = new TrimView(mHost, null);
		trim.setForceSquare(true);
		trim.setBitmap(mPath);
		// The source is a 2:1 picture in a 400 by 400 view. Below, the horizontal percents are
		// scaled by 400 and the vertical ones by 200, so equal w and h mean a square frame.
		trim.layout(0, 0, 400, 400);
		Touch.touch(trim, MotionEvent.ACTION_DOWN, 270, 270);
		Touch.touch(trim, MotionEvent.ACTION_MOVE, 300, 290);
		Touch.touch(trim, MotionEvent.ACTION_UP, 300, 290);
		float w = (trim.getPercentRight() - trim.getPercentLeft()) * 400;
		float h = (trim.getPercentBottom() - trim.getPercentTop()) * 200;
		// The drag from 270,270 to 300,290 ends with a frame 160 wide, and forcing square makes
		// the height match.
		assertEquals(160, w, 0.01);
		assertEquals(w, h, 0.01);
		// The frame stays inside the picture vertically.
		assertTrue(trim.getPercentTop() >= 0 && trim.getPercentBottom() <= 1);

		// Past the picture's bottom edge the frame stays square.
		Touch.touch(trim, MotionEvent.ACTION_DOWN, 290, 290);
		Touch.touch(trim, MotionEvent.ACTION_MOVE, 330, 350);
		w = (trim.getPercentRight() - trim.getPercentLeft()) * 400;
		h = (trim.getPercentBottom() - trim.getPercentTop()) * 200;
		assertEquals(170, w, 0.01);
		assertEquals(w, h, 0.01);

		// A slow drag of half a pixel per move still moves the frame.
		float left = trim.getPercentLeft();
		Touch.drag(trim, 200, 200, 205, 200);
		// Five pixels of drag move the left edge by 5 / 400 of the width, so the small steps add
		// up rather than being dropped.
		assertEquals(left + 5 / 400f, trim.getPercentLeft(), 0.0001);

		TrimView empty = new TrimView(mHost, null);
		empty.layout(0, 0, 100, 100);
		// Setting a file that doesn't exist on an empty view must not throw; no assertion follows.
		empty.setBitmap(mHost.getCacheDir() + "/none.png");
	}

	@Test
	public void imgToolsFitCropRotateAndMarkedSave() {
		Bitmap pic = picture(200, 100);
		// Fitting 200 by 100 into 50 by 50 keeps the 2:1 ratio and gives 50 by 25.
		Bitmap fit = ImgTools.resizeBitmap(pic, 50, 50, -1);
		assertEquals(50, fit.getWidth());
		assertEquals(25, fit.getHeight());
		// With 2 as the last argument, a 20 by 10 picture comes out 40 wide, twice its width,
		// rather than the 400 that fitting the box would give.
		assertEquals(40, ImgTools.resizeBitmap(picture(20, 10), 400, 400, 2).getWidth());

		// These arguments cut out the right half. The result is 100 wide, and its first column,
		// column 100 of the source, is blue.
		Bitmap crop = ImgTools.resizeBitmap(pic, 0.5f, 0f, 0.5f, 1f);
		assertEquals(100, crop.getWidth());
		assertEquals(Color.BLUE, crop.getPixel(0, 50));

		// A quarter turn swaps the sides, so 200 by 100 becomes 100 by 200.
		assertEquals(200, ImgTools.rotateBitmap(picture(200, 100), 90).getHeight());

		// Saved with true and read back through BitmapCache, the picture keeps its 200 width and
		// its red left half.
		ImgTools.saveBitmap(mPath, pic, true);
		Bitmap read = BitmapCache.getInstance().getBitmap(mPath);
		assertEquals(200, read.getWidth());
		assertEquals(Color.RED, read.getPixel(10, 10));
	}
}
