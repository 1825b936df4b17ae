/*
 * Full-screen calendar of practice records. onCreate reads the record file named by the "path"
 * extra and fills the MonthDateView with each day's count and finished percentage. A day click
 * looks that day up again in the same CheckRecord. It then shows the date, count and correct rate
 * with a level picture in a DialogBuilder dialog. The level follows the same rule as LevelDlg on
 * the rate cut to an int: exactly 100 gives 3, 90 and up gives 2, 80 and up gives 1, and anything
 * else gives 0.
 */
package com.ixleria.learn.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.tools.ui.DialogBuilder;

import java.util.ArrayList;

/**
 * Calendar activity
 *
 */
public class CountActivity extends Activity {
	private MonthDateView monthDateView = null;		
	private CheckRecord mRecord = null;
	
	private boolean mDebug = false;
		
	@Override		
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		String path = "record.txt";
		
		// If the intent has no extras, the exception is caught and the default "record.txt" is
		// used.
		try {
			//Get parameter
			Intent intent = getIntent(); 
			Bundle bundle = intent.getExtras();
			path = bundle.getString("path");
		}// try
		catch ( Exception e ) {
			e.printStackTrace();
		}// catch
		
		mRecord = new CheckRecord(path);
				
		//Display information
		Display display = getWindowManager().getDefaultDisplay(); 
		int screenW = display.getWidth();
										
		//Layout
		setContentView(R.layout.learn_activity_calendar);								
		monthDateView = (MonthDateView)findViewById(R.id.monthDateView);
		ViewGroup.LayoutParams params = monthDateView.getLayoutParams();
		// Only the width is set, to two thirds of the screen with the division first, so 1080 px
		// gives 720.
		params.width = (screenW / 3) * 2;
		monthDateView.setLayoutParams(params);
		
		//Default data
		ArrayList<MonthDateView.RecordDayItem> list = new ArrayList<MonthDateView.RecordDayItem>();
		// The list is built once in onCreate, so records saved while the activity is open do not
		// show until it is created again.
		for (int i = 0; i < mRecord.mList.size(); i++) {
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
					Toast.makeText(getApplication(), "click：" + monthDateView.getmSelDay(), Toast.LENGTH_SHORT).show();
				}
				
				//Layout                                                                                                
			    DialogBuilder builder = new DialogBuilder(CountActivity.this);   
			    
				String msg = "Date：" + item.date + "\n" +
						"Finished：" + item.count + "\n" +   
						"Correct rate：" + (int)item.percent + "%";
							
				//Level
				int level = 0;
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
				
				LinearLayout layout = null;				
				// A new layout is inflated on each click, so each dialog gets its own view tree.
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);				
				layout = (LinearLayout)inflater.inflate(R.layout.learn_dlg_level, null);
															
				//Level view
				LevelView levelView = (LevelView)layout.findViewById(R.id.img_level);
				TextView txt = (TextView)layout.findViewById(R.id.txt_msg);
				
				txt.setText(msg);
				levelView.setLevel(level);
															
				builder.setView(layout);   
			    builder.show();  
				
			}//onClickOnDate
		});// setDateClick
		
	}// onCreate
	
}// CountActivity
