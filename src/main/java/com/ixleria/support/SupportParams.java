/*
 * Keeps support settings as key/value entries in the preference store whose name is passed to the
 * Params constructor: the recommended app's details, the ad and wall flags, two URIs and a temp
 * path. Each setter puts one value through the inherited mPEdit and calls commit right away, so
 * every setter saves its value on its own. Each getter reads mPreference. String getters return
 * null for an unset key, and boolean getters return the caller's default. RecommendDlg reads the
 * recommend values and the app URI from here.
 */
package com.ixleria.support;

import android.content.Context;
import android.util.Log;

import com.ixleria.tools.sys.Params;

public class SupportParams extends Params {
    private static final String TAG = "SupportParams";
    
    /**
     * Keys for the recommended app. Renaming a key string leaves values saved under the old name
     * unread.
     */
    private static final String RECOMMEND_NAME = "recommend_name";
    private static final String RECOMMEND_DESC = "recommend_desc";
    private static final String RECOMMEND_IMG_PATH = "recommend_img_path";
    private static final String RECOMMEND_ADDR = "recommend_addr";
    private static final String RECOMMEND_PKG = "recommend_pkg";
    
    /**
     * Keys for boolean flags, read back with a default given by the caller.
     */
    private static final String ADS_DOWNLOAD_DLG = "download_dlg";
    private static final String ADS_USE_ADS = "use_ads";
    private static final String ADS_POINTS_WALL = "wall";
    private static final String ADS_POINTS_WALL_CONFIRM = "wall_confirm";

    private static final String APP_URI = "app_uri";
    private static final String RECOMMEND_URI = "recommend_uri";
    private static final String TMP_DATA_PATH = "tmp_data_path";
    
    /**
     * Store name given to the superclass. Instances built with the same context share the same
     * entries.
     */
    private static final String SUPPORT_PREF_NAME = "lyra_support";
    /**
     * Controls the Log.d calls in setWall and getWall.
     */
    private boolean mDebug = false;
    
    public SupportParams(Context context){
        super(context, SUPPORT_PREF_NAME);
    }
    public void setRecommendName(String name){
        mPEdit.putString(RECOMMEND_NAME, name);
        // One commit per put, so setting all five recommend fields commits five times.
        mPEdit.commit();
    }
    public void setRecommendDesc(String desc){
        mPEdit.putString(RECOMMEND_DESC, desc);
        mPEdit.commit();
    }
    public void setRecommendImgPath(String path){
        mPEdit.putString(RECOMMEND_IMG_PATH, path);
        mPEdit.commit();
    }
    public void setRecommendAddr(String addr){
        mPEdit.putString(RECOMMEND_ADDR, addr);
        mPEdit.commit();
    }
    public void setRecommendPkg(String pkg){
        mPEdit.putString(RECOMMEND_PKG, pkg);
        mPEdit.commit();
    }
    public String getRecommendName(){
        // Returns null when unset, and RecommendDlg then shows no dialog.
        return mPreference.getString(RECOMMEND_NAME, null);
    }
    public String getRecommendDesc(){
        return mPreference.getString(RECOMMEND_DESC, null);
    }
    public String getRecommendImgPath(){
        return mPreference.getString(RECOMMEND_IMG_PATH, null);
    }
    public String getRecommendAddr(){
        return mPreference.getString(RECOMMEND_ADDR, null);
    }
    public String getRecommendPkg(){
        return mPreference.getString(RECOMMEND_PKG, null);
    }
    
    public void setShowDownloadDlg(boolean show){
        mPEdit.putBoolean(ADS_DOWNLOAD_DLG, show);
        mPEdit.commit();
    }
    /**
     * The caller's default is returned until setShowDownloadDlg has stored a value.
     */
    public boolean getShowDownloadDlg(boolean defaultVal){
        return mPreference.getBoolean(ADS_DOWNLOAD_DLG, defaultVal);
    }
    public void setUseAds(boolean val){
        mPEdit.putBoolean(ADS_USE_ADS, val);
        mPEdit.commit();
    }
    public boolean getUseAds(boolean defaultVal) {
        return mPreference.getBoolean(ADS_USE_ADS, defaultVal);
    }
    
    public void setWall(boolean val) {
        if(mDebug) Log.d(TAG, "now setWall " + val);
        mPEdit.putBoolean(ADS_POINTS_WALL, val);
        mPEdit.commit();
    }
    public boolean getWall(boolean defaultVal){
        // The log line reads the key a second time with the same default, so it prints what is
        // returned.
        if(mDebug) Log.d(TAG, "now getWall " + mPreference.getBoolean(ADS_POINTS_WALL, defaultVal));
        return mPreference.getBoolean(ADS_POINTS_WALL, defaultVal);
    }
    public void setAppURI(String uri){
        mPEdit.putString(APP_URI, uri);
        mPEdit.commit();
    }
    public void setRecommendURI(String val){
        mPEdit.putString(RECOMMEND_URI, val);
        mPEdit.commit();
    }
    public void setTmpDataPath(String path){
        mPEdit.putString(TMP_DATA_PATH, path);
        mPEdit.commit();
    }
    
    /**
     * Read by RecommendDlg.showMyApps. It stays null until setAppURI is called.
     */
    public String getAppURI(){
        return mPreference.getString(APP_URI, null);
    }
    public String getRecommendURI(){
        return mPreference.getString(RECOMMEND_URI, null);
    }
    /**
     * Null until setTmpDataPath stores a path.
     */
    public String getTmpDataPath(){
        return mPreference.getString(TMP_DATA_PATH, null);
    }
}
