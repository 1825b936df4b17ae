package com.ixleria.learn.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The per-day practice log, stored as {"list":[...]} under the user data path.
 */
public class CheckRecord {			
	//Day List
	public ArrayList<DayItem> mList = new ArrayList<DayItem>();
	
	//File name
	private String mPath = null;
			
	/**
	 * Day record item
	 */
	public class DayItem {
		public String date;
		public int count;
		public int duration;
		public double percent;
		public int need;
		
		/**
		 * parse from JSon
		 * 
		 * @param obj
		 * @return
		 */
		public boolean fromJson(JSONObject obj) {
			boolean rc = false;		
			clear();
			
			if ( obj != null ) {
				try {
					if ( obj.has("count") == true ) {
						count = obj.getInt("count");
					}//if
					
					if ( obj.has("duration") == true ) {
						duration = obj.getInt("duration");			
					}//if
					
					if ( obj.has("date") == true ) {
						date = obj.getString("date");
					}//if
					
					if ( obj.has("percent") == true ) {
						percent = obj.getDouble("percent");
					}//if
					
					if ( obj.has("need") == true ) {
						need = obj.getInt("need");
					}//if
					
					rc = true;
				}//try 
				catch (JSONException e) {
					e.printStackTrace();
				}//catch
			}//if
			
			return rc;
		}// fromJson
		
		/**
		 * clear
		 */
		private void clear() {
			// -1 and null mean "absent": toJson leaves such fields out, and fromJson keeps them
			// for keys that are missing.
			date = null;
			count = -1;
			percent = -1;			
			duration = -1;
			need = -1;
		}// clear
		
		/**
		 * to JSon
		 * @return
		 */
		public Object toJson() {
			JSONObject obj = new JSONObject();
			
			try {
				if  ( date != null ) {
					obj.put("date", date);
				}//if
				
				if ( count != -1 ) {
					obj.put("count", count);
				}//if
				
				if ( percent != -1 ) {
					obj.put("percent", percent);
				}//if
				
				if ( duration != -1 ) {
					obj.put("duration", duration);
				}//if
				
				if ( need != -1 ) {
					obj.put("need", need);
				}//if
			}// try
			catch (JSONException e) {
				e.printStackTrace();
			}//catch
			
			return obj;
		}// toJson
		
		/**
		 * Get level
		 * @return
		 */
		public int getLevel() {
			//normal
			int level = 0;
			
			// The bands are below 80 -> 0, 80 to under 90 -> 1, 90 to under 100 -> 2, and 100 or
			// more -> 3.
			if ( percent < 80 ) {
				level = 0;
			}//if
			else if ( percent >= 80 && percent < 90 ) {
				level = 1;
			}//else if
			else if ( percent >= 90 && percent < 100 ) {
				level = 2;
			}//else if
			else {
				level = 3;
			}//else
			
			return level;
		}// getLevel
		
		/**
		 * Get percent of finished
		 * 
		 * @return
		 */
		public int getFinished() {
			// With no goal set (need <= 0), or a goal already exceeded, the result is 100.
			// Otherwise it is integer percent: count 15 with need 20 gives 75.
			if ( need <= 0 || count > need ) {
				return 100;
			}//if
			
			return (count * 100) / need;
		}// getFinished
		
	}// DayItem
	
	/**
	 * Constructor
	 * 
	 * @param path
	 */
	public CheckRecord(String path) {
		// Unlike BaseData, there is no fallback to the app data path. A missing file just leaves
		// the list empty.
		mPath = LearnTools.getUserDataPath() + File.separatorChar + path;		
		load();
		
	}// CheckRecord
	
	/**
	 * Load
	 */
	private boolean load() {
		boolean rc = false;
		
		mList.clear();				
		File file = new File(mPath);
		if ( ! file.exists() || file.isDirectory()) {
			return rc;
		}//if
		
		try {
			FileInputStream fin = new FileInputStream(file);
			int length = (int) file.length();			
			byte[] buffer = new byte[length + 1];			
			fin.read(buffer);
			fin.close();
			
			String str = new String(buffer);
			JSONObject obj = new JSONObject(str);
			JSONArray array = null;
			
			if ( obj.has("list") == true ) {
				array = obj.getJSONArray("list");
				int size = array.length();
				JSONObject json = null;
				for (int i=0; i < size; i++) {  
					DayItem item = new DayItem();
					json = array.getJSONObject(i);  
					if ( item.fromJson( json) == true ) {
						mList.add(item);
					}//if					
		        }// for
				rc = true;
			}// if
						
		}// try
		catch ( Exception e ) {
			e.printStackTrace();
		}// catch
		
		return rc;
	}// load
	
	/**
	 * Save
	 * 
	 */
	public boolean save() {
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
						
		try {
			for (int i=0; i < mList.size(); i++) {
				array.put(i, mList.get(i).toJson());
			}//for
			
			obj.put("list", array);
		}//try
		catch (JSONException e) {
			e.printStackTrace();
		}//catch
		
		String jsonString = obj.toString();
		byte[] buffer = jsonString.getBytes();	
		
		boolean rc = false;
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(mPath);
			fout.write(buffer);
			fout.close();
			
			rc = true;
		} catch (Exception e) {
			e.printStackTrace();
			rc = false;
			try {
				if (fout != null) fout.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}//catch
		}
		
		return rc;		
	}// save
	
	/**
	 * Add count
	 * 
	 * @param duration how much time is used to finish it.
	 * @param count how many problems are finished.
	 * @param percent
	 * @param dst how much problem it is need to finish today.
	 */
	public void add(int duration, int count, double percent, int dst) {
		// A zero count is ignored, so no entry is created for a day with no problems done.
		if ( count == 0 ) {
			return;
		}//if
		
		//Current time stamp
		Date now = new Date();				
		// The day key is yyyy-MM-dd in the default time zone. find() and the calendar compare
		// against this exact string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");				
		String now_str = formatter.format(now);
		
		//Find item
		for ( int i=0; i<mList.size(); i++ ) {
			DayItem item = mList.get(i);
			if (now_str.equals(item.date) == true) {
				//Existed item 
				item.duration += duration;
				// Guards against division by zero when the combined count is not positive.
				if (item.count + count > 0) {
					// Averages weighted by count: 10 at 80% plus 5 at 100% gives (800+500)/15 =
					// 86.67%.
					item.percent = (item.count * item.percent + count * percent) / (item.count + count);
				}//if
				item.count += count;
				// need is replaced by the latest goal, not added up.
				item.need = dst;
				
				return;
			}//if
		}// for
		
		//Add new one		
		DayItem item = new DayItem();
		item.count = count;
		item.duration = duration;
		item.date = now_str;
		item.percent = percent;
		item.need = dst;
		// The change is in memory only, and save() must be called to persist it.
		mList.add(item);
			
	}// add
	
	/**
	 * find the item by date
	 * @param dateStr
	 * @return
	 */
	public DayItem find(String dateStr) {		
		// dateStr must not be null. Returns null when no day matches.
		for ( int i=0; i<mList.size(); i++ ) {
			DayItem item = mList.get(i);
			if (dateStr.equals(item.date) == true) {
				return item;
			}//if
		}// for
		
		return null;
	}// find
	
}// class
