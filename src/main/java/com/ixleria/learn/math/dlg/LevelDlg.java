/*
 * Shows a message dialog for one recorded day: its date, problems finished and correct rate as
 * text, plus a LevelView set to a level from 0 to 3 chosen from the rate. The context must be an
 * Activity because the layout is inflated through it. The title image depends on whether LangTools
 * reports Chinese.
 */
package com.ixleria.learn.math.dlg;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.learn.math.R;
import com.ixleria.learn.support.CheckRecord;
import com.ixleria.learn.support.LevelView;
import com.ixleria.learn.support.MsgDlg;
import com.ixleria.tools.sys.LangTools;

public class LevelDlg {		
	private Context mContext = null;		
	private int mWidth = 0;
	private int mHeight = 0;	
	
	/**
	 * Constructor
	 * @param context
	 * @param w
	 * @param h
	 */
	public LevelDlg(Context context, int w, int h) {
		mContext = context;	
		mWidth = w;
		mHeight = h;
		
	}// LevelDlg
	
	
	/**
	 * show dialog
	 * 
	 */
	public void showDlg(CheckRecord.DayItem item) {
		MsgDlg dlg = new MsgDlg(mContext, mWidth, mHeight);
		View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.learn_dlg_math_level, null);
		dlg.setView(view);
																					
		//Message
		String msg = mContext.getString(R.string.lm_date) + "：" + item.date + "\n" +
				mContext.getString(R.string.lm_finished) + " ：" + item.count + mContext.getString(R.string.lm_item) + "\n" +
				mContext.getString(R.string.lm_right_percent) + "：" + (int)item.percent + "%";
					
		//Level
		int level = 0;
		// The rate is cut to an int first, so 89.9 counts as 89 and gives level 1, and only an
		// exact 100 reaches level 3.
		int percent = (int)item.percent;
		if ( percent == 100 ) {
			level = 3;
		}//if
		else if ( percent >= 90 ) {
			level = 2;
		}//else if
		else if ( percent >= 80 ) {
			level = 1;
		}//else if
		else {
			level = 0;
		}//else		
									
		//Level view
		LevelView levelView = (LevelView)view.findViewById(R.id.img_level);
		TextView txt = (TextView)view.findViewById(R.id.txt_info);
		
		txt.setText(msg);
		levelView.setLevel(level);
		
		if ( LangTools.isZh() ) {
			dlg.setTitleImg(R.drawable.level_title_zh);
		}//if
		else {
			dlg.setTitleImg(R.drawable.level_title_en);
		}//else
		
		// The size is in raw pixels: a height of 1920 gives 137 px.
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight / 14);
		
		ViewGroup.LayoutParams params = levelView.getLayoutParams();
		// The view is a third of the given height high and three times that wide, so a height of
		// 1920 gives 640 by 1920 px.
		params.height = mHeight / 3;
		params.width = (params.height * 3);
		levelView.setLayoutParams(params);		
		dlg.show();
	}// showDlg
	
}// class
