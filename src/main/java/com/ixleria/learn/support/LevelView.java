/*
 * Draws three star cells across the view, filling the first mLevel from the full-star bitmap and
 * the rest from the empty one; setLevel stores the level and asks for a redraw.
 */
package com.ixleria.learn.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LevelView extends ImageView {

	private int mLevel = 0;
	private Bitmap mBmpFull = null;
	private Bitmap mBmpEmpty = null;
	private Paint mPaint = null;
	
	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBmpFull = BitmapFactory.decodeResource(getResources(), R.drawable.learn_star_full);
		mBmpEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.learn_star_empty);
	}
	
	public void setLevel(int level) {
		mLevel = level;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Each cell is a square a third of the width; a level of 0 or less leaves all empty, and 3
		// or more fills all.
		int width = getWidth() / 3;
		for (int i = 0; i < 3; i++) {
			if (i < mLevel) {
				canvas.drawBitmap(mBmpFull, null, new Rect(i * width, 0, (i + 1) * width, width), mPaint);
			} else {
				canvas.drawBitmap(mBmpEmpty, null, new Rect(i * width, 0, (i + 1) * width, width), mPaint);
			}
		}
	}
	
}
