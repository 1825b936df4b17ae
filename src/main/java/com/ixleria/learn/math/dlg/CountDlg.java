/*
 * Shows a calendar dialog of the daily practice records kept in math_record.txt. showDlg reloads
 * the record file, turns each day into a calendar entry with its count and finished percentage,
 * and passes a clicked day to a LevelDlg that the constructor builds once and every click reuses.
 */
package com.ixleria.learn.math.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixleria.learn.math.R;
import com.ixleria.learn.support.CheckRecord;
import com.ixleria.learn.support.MonthDateView;

import java.util.ArrayList;

public class CountDlg {
	private MonthDateView monthDateView = null;		
	private CheckRecord mRecord = null;
	private Context mContext = null;
	private Dialog mDialog = null;
	private LevelDlg mLevelDlg = null;
	private int mWidth;
	private int mHeight;	

	private boolean mDebug = false;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param w
	 * @param h
	 */
	public CountDlg(Context context, int w, int h) {
		mContext = context;
		mWidth = w;
		mHeight = h;
		mLevelDlg = new LevelDlg(context, w, h);
		
	}// CountDlg

	/**
	 * show dialog
	 * 
	 */
	public void showDlg() {
		String path = "math_record.txt";
		// A new CheckRecord is made on each call, so days saved since the last showing appear.
		mRecord = new CheckRecord(path);
		monthDateView = new MonthDateView(mContext, null);					
		ArrayList<MonthDateView.RecordDayItem> list = new ArrayList<MonthDateView.RecordDayItem>();
		for (int i = 0; i < mRecord.mList.size(); i++) {
			// The third value comes from getFinished: 100 when need is zero or less or count
			// exceeds need, else count*100/need, so 15 of 20 gives 75.
			MonthDateView.RecordDayItem item = new MonthDateView.RecordDayItem(
					mRecord.mList.get(i).date,
					mRecord.mList.get(i).count,
					mRecord.mList.get(i).getFinished());
			list.add(item);
		}// for
		monthDateView.setDaysHasThingList(list);
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate(MonthDateView.RecordDayItem baseItem) {
				CheckRecord.DayItem item = mRecord.find(baseItem.date);
				if ( mDebug ) {
					Toast.makeText(mContext, "click：" + monthDateView.getmSelDay(), Toast.LENGTH_SHORT).show();
				}//if
				mLevelDlg.showDlg(item);
			}// onClickOnDate
		});// setDateClick
		mDialog = new Dialog(mContext, R.style.LToolsDimBgDlg);//创建Dialog并设置样式主题  
		mDialog.setContentView(monthDateView);	
		ViewGroup.LayoutParams params = monthDateView.getLayoutParams();
		// The division runs before the multiplication, so a 1080 by 1920 size gives 720 by 1536.
		params.width = (mWidth / 3) * 2;
		params.height = (mHeight / 10) * 8;
		monthDateView.setLayoutParams(params);
		mDialog.show();
	}// showDlg

}// class
