/*
 * Draws a stretched background, a board picture in the upper part and, in edit mode, a bottom bar
 * of randomly chosen stickers from StickerData that can be dragged onto the board. init loads the
 * data and the board; onSizeChanged derives the board and bar rectangles and pre-renders the bar
 * into its own bitmap. onTouchEvent tracks one dragged sticker, whose index is mMoveType and whose
 * centre is mTouchMove. save composites it onto the board bitmap as a PNG that loadBoard prefers
 * next time.
 */
package com.ixleria.learn.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixleria.tools.sys.AssetTools;
import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.ui.BitmapCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 贴纸视图，底部栏有多张小图，可以拖拽到中间的画板图上
 */
public class StickerView extends ImageView
{
	private final static String TAG = "StickerView";
	//两次刷新的阀值，避免太频繁
	private final static int REFRESH_LIMIT = 5;

	private int mWidth = 0;//整个视图的宽、高
	private int mHeight = 0;

	private Rect mRectBoard = new Rect();//画板占的区域
	private Rect mRectBar = new Rect();//bar占的整体大小
	private Paint mPaint = null;
	private Bitmap mBmpBg = null;//背景
	private Bitmap mBmpBar = null;//背景上的各个图绘制好的那一块区域
	private Bitmap mBmpBoard = null;//画板图，贴好后会保存
	private Canvas mBarCanvas = null;
	private StickerDraw[] mDemos = null;
	private float mDemoW = 0;//一个小图的宽、高
	private float mDemoH = 0;
	private float mDemoInterval = 0;
	private BitmapCache mBitmapCache = null;
	//一行有多少小图
	private int mDemoCount = 7;
	//点击、移动的起始点
	protected PointF mTouchStart = new PointF();
	protected PointF mTouchMove = new PointF();
	//当前移动
	private int mMoveType = StickerData.STICKER_NONE;
	private StickerData mData = null;

	//保存位置
	private String mSavePath = null;
	//是否在移动
	private boolean mMoveFlag = false;
	//是否编辑
	private boolean mIsEdit = true;
	private boolean mIsAsset = false;//true，是asset类型，false，是sdcard上的文件PIC
	private String mResPath = null;
	private boolean mDebug = false;
	private boolean mEncode = false;

	public StickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void init(Context context, String path, boolean isAsset, boolean encode)
	{
		mEncode = encode;
		mIsAsset = isAsset;
		mResPath = path;
		// The save file lives under the user data path and is named after the resource folder, so
		// each folder keeps its own composed board.
		mSavePath = LearnTools.getUserDataPath() + File.separatorChar + path + "_sticker.png";

		mData = new StickerData();
		if (isAsset)
		{
			mData.load(context, path, true);
		} else
		{
			// Storage folders are relative to the app data path, matching the path loadBoard
			// builds for board.png.
			mData.load(context, LearnTools.getAppDataPath() + File.separatorChar + path, false);
		}

		mPaint = new Paint();
		//背景
		mBmpBg = BitmapFactory.decodeResource(getResources(), R.drawable.learn_sticker_bg);
		//画板图
		loadBoard();
		mBitmapCache = BitmapCache.getInstance();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if (w > 0 && h > 0)
		{
			mWidth = w;
			mHeight = h;
			// Board and bar are fractions of the view. Example at 1000x600: board
			// (100,30)-(900,498), bar (100,498)-(900,594), tiles 800/7 ≈ 114.3 by 96, squared to
			// 96, leaving (800 - 7*96)/6 ≈ 21.3 pixels between tiles.
			mRectBoard.set(mWidth * 10 / 100, mHeight * 5 / 100, mWidth * 90 / 100, mHeight * 83 / 100);
			mRectBar.set(mRectBoard.left, mRectBoard.bottom, mRectBoard.right, mHeight * 99 / 100);
			mDemoW = (float) mRectBar.width() / mDemoCount;
			mDemoH = mRectBar.height();
			if (mDemoW > mDemoH)
			{
				mDemoW = mDemoH;
			} else
			{
				mDemoH = mDemoW;
			}
			mDemoInterval = (mRectBar.width() - (mDemoW * mDemoCount)) / (mDemoCount - 1);//小图之间的间隔

			// Any older bar bitmap is recycled before a new one is made for the new size.
			clear();
			// Tiles and the bar bitmap are only built for a positive size; without a bar bitmap
			// drawBar draws nothing.
			if (mDemoW > 0 && mRectBar.height() > 0)
			{
				mDemos = new StickerDraw[mDemoCount];
				for (int i = 0; i < mDemos.length; i++)
				{
					mDemos[i] = new StickerDraw();
					mDemos[i].rect.set((int) ((mDemoW + mDemoInterval) * i) + mRectBar.left, mRectBar.top, (int) ((mDemoW + mDemoInterval) * i + mDemoW) + mRectBar.left, (int) (mDemoH + mRectBar.top));
				}
				// The bar is painted once by resetBar and then copied to the screen each frame
				// instead of redrawing every tile.
				mBmpBar = Bitmap.createBitmap(mRectBar.width(), mRectBar.height(), Bitmap.Config.ARGB_8888);
				mBarCanvas = new Canvas(mBmpBar);
				resetBar();
			}
		}
	}

