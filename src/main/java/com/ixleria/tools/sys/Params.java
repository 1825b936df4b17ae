/*
 * Keeps a few app settings in SharedPreferences: the default preference file or a named private
 * one. Both constructors create one editor that all setters share, and each setter commits at
 * once. Besides this, it handles a first-run flag, a stored version code and a data directory
 * path, plus registering listeners for changes.
 */
package com.ixleria.tools.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Params {
    // preference data
    protected SharedPreferences mPreference = null;
    /**
     * One editor for this object's lifetime; each commit writes every change still pending on it.
     */
    protected SharedPreferences.Editor mPEdit = null;
    
    // context
    protected Context mContext = null;

	private static final String LYRA_APP_VERSION = "version";
	private static final String LYRA_FIRST_TIME = "first_time";
    private static final String LYRA_DATA_DIR = "data_dir";
	/**
	 * Returned when no version code has been stored, so callers can tell that case apart from any
	 * real code.
	 */
	private static final int LYRA_VERSION_DEFAULT = -2;

	/************************************************
	 * constructor
	 ************************************************/
	public Params(Context context) {
		mContext = context;
		mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        mPEdit = mPreference.edit();
	}
	
	public Params(Context context, String preferenceName) {
		mContext = context;
		// MODE_PRIVATE keeps this named file readable only by this app.
		mPreference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        mPEdit = mPreference.edit();
	}

	/************************************************
	 * method registerListener
	 ************************************************/
	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mPreference.registerOnSharedPreferenceChangeListener(listener);
	}

	/************************************************
	 * method unregisterListener
	 ************************************************/
	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mPreference.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/************************************************
	 * method clear
	 ************************************************/
	public void clear() {
        // Removes every key in this preference file, including keys these getters do not know
        // about.
        mPEdit.clear();
		mPEdit.commit();
	}

	/************************************************
	 * method getFirstTime
	 * @return boolean
	 ************************************************/
	public boolean getFirstTime() {
		// True until setFirstTime has been called, and again after clear.
		return mPreference.getBoolean(LYRA_FIRST_TIME, true);
	}
	
	/************************************************
	 * method setFirstTime
	 ************************************************/
	public void setFirstTime() {
		mPEdit.putBoolean(LYRA_FIRST_TIME, false);
		mPEdit.commit();
	}

	/************************************************
	 * method getVersionCode
	 * @return version code
	 ************************************************/
	public int getVersionCode() {
		return mPreference.getInt(LYRA_APP_VERSION, LYRA_VERSION_DEFAULT);
	}
	
	/************************************************
	 * method setVersionCode
	 ************************************************/
	public void setVersionCode(int code) {
		mPEdit.putInt(LYRA_APP_VERSION, code);
		mPEdit.commit();
	}
	
	/************************************************
	 * method getDataDir
	 * @return dataDir
	 ************************************************/
	public String getDataDir() {
		// Null until a directory has been stored.
		return mPreference.getString(LYRA_DATA_DIR, null);
	}
	
	/************************************************
	 * method setDataDir
	 * @param dataDir
	 ************************************************/
	public void setDataDir(String dataDir) {
		mPEdit.putString(LYRA_DATA_DIR, dataDir);
		mPEdit.commit();
	}
}
