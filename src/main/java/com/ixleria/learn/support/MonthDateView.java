/*
 * Draws a one-month calendar over a background bitmap in three bands: a month title with optional
 * arrows, weekday names, and a six by seven grid of days. Days found in the list from
 * setDaysHasThingList get a ring whose arc shows their finished percentage. drawDay stores the
 * cell sizes and the day table that onTouchEvent later uses to map a tap to a day, so taps resolve
 * only after a draw. Arrow taps step the month within limits set by the records and today's date.
 */
package com.ixleria.learn.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ixleria.tools.sys.LangTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MonthDateView extends View
{
	private static final int NUM_ROWS = 6;
	private static final int NUM_COLUMNS = 7;
	private static final int COLUMN_MAX = 7;
	private static final int ROW_MAX = 6;
	
	/**
	 * Selected year, month (0-based, as in Calendar) and day; the grid always shows the selected
	 * month.
	 */
	private int mSelYear;
	private int mSelMonth;
	private int mSelDay;
	
	private Paint mPaint = null;
	private int mDayColor = Color.parseColor("#000000");
	private int mSelectDayColor = Color.parseColor("#ffffff");
	private int mCurrentColor = Color.parseColor("#00bbff");
	private int mCircleColor = Color.parseColor("#ff619847");
	private int mLineColor = Color.parseColor("#cccccc");
	private int mWeekColor = Color.parseColor("#ff000000");
	private int mMonthTextColor = Color.parseColor("#ff5b402a");
    private float mMonthSize = 0.07f;
    private float mWeekSize = 0.04f;
    private float mDaySize = 0.04f;
    /**
     * Cell width and height in pixels, set on each drawDay and read by drawCircle and
     * doClickAction.
     */
    private int mColumnSize, mRowSize;
    /**
     * Day number in each [row][column] cell from the last draw; cells outside the month hold 0.
     */
    private int [] [] mDays = null;
	private int mCircleRadius = 6;
	private DateClick mListener = null;	
	private ArrayList<RecordDayItem> mData = null;
	private int mDownX = 0, mDownY = 0;
	private int mStrokeWidth = 4;
	private String[] mWeekZh = {"日", "一", "二", "三", "四", "五", "六"};
	private String[] mWeekEn = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	private String[] mMonthZh = {"一月", "二月", "三月", "四月", "五月", "六月", 
	"七月", "八月", "九月", "十月", "十一月", "十二月"};
	private String[] mMonthEn = {"January", "February", "March", "April", "May", "June", 
	"July", "August", "September", "October", "November", "December"};
	private boolean mSupportTurn = true;
	/**
	 * Hit areas of the arrows; they are set only while mSupportTurn is true, and touches are
	 * tested against them before day taps.
	 */
	private Rect mRectLeft = new Rect();
	private Rect mRectRight = new Rect();
	private Bitmap mBitmapLeft = null;
	private Bitmap mBitmapRight = null;
	private Bitmap mBitmapBg = null;
	/**
	 * Today's date, read when the view is built; used to highlight today and to restore it in
	 * setTodayToView.
	 */
	private int mCurrYear;
	private int mCurrMonth;
	private int mCurrDay;
	
	private boolean mDebug = false;
	
	private static final String TAG = "MonthDateView";
	
	private DisplayMetrics mDisplayMetrics = this.getResources().getDisplayMetrics();


	public void setSupportTurn(boolean support) {
		mSupportTurn = support;
	}
	
	public MonthDateView(Context context, AttributeSet attrs) {
	        super(context, attrs);

	        Calendar calendar = Calendar.getInstance();
	        mPaint = new Paint() ;  
	        mCurrYear = calendar.get(Calendar.YEAR);
	        mCurrMonth = calendar.get(Calendar.MONTH);
	        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
	        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	        mBitmapLeft = BitmapFactory.decodeResource(this.getResources(), R.drawable.calendar_left);
	        mBitmapRight = BitmapFactory.decodeResource(this.getResources(), R.drawable.calendar_right);
	        mBitmapBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.calendar_bg);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
        // When the parent only gives a ceiling, the view asks for 300 by 230 dp; exact or
        // unspecified specs keep the given size.
        if (heightMode == MeasureSpec.AT_MOST) {  
            heightSize = (int) (230 * mDisplayMetrics.density);  
        }  
 
        if (widthMode == MeasureSpec.AT_MOST) {  
            widthSize = (int) (300 * mDisplayMetrics.density);  
        }  
  
        setMeasuredDimension(widthSize, heightSize);  
 		
	}
	
	/**
	 * Content spans 84% of the width starting 8% in, which leaves equal 8% margins.
	 */
	public int getContentWidth() {
		return (int) (getWidth() * 0.84);
	}
	
	public int getContentX() {
		return (int) (getWidth() * 0.08);
	}
	
	public int getContentY() {
		return (int) (getHeight() * 0.33f);
	}
	
	protected void drawMonth(Canvas canvas, int start, int end) {
		int h = end - start;
		int x = getContentX();
		
		if (mSupportTurn) {
			// The arrows are squares as tall as the title band, pinned to the two content edges;
			// the title then starts one and a half arrow widths in.
			mRectLeft.set(x, start, x + h, start + h);
			mRectRight.set(getContentWidth() + x - h, start, getContentWidth() + x, start + h);
			
			x += h * 3 / 2;
			canvas.drawBitmap(mBitmapLeft, null, mRectLeft, mPaint);
			canvas.drawBitmap(mBitmapRight, null, mRectRight, mPaint);
		}
		
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(mMonthSize * getHeight());
		String monthyear;
		if (LangTools.isZh()) {
			monthyear = mMonthZh[mSelMonth];
		} else {
			monthyear = mMonthEn[mSelMonth];
		}
		mPaint.setColor(mMonthTextColor);
		// Subtracting half of ascent plus descent centres the text vertically on the band's middle
		// line.
		canvas.drawText(monthyear, x, (int) (h / 2 + start - (mPaint.ascent() + mPaint.descent()) / 2f), mPaint);
	}
	
	protected void drawWeek(Canvas canvas, int start, int end) {
		int x = getContentWidth();
		int y = end - start;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mLineColor);
		mPaint.setStrokeWidth(mStrokeWidth);
		
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setFakeBoldText(true);
		mPaint.setTextSize(mWeekSize * getHeight());
		
		int dx = x / NUM_COLUMNS;
		String week;
		String[] weekString;
		if (LangTools.isZh()) {
			weekString = mWeekZh; 
		} else {
			weekString = mWeekEn;
		}
		
		for (int i = 0; i < weekString.length; i++) {
			week = weekString[i];
			int fontWidth= (int) mPaint.measureText(week);
			int drawX = getContentX() + dx * i + (dx - fontWidth) / 2;
			int drawY = (int) (y / 2 + start - (mPaint.ascent() + mPaint.descent()) / 2f);
			if (i == 0 || i == 6) {
				mPaint.setColor(mWeekColor);
			} else {
				mPaint.setColor(mWeekColor);
			}
			canvas.drawText( week, drawX, drawY, mPaint);
		}
		mPaint.setFakeBoldText(false);
	}

	private void drawDay(Canvas canvas, int start, int end) {
		
		mColumnSize = getContentWidth() / NUM_COLUMNS;
		// Dividing by 6.5 rather than 6 leaves half a row of spare height below the six rows.
		mRowSize = (int) ((end - start) / (NUM_ROWS + 0.5f));	//second part more narrower
		int [] [] days = new int [NUM_ROWS] [NUM_COLUMNS];
		int day = 0, drawX, drawY;
		
		mPaint.setTextSize(mDaySize * getHeight());
		int monthDays = getMonthDays(mSelYear, mSelMonth);
		int offset = getFirstDayWeek(mSelYear, mSelMonth);
		if (mDebug) {
			Log.d("DateView", "DateView: month " + mSelMonth + ", day 1, week" + offset);
		}
		
		//days
		for (int i = 0; i < monthDays; i++) {
			day = i + 1;
			String dayString = "" + day;
			// offset is DAY_OF_WEEK of the 1st, 1 for Sunday to 7 for Saturday, so Sunday is
			// column 0; e.g. offset 4 puts day 1 at row 0 column 3 and day 5 at row 1 column 0. A
			// 31-day month that starts on a Saturday ends at index 36, which is row 5, the last
			// row.
			int dx = (i + offset - 1) % NUM_COLUMNS;
			int dy = (i + offset - 1) / NUM_COLUMNS;
			days[dy][dx] = day;
			drawX = (int) (dx * mColumnSize + (mColumnSize - mPaint.measureText(dayString)) 
					/ 2f) + getContentX();
			drawY = (int) (dy * mRowSize + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) 
					/ 2f + start);
			RecordDayItem item = findList(mSelYear, mSelMonth + 1, (i + 1));
			// Today's number keeps the highlight colour unless it is 100% finished, in which case
			// white text sits on the filled disc; other recorded days use the circle colour the
			// same way.
			if (dayString.equals("" + mCurrDay) && mCurrMonth == mSelMonth && mCurrYear == mSelYear) {
				if (item != null) {
					drawCircle(dy, dx, start, canvas, mCurrentColor, item.getFinished());
					if (item.getFinished() == 100) {
						mPaint.setColor(mSelectDayColor);
					} else {
						mPaint.setColor(mCurrentColor);
					}
				} else {
					mPaint.setColor(mCurrentColor);
				}
			} else if (item != null) {
				drawCircle(dy, dx, start, canvas, mCircleColor, item.getFinished());
				if (item.getFinished() == 100) {
					mPaint.setColor(mSelectDayColor);
				} else {
					mPaint.setColor(mCircleColor);
				}
			} else {
				mPaint.setColor(mDayColor);
			}
			
			canvas.drawText(dayString, drawX, drawY, mPaint);
		}
		// Stored only after the loop, so doClickAction reads the full table of the last month
		// drawn.
		mDays = days;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bands by height fraction: title 4% to 23%, weekdays 23% to 33%, days 33% to 96%.
		canvas.drawBitmap(mBitmapBg, null, new Rect(0, 0, getWidth(), getHeight()), mPaint);
		drawMonth(canvas, (int) (getHeight() * 0.04f), (int) (getHeight() * 0.23f));
		drawWeek(canvas, (int) (getHeight() * 0.23f), (int) (getHeight() * 0.33f));
		drawDay(canvas, getContentY(), (int) (getHeight() * 0.96f));
	}
	
	private RecordDayItem findList(int date_year, int date_month, int date_day) {
		// Builds a zero-padded yyyy-MM-dd key and returns the first record with that date and a
		// count above 0, or null.
		String day = String.format("%d-%02d-%02d", date_year, date_month, date_day);
		if (day != null) {
			if (mData != null && mData.size() > 0) {
				for (int i = 0; i < mData.size(); i++) {
					if (mDebug) {
						Log.i(TAG, "AAAA " + day + "?" + mData.get(i).date);
					}
					if (day.equals(mData.get(i).date) && mData.get(i).count > 0) {
						return mData.get(i);
					}
				}
				
			}
		}
		return null;
	}
	
	/**
	 * Draws a filled disc at finished 100; otherwise it draws an arc from 0 degrees that sweeps
	 * finished * 360 / 100 degrees in integer math, so 50 gives 180. The radius is a third of the
	 * row height, and the paint is left in FILL style for the text drawn next.
	 */
	private void drawCircle(int row, int column, int start, Canvas canvas, int color, int finished) {
		if (finished == 100) {
			mPaint.setStyle(Paint.Style.FILL);
		} else {
			mPaint.setStyle(Paint.Style.STROKE);
		}
		mPaint.setColor(color);
		float drawX = column * mColumnSize + mColumnSize 
				/ 2 + getContentX();
		float drawY = row * mRowSize + mRowSize / 2 + start; 
		mCircleRadius = mRowSize / 3;
		if (finished == 100) {
			canvas.drawCircle(drawX, drawY, mCircleRadius, mPaint);
		} else {
			canvas.drawArc(new RectF(drawX - mCircleRadius, drawY - mCircleRadius, drawX + mCircleRadius, drawY + mCircleRadius), 0, 
					finished * 360 / 100, false, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
	}
	@Override
	public boolean performClick() {
		return super.performClick();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) event.getX();
			mDownY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int ex = (int) event.getX(), ey = (int) event.getY();
			// The arrow areas win; otherwise a release within 10 pixels of the press on both axes
			// counts as a tap on the cell under the midpoint of the two points.
			if (mRectLeft.contains(ex, ey)) {
				onLeftClick();
			} else if (mRectRight.contains(ex, ey)) {
				onRightClick();
			} else if (Math.abs(ex - mDownX) < 10 && Math.abs(ey - mDownY) < 10) {
				performClick();
				doClickAction((mDownX + ex) / 2, (mDownY + ey) / 2);
			}
			break;
		}
		// Consumes every event, so ACTION_UP keeps arriving after ACTION_DOWN.
		return true;
	}

	private void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
	}
	
	private void doClickAction(int x, int y) {
		// Integer division by the cell size maps the point to a cell; the bounds test drops taps
		// left of or above the grid and past 6 rows or 7 columns. A blank cell selects day 0.
		int row = (y - getContentY()) / mRowSize;
		int column = (x - getContentX()) / mColumnSize;
		if (row < ROW_MAX && column < COLUMN_MAX && y >= getContentY() && x >= getContentX()) {
			if (mDebug) {
				Log.i(TAG ,"date: " + mDays[row][column] + ", " + row + ", " + column);
			}
			setSelectYearMonth(mSelYear, mSelMonth, mDays[row][column]);
			invalidate();
			
			RecordDayItem item = findList(mSelYear, mSelMonth + 1, mSelDay);
			if (mListener != null && item != null) {
				mListener.onClickOnDate(item);
			}
		}
	}

	/**
	 * Moves to the 1st of the given 0-based month and reads DAY_OF_WEEK, which is 1 for Sunday.
	 */
	int getFirstDayWeek(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, 1);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	int getMonthDays(int year, int month) {
		
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, 1);
		return cal.getActualMaximum(Calendar.DATE);
	
	}
	
	public void onLeftClick() {
		if (mData == null || mData.size() == 0) {
			Toast.makeText(this.getContext(), this.getContext()
					.getString(R.string.llearn_first_page), Toast.LENGTH_LONG).show();
			return;
		}
		// Takes the first record as the earliest; zero-padded date strings sort like the dates
		// themselves, so a first record on or after the 1st of the selected month means there is
		// no earlier page.
		String firstDay = mData.get(0).date;
		String currFirstDay = String.format("%d-%02d-%02d", mSelYear,
				mSelMonth + 1, 1);
		
		if (firstDay.compareTo(currFirstDay) >= 0) {
			Toast.makeText(this.getContext(), this.getContext()
					.getString(R.string.llearn_first_page), Toast.LENGTH_LONG).show();
		} else {
			int y = mSelYear, m = mSelMonth;
			int d = mSelDay;
			if (m == 0) {
				y = mSelYear - 1;
				m = 11;
			} else {
				// A selection on the last day of its month moves to the last day of the previous
				// month, so 30 April becomes 31 March. Otherwise the day is kept and then clamped,
				// so 30 March becomes 28 February in a common year. January moves to December of
				// the year before.
				if (getMonthDays(y, m) == d) {
					d = getMonthDays(y, m - 1);
					m --;
				} else {
					m --;
				}
			}
			d = Math.min(d, getMonthDays(y, m));
			setSelectYearMonth(y, m, d);
			invalidate();
		}

	}
	public void onRightClick() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currLastDay = simpleDateFormat.format(date);
		String dayString = String.format("%d-%02d-%02d", mSelYear,
				mSelMonth + 1, getMonthDays(mSelYear, mCurrMonth));
		
		// When today's date is not after the date string built for the selected month, there is no
		// later page. Otherwise the month steps forward with the same end-of-month and clamping
		// rules as onLeftClick, and December moves to January of the next year.
		if (currLastDay.compareTo(dayString) <= 0) {
			Toast.makeText(this.getContext(), this.getContext()
					.getString(R.string.llearn_last_page), Toast.LENGTH_LONG).show();
		} else {
			int y = mSelYear, m = mSelMonth;
			int d = mSelDay;
			if (m == 11) {
				y = mSelYear + 1;
				m = 0;
			} else {
				if (getMonthDays(y, m) == d) {
					d = getMonthDays(y, m + 1);
					m ++;
				} else {
					m ++;
				}
			}
			d = Math.min(d, getMonthDays(y, m));
			setSelectYearMonth(y, m, d);
			invalidate();
		}
	}
	
	public interface DateClick{
		 void onClickOnDate(RecordDayItem item);
	}
	/**
	 * One record per yyyy-MM-dd date string; a day is marked only if its count is above 0, and
	 * finished is a percentage where 100 draws a filled disc.
	 */
	public static class RecordDayItem{
		public String date;
		public int count;
		public int finished;
		
		public RecordDayItem(String date, int count, int finished) {
			this.date = date;
			this.count = count;
			this.finished = finished;
		}

		public int getFinished() {
			return finished;
		}
	}
	public int getmSelYear() {
		return mSelYear;
	}
	public int getmSelMonth() {
		return mSelMonth;
	}
	public int getmSelDay() {
		return mSelDay;
	}
	public void setmDaySize(float mDaySize) {
		this.mDaySize = mDaySize;
	}
	public void setDaysHasThingList(ArrayList<RecordDayItem> thingList) {
		mData = thingList;
	}
	public void setDateClick(DateClick onDateClick){
		mListener = onDateClick;
	}
	/**
	 * Returns the selection to the date read at construction, not a fresh reading of the clock.
	 */
	public void setTodayToView() {
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
		invalidate();
	}
}