	private void clearBarBmp()
	{
		if (mBmpBar != null && !mBmpBar.isRecycled())
		{
			mBmpBar.recycle();
		}
		mBmpBar = null;
		mBarCanvas = null;
		System.gc();
	}

	public void clear()
	{
		clearBarBmp();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// mPaint stays null until init has run, so nothing is drawn before that.
		if (mPaint != null)
		{
			realDraw(canvas);
			super.onDraw(canvas);
		}
	}

	private void realDraw(Canvas canvas)
	{
		if (mWidth <= 0 || mHeight <= 0)
		{
			return;
		}
		// The background is stretched over the whole view; the bar and the dragged sticker appear
		// only while editing.
		canvas.drawBitmap(mBmpBg, null, new Rect(0, 0, mWidth, mHeight), mPaint);
		//画板图
		drawBoard(canvas);
		//如果是编辑状态下
		if (mIsEdit)
		{
			//底部被选区域
			drawBar(canvas);
			drawMove(canvas);
		}
	}

	private void drawBar(Canvas canvas)
	{
		if (mBmpBar == null || mBmpBar.isRecycled())
		{
			return;
		}
		canvas.drawBitmap(mBmpBar, mRectBar.left, mRectBar.top, mPaint);
	}

	/**
	 * 画中间的画板图
	 * @param canvas
	 */
	private void drawBoard(Canvas canvas)
	{
		if (mBmpBoard == null)
		{
			return;
		}
		canvas.drawBitmap(mBmpBoard, null, mRectBoard, mPaint);
	}

	/**
	 * 刷新靠下的矩形区域
	 */
	private void resetBar()
	{
		int i = 0;
		if (mDemos == null || mPaint == null)
		{
			return;
		}
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.STROKE);

