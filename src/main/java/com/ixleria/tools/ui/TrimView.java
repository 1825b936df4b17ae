/*
 * An ImageView that shows a bitmap fit-centred and overlays a draggable crop rectangle, dimming
 * everything outside it. reset derives the scale and on-screen image bounds from the view size and
 * bitmap and places a centred square; it runs after setBitmap, rotate and size changes and does
 * nothing until both a size and a bitmap exist. A touch picks a corner or the inside, moves shift
 * it, and regular clamps the rectangle to the image. The getPercent methods give the edges as
 * fractions of the shown image.
 */
package com.ixleria.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("DrawAllocation")
public class TrimView extends ImageView {
	
	private static final String TAG = "TrimView";
	private static boolean mDebug = false;
	
	private Paint mPaintMask = new Paint();
	private Paint mPaintPen = new Paint();
	private Bitmap mBaseBmp = null;
	
	/**
	 * Touch position that move deltas are measured from.
	 */
	private PointF mStart = new PointF();
	
	/**
	 * Crop rectangle edges in view pixels.
	 */
	private int mTop = 0;
	private int mBottom = 0;
	private int mLeft = 0;
	private int mRight = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	
	private int mImgBaseW = 0;
	private int mImgBaseH = 0;
	/**
	 * View pixels per bitmap pixel, as FIT_CENTER draws it; set by reset.
	 */
	private double mScale = 0f;
	private int mImgX = 0;
	private int mImgY = 0;
	private int mImgW = 0;
	private int mImgH = 0;
	/**
	 * BORDER is the smallest rectangle side and the inset of the starting square; DISTANCE is the
	 * corner grab radius, measured as x distance plus y distance.
	 */
	private static final int BORDER = 30;
	private static final int DISTANCE = 50;
	
	private static final int OPT_NONE = 0;
	private static final int OPT_LEFT_TOP = 1;
	private static final int OPT_LEFT_BOTTOM = 2;
	private static final int OPT_RIGHT_TOP = 3;
	private static final int OPT_RIGHT_BOTTOM = 4;
	private static final int OPT_CENTER = 5;
	
	/**
	 * Handle dragged by the current gesture; chosen on ACTION_DOWN and kept until the next one.
	 */
	private int mOptIdx = OPT_NONE;
	private boolean mForceSquare = false;
	
	public TrimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// init paints
		mPaintMask.setAntiAlias(true);
		mPaintMask.setColor(0x88000000);
		mPaintMask.setStyle(Paint.Style.FILL);
		
