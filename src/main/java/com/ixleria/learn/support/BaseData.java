/*
 * Base for JSON-backed lists stored in a file under the user data folder. When no user copy
 * exists, it reads a default copy from the app data folder. Subclasses supply getItem, a factory
 * for empty items that each parse one object of the "list" array, and load drops items whose
 * fromJson returns false. save() writes the list back to the user path only.
 */
package com.ixleria.learn.support;

import android.util.Log;

import com.ixleria.tools.sys.FileTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseData {
	private static final String TAG = "BaseData";	
	private boolean mDebug = false;
	
	//Item list
	public ArrayList<BaseItem> mList = new ArrayList<BaseItem>();
	
	//Data path
	protected String mPath = null;
	
	/**
	 * Constructor
	 * 
	 * @param res
	 */
	public BaseData(String res) {
		if ( res != null ) {
			mPath = LearnTools.getUserDataPath() + File.separatorChar + res;
			// The user copy wins; the app copy is only read, since mPath still points to the user
			// folder for later saves.
			if ( FileTools.isExist(mPath) == true ) {
				load(mPath, true);
			}//if
			else {
				String path = LearnTools.getAppDataPath() + File.separatorChar + res;
				load(path, true);
			}//else
		}//if
			
	}// BaseData
	
	/**
	 * Load
	 * 
	 * @param path
	 * @return
	 */
	protected boolean load(String path, boolean clear) {		
		boolean rc = false;		
		BaseItem item = null;
		
		// With clear false, parsed items are added after the ones already held.
		if ( clear ) {
			mList.clear();
		}//if
		
		File file = new File(path);
		// A missing file or a directory returns false; with clear set, the list is already empty
		// by this point.
		if ( ! file.exists() || file.isDirectory()) {
			return false;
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
			
			if ( mDebug ) {
				Log.i(TAG, "now check has list " + obj.has("list"));
			}//if
			
			if ( obj.has("list") == true ) {
				array = obj.getJSONArray("list");
				int size = array.length();
				JSONObject json = null;
				
				for (int i=0; i < size; i++) {  
					// getItem must return a new object on each call, because every accepted item
					// is added to the list as it is.
					item = getItem();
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
			// Any read or parse failure returns false but keeps the items added before the
			// failure.
			rc = false;
		}// catch
		
		return rc;
	}// load
	
	/**
	 * Save
	 * 
	 * @param path
	 */
	protected boolean save(String path) {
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
			fout = new FileOutputStream(path);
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
	 * save
	 * 
	 */
	public void save() {
		save(mPath);		
	}// save(void)
	
	/**
	 *  get one Item
	 * @return
	 */
	abstract protected BaseItem getItem();
		
	
	/**
	 * Item
	 *
	 */
	abstract public static class BaseItem {
		
		/**
		 * from Json
		 * 
		 * @param obj
		 * @return
		 */
		abstract protected boolean fromJson(JSONObject obj);		
		
		/**
		 * To json
		 * 
		 * @return
		 */
		abstract protected JSONObject toJson();
		
		/**
		 * clear everything
		 */
		abstract protected void clear();		
		
	}// Item
	
}// BaseData