		Rect rect = new Rect();
		// A new random set of indexes is drawn whenever the bar is rebuilt; with an empty list
		// every entry is null and that tile stays blank.
		Integer[] list = mData.getList(mDemoCount);
		//在底部栏画随机的小图
		for (i = 0; i < mDemos.length; i++)
		{
			StickerDraw draw = mDemos[i];
			//没有小图时序号为null
			if (draw == null || list[i] == null)
			{
				continue;
			}
			draw.setType(list[i]);

			// Tile rectangles are in view coordinates while mBarCanvas starts at the bar's
			// top-left corner, so the bar origin is subtracted.
			rect.set(draw.rect.left - mRectBar.left, draw.rect.top - mRectBar.top, draw.rect.right - mRectBar.left, draw.rect.bottom - mRectBar.top);
			Bitmap bmp = draw.getBitmap();
			if (bmp == null)
			{
				continue;
			}
			mBarCanvas.drawBitmap(bmp, null, rect, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!mIsEdit)
		{
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Touching a tile picks up its sticker and replaces any sticker already placed,
				// since only one index is kept.
				int type = StickerData.STICKER_NONE;
				for (int i = 0; i < mDemos.length; i++)
				{
					if (mDemos[i] == null)
						continue;
					//如果点中小图
					if (mDemos[i].rect.contains((int) event.getX(), (int) event.getY()))
					{
						type = mDemos[i].getType();
					}
				}
				//如果一直没找到，就判断，如果有移动的操作，在已经放置的小图基础上操作
				if (type == StickerData.STICKER_NONE)
				{
					// Without a tile hit, a drag only starts on the sticker already placed, tested
					// against its square around mTouchMove.
					if (mMoveType != StickerData.STICKER_NONE)
					{
						//判断是否点中已放置的小图
						Rect rect = getMoveRect();
						if (rect.contains((int) event.getX(), (int) event.getY()))
						{
							mMoveFlag = true;
						}
					}
				} else
				{
					mMoveType = type;
					mMoveFlag = true;
				}
				if (mMoveFlag)
				{
					mTouchStart.x = event.getX();
					mTouchStart.y = event.getY();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				if (mMoveFlag)
				{
					// Redraws only when the summed x and y distance since the last redraw exceeds
					// REFRESH_LIMIT: moving 3 right and 2 down (total 5) is ignored, 3 and 3
					// (total 6) redraws.
					if (Math.abs(mTouchMove.x - event.getX()) + Math.abs(mTouchMove.y - event.getY()) > REFRESH_LIMIT)
					{

						mTouchMove.x = event.getX();
						mTouchMove.y = event.getY();
						invalidate();
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				if (mMoveFlag)
				{
					mMoveFlag = false;

					//拖放后不在画板内，则取消这张小图
					Rect in = getMoveRect();
					if (mRectBoard.contains(in) == false)
					{
						mMoveType = StickerData.STICKER_NONE;
					}
					invalidate();
					return true;
				}
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	private Rect getMoveRect()
	{
		// The placed sticker is a tile-sized square centred on the last recorded move point.
		return new Rect((int) (mTouchMove.x - mDemoW / 2), (int) (mTouchMove.y - mDemoH / 2), (int) (mTouchMove.x + mDemoW / 2), (int) (mTouchMove.y + mDemoH / 2));
	}

	private void drawMove(Canvas canvas)
	{
		Bitmap bmp = getBitmap(mMoveType);
		if (bmp == null || bmp.isRecycled())
		{
			return;
		}
		canvas.drawBitmap(bmp, null, getMoveRect(), mPaint);
	}

	private Bitmap getBitmap(int type)
	{
		if (type == StickerData.STICKER_NONE)
		{
			return null;
		}
		if (mEncode)
		{
			// With mEncode set the cache receives LearnTools.ENCODE_KEY, otherwise the byte 0;
			// StickerDraw.getBitmap follows the same rule.
			return mBitmapCache.getBitmap(getContext(), mData.getPath(type).mPath, mData.getPath(type).mIsAsset, LearnTools.ENCODE_KEY);
		} else
		{
			return mBitmapCache.getBitmap(getContext(), mData.getPath(type).mPath, mData.getPath(type).mIsAsset, (byte) 0);
		}
	}

	void save()
	{
		// Nothing is written when no sticker is placed, so an earlier save file is left as it was.
		if (mMoveType != StickerData.STICKER_NONE)
		{
			// The composite has the board bitmap's own size, not the on-screen board size, so the
			// sticker square is mapped through convert first.
			Bitmap bmp = Bitmap.createBitmap(mBmpBoard.getWidth(), mBmpBoard.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(mBmpBoard, 0, 0, mPaint);
			Rect rect = getMoveRect();
			Rect newRect = new Rect(convert(rect.left, true), convert(rect.top, false), convert(rect.right, true), convert(rect.bottom, false));
			canvas.drawBitmap(getBitmap(mMoveType), null, newRect, mPaint);
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(mSavePath);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e)
			{
				e.printStackTrace();
				try
				{
					if (out != null) out.close();
				} catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * 规格转换对应画布图的规格
	 * @param val
	 * @param isWidth
	 * @return
	 */
	int convert(double val, boolean isWidth)
	{
		// Maps a view coordinate into board bitmap pixels. Example: board left 100 and width 800,
		// bitmap width 400, value 500 gives (500-100)*400/800 = 200. A zero-size board gives 0.
		int tmp = 0;
		if (isWidth)
		{
			if (mRectBoard.width() != 0)
			{
				tmp = (int) ((val - mRectBoard.left) * mBmpBoard.getWidth() / mRectBoard.width());
			}
		} else
		{
			if (mRectBoard.height() != 0)
			{
				tmp = (int) ((val - mRectBoard.top) * mBmpBoard.getHeight() / mRectBoard.height());
			}
		}
		return tmp;
	}

	public String getSavePath()
	{
		return mSavePath;
	}

	public void loadBoard()
	{
		// A saved composite takes priority over the original board.png, so an earlier sticker
		// stays and a new one is drawn on top of it.
		if (FileTools.isExist(mSavePath))
		{
			//载入之前存的板子图
			mBmpBoard = BitmapFactory.decodeFile(mSavePath);
		} else
		{
			//自带的板子图
			if (mIsAsset)
			{
				if (mEncode)
				{
					mBmpBoard = AssetTools.getImageFromAssetsFile(getContext(), mResPath + File.separatorChar + StickerData.BOARD_NAME, LearnTools.ENCODE_KEY);	
				} else
				{
					mBmpBoard = AssetTools.getImageFromAssetsFile(getContext(), mResPath + File.separatorChar + StickerData.BOARD_NAME);
				}
				if (mDebug)
				{
					Log.i(TAG, "now load " + mResPath + File.separatorChar + StickerData.BOARD_NAME + ", asset " + mIsAsset);
				}
			} else
			{
				String path = LearnTools.getAppDataPath() + File.separatorChar + mResPath + File.separatorChar + StickerData.BOARD_NAME;
				mBmpBoard = BitmapFactory.decodeFile(path);
			}
		}
	}

	public void reload()
	{
		// Clears the placed sticker and moves the drag point off screen before reloading, so save
		// has nothing new to write.
		mMoveType = StickerData.STICKER_NONE;
		mTouchMove.set(-1, -1);
		loadBoard();
		invalidate();
	}

	public boolean alreadySet()
	{
		return (mMoveType != StickerData.STICKER_NONE);
	}

	public void setEdit(boolean edit)
	{
		mIsEdit = edit;
	}

	/**
	 * Inner class so it can read the view's cache, data and mEncode when fetching its tile bitmap.
	 */
	class StickerDraw
	{
		int mType = StickerData.STICKER_NONE;
		Rect rect = new Rect(0, 0, 0, 0);

		public Bitmap getBitmap()
		{
			if (mEncode)
			{
				return mBitmapCache.getBitmap(getContext(), mData.getPath(mType).mPath, mData.getPath(mType).mIsAsset, LearnTools.ENCODE_KEY);	
			} else
			{
				return mBitmapCache.getBitmap(getContext(), mData.getPath(mType).mPath, mData.getPath(mType).mIsAsset, (byte) 0);
			}
		}

		public int getType()
		{
			return mType;
		}

		public void setType(int type)
		{
			mType = type;
		}

	}
}