		mPaintPen.setColor(0xffff0000);
		mPaintPen.setStrokeWidth(3);
	}
	
	public void setForceSquare(boolean square) {
		mForceSquare = square;
	}
	
	/**
	 * A file that fails to decode leaves mBaseBmp null, so reset returns early and the rectangle
	 * stays where it was.
	 */
	public void setBitmap(String file) {
		if (mDebug) {
			Log.i(TAG, "set Bitmap " + file);
		}
		mBaseBmp = BitmapFactory.decodeFile(file);
		setImageBitmap(mBaseBmp);
		setScaleType(ScaleType.FIT_CENTER);
		
		reset();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stored before reset, which reads them.
		mWidth = w;
		mHeight = h;
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		reset();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mDebug) {
			Log.i(TAG, "top " + mTop + ", bottom " + mBottom 
					+ ", left " + mLeft + ", right " + mRight);
		}
		
		// draw mask
		Path path = new Path();
		// The mask is two polygons that together cover the view minus the rectangle: one above it
		// and to its right, the other to its left and below it.
		path.moveTo(0, 0);
		path.lineTo(0, mTop);
		path.lineTo(mRight, mTop);
		path.lineTo(mRight, mBottom);
		path.lineTo(mWidth, mBottom);
		path.lineTo(mWidth, 0);
		path.close();
		
		canvas.drawPath(path, mPaintMask);
		
		path = new Path();
		path.moveTo(0, mTop);
		path.lineTo(mLeft, mTop);
		path.lineTo(mLeft, mBottom);
		path.lineTo(mWidth, mBottom);
		path.lineTo(mWidth, mHeight);
		path.lineTo(0, mHeight);
		path.close();
		
		canvas.drawPath(path, mPaintMask);
		
		// draw rect
		canvas.drawLine(mLeft, mTop, mRight, mTop, mPaintPen);
		canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaintPen);
		canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaintPen);
		canvas.drawLine(mRight, mTop, mRight, mBottom, mPaintPen);
	}
	
	public void reset() {
		// Nothing is fitted until the view has a size and a bitmap was decoded.
		if (mWidth == 0 || mHeight == 0 || mBaseBmp == null) {
			return;
		}
		
		mImgBaseW = mBaseBmp.getWidth();
		mImgBaseH = mBaseBmp.getHeight();
		
		// The wider aspect decides the limiting axis. Example: a 1000x500 bitmap in a 500x500 view
		// gives scale 0.5, a 500x250 image at mImgY 125.
		if (((float) mImgBaseW / mImgBaseH) > ((float) mWidth / mHeight)) {
			mScale = (double) mWidth / mImgBaseW;
		} else {
			mScale = (double) mHeight / mImgBaseH;
		}
		
		mImgW = (int) (mImgBaseW * mScale);
		mImgH = (int) (mImgBaseH * mScale);
		
		if (mDebug) {
			Log.i(TAG, "reset, in trim view, scale " + mScale + ", img " + mImgW + ", " + mImgH);
		}
		
		mImgX = (mWidth - mImgW) / 2;
		mImgY = (mHeight - mImgH) / 2;
		
		// The starting square is the shorter shown side minus BORDER at each end, at least BORDER.
		// In the example, 250 - 60 = 190, so it spans 155..345 on both axes.
		int size = mImgW > mImgH ? mImgH - 2 * BORDER : mImgW - 2 * BORDER;
		if (size < BORDER) {
			size = BORDER;
		}
		mTop = mHeight / 2 - size / 2;
		mBottom = mHeight / 2 + size / 2; 
		mLeft = mWidth / 2 - size / 2;
		mRight = mWidth / 2 + size / 2;
		
		if (mDebug) {
			Log.i(TAG, "reset, x "  + mImgX + ", y " + mImgY);
			Log.i(TAG, "after reset, top " + mTop + ", bottom " + mBottom 
					+ ", left " + mLeft + ", right " + mRight);
		}
		
		invalidate();
	}
	
	/**
	 * Picks a corner whose distance is under DISTANCE and no larger than the other three, tested
	 * left-top, right-top, left-bottom, right-bottom so a tie goes to the earlier; otherwise the
	 * inside, otherwise none.
	 */
	private int whichPoint(float x, float y) {
		if (mDebug) {
			Log.i(TAG, "x " + x + ", " + y);
		}
		float disLT = Math.abs(x - mLeft) + Math.abs(y - mTop);
		float disRT = Math.abs(x - mRight) + Math.abs(y - mTop);
		float disLB = Math.abs(x - mLeft) + Math.abs(y - mBottom);
		float disRB = Math.abs(x - mRight) + Math.abs(y - mBottom);
		
		if (disLT < DISTANCE && disLT <= disRT
				&& disLT <= disLB && disLT <= disRB) {
			return OPT_LEFT_TOP;
		}
		if (disRT < DISTANCE && disRT <= disRB
				&& disRT <= disLB && disRT <= disLT) {
			return OPT_RIGHT_TOP;
		}
		
		if (disLB < DISTANCE && disLB <= disRT
				&& disLB <= disLT && disLB <= disRB) {
			return OPT_LEFT_BOTTOM;
		}
		
		if (disRB < DISTANCE && disRB <= disRT
				&& disRB <= disLB && disRB <= disLT) {
			return OPT_RIGHT_BOTTOM;
		}
		
		if (x > mLeft && x < mRight && y > mTop && y < mBottom) {
			return OPT_CENTER;
		}
		
		return OPT_NONE;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
 		// Apart from a gone view, every event is consumed, even a down outside the rectangle.
 		if (getVisibility() == GONE) {
 			return false;
 		}
		
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		{
			mOptIdx = whichPoint(x, y);
			if (mOptIdx != OPT_NONE) {
				mStart.set(x, y);
				invalidate();
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			invalidate();
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			if (mDebug) {
				Log.i(TAG, "now move, optidx " + mOptIdx 
						+ ", top + " + mTop + ", bottom " + mBottom + ", left " + mLeft + ", right " + mRight);
			}
			
			if (mOptIdx != OPT_NONE) {
				int dstx = (int) (x - mStart.x);
				int dsty = (int) (y - mStart.y);
				
				// The rectangle moves only if it stays wholly on the image; a move that would
				// cross an edge is dropped, not shortened.
				if (mOptIdx == OPT_CENTER) {
					if (mBottom + dsty <= mImgY + mImgH && mTop + dsty >= mImgY
							&& mRight + dstx <= mImgX + mImgW && mLeft + dstx >= mImgX) {
						mTop += dsty;
						mBottom += dsty;
						mLeft += dstx;
						mRight += dstx;
					}
				} else if (mOptIdx == OPT_LEFT_TOP) {
					mTop += dsty;
					mLeft += dstx;
					if (mForceSquare) {
						// Clamped first, so squaring only shrinks a rectangle that is on the image.
						regular();
						int w = mBottom - mTop;
						int h = mRight - mLeft;
						if (mDebug) {
							Log.i(TAG, "HHH " + w + ", " + h);
						}
						// The longer side is cut to the shorter while the corner opposite the
						// dragged one stays fixed, so only the dragged corner moves.
						if (w > h) {
							w = h;
						} else {
							h = w;
						}
						
						mTop = mBottom - h;
						mLeft = mRight - w;
						
					}
				} else if (mOptIdx == OPT_LEFT_BOTTOM) {
					mLeft += dstx;
					mBottom += dsty;
					if (mForceSquare) {
						regular();
						int w = mBottom - mTop;
						int h = mRight - mLeft;
						if (mForceSquare) {
							if (w > h) {
								w = h;
							} else {
								h = w;
							}
						}
						mLeft = mRight - w;
						mBottom = mTop + h;
					}
				} else if (mOptIdx == OPT_RIGHT_TOP) {
					mTop += dsty;
					mRight += dstx;
					if (mForceSquare) {
						regular();
						int w = mBottom - mTop;
						int h = mRight - mLeft;
						if (mForceSquare) {
							if (w > h) {
								w = h;
							} else {
								h = w;
							}
						}
						mRight = mLeft + w;
						mTop = mBottom - h;
					}
				} else if (mOptIdx == OPT_RIGHT_BOTTOM) {
					mBottom += dsty;
					mRight += dstx;
					if (mForceSquare) {
						regular();
						int w = mBottom - mTop;
						int h = mRight - mLeft;
						if (mForceSquare) {
							if (w > h) {
								w = h;
							} else {
								h = w;
							}
						}
						mRight = mLeft + w;
						mBottom = mTop + h;
					}
				}
			}
			
			// Runs after every move, with or without a handle.
			regular();
			
			// Moving the start point by the whole pixels taken makes each move's delta incremental
			// rather than measured from the down position, and keeps the fraction for the next move.
			mStart.offset((int) (x - mStart.x), (int) (y - mStart.y));
			invalidate();
			
			break;
		}
		}
		
		return true;
	}
	
	/**
	 * Order matters: edges pushed past their opposite are first set back to BORDER from it, then
	 * clamped to the image, then kept at least BORDER inside the image. Example: with mImgY 125
	 * and mImgH 250, a top dragged to 100 becomes 125.
	 */
	private void regular() {
		if (mTop > mBottom - BORDER) {
			mTop = mBottom - BORDER;
		}
		if (mLeft > mRight - BORDER) {
			mLeft = mRight - BORDER;
		}
		if (mTop < mImgY) {
			mTop = mImgY;
		}
		if (mBottom > mImgY + mImgH) {
			mBottom = mImgY + mImgH;
		}
		if (mLeft < mImgX) {
			mLeft = mImgX;
		}
		if (mRight > mImgX + mImgW) {
			mRight = mImgX + mImgW;
		}
		
		if (mBottom < mImgY + BORDER) {
			mBottom = mImgY + BORDER;
		}
		if (mTop > mImgY + mImgH - BORDER) {
			mTop = mImgY + mImgH - BORDER;
		}
		if (mRight < mImgX + BORDER) {
			mRight = mImgX + BORDER;
		}
		if (mLeft > mImgX + mImgW - BORDER) {
			mLeft = mImgX + mImgW - BORDER;
		}
	}
	
	/**
	 * Before reset has set mImgH this divides by zero and gives Infinity or NaN.
	 */
	public float getPercentTop() {
		return (float) (mTop - mImgY) / mImgH;
	}
	
	public float getPercentBottom() {
		return (float) (mBottom - mImgY) / mImgH;
	}
	
	public float getPercentLeft() {
		return (float) (mLeft - mImgX) / mImgW;
	}
	
	public float getPercentRight() {
		return (float) (mRight - mImgX) / mImgW;
	}
	
	/**
	 * rotateBitmap recycles the old bitmap when it makes a rotated copy, and reset then replaces
	 * the rectangle with the starting square.
	 */
	public void rotate(int angle) {
		mBaseBmp = ImgTools.rotateBitmap(mBaseBmp, angle);
		setImageBitmap(mBaseBmp);
		
		reset();
	}
	
	/**
	 * Returns the held bitmap itself, rotated if rotate was called.
	 */
	public Bitmap getBitmap() {
		return mBaseBmp;
	}
}
