/*
 * UI helpers: reading a text size from a theme text appearance, a font-size range that can be set
 * or derived, rounding a ratio to a percent string, and opening a web page or local HTML file in a
 * browser. mFontMax is the only shared state; -1 means unset.
 */
package com.ixleria.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.ixleria.tools.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class UITools {
	
	private static final String TAG = "UITools";
	private static boolean mDebug = false;
	private static int mFontMax = -1;
	
	/**
	 * Resolves attr to the style it points at, then reads textSize from that style in pixels; a
	 * style without one gives -1.
	 */
	public static int getDefaultSize( Context context, int attr ) {
	    TypedValue tv = new TypedValue();
	    context.getTheme().resolveAttribute( attr, tv, true );
	    int[] textSizeAttr = new int[] { android.R.attr.textSize };
	 
	    int indexOfAttrTextSize = 0;
	    TypedArray a = context.obtainStyledAttributes(tv.data, textSizeAttr);
	    int textSize = a.getDimensionPixelSize( indexOfAttrTextSize, -1 );
	    a.recycle();
	    
	    return textSize;
	}

	/**
	 * Multiplies by 100 and rounds half up to loss decimals; 0.12345 with loss 1 gives 12.3%. A
	 * NaN or infinite scale makes BigDecimal throw, giving 0%.
	 */
	public static String getPercentString(double scale, int loss) {
 	    float fscale = 0f;
 	    try {
		    BigDecimal bd = new BigDecimal(scale * 100);	            
		    fscale = bd.setScale(loss, BigDecimal.ROUND_HALF_UP).floatValue();
 	    } catch (Exception ex) {
		    	ex.printStackTrace();
		    	return "0%";
	    }

		return String.valueOf(fscale) + "%";
	}
	
	public static int getFontMin(Context context) {
		return getDefaultSize(context, android.R.attr.textAppearanceSmall);
	}
	
	public static void setFontMax(int max) {
		mFontMax = max;
	}
	
	/**
	 * Until setFontMax is called, the maximum is four thirds of the large text size, recomputed on
	 * each call; 22 px gives 29.
	 */
	public static int getFontMax(Context context) {
		if (mFontMax == -1) {
			int max = getDefaultSize(context, android.R.attr.textAppearanceLarge);
			max = max * 4 / 3;
			return max;
		}else{
			return mFontMax;
		}
		
	}
	
	/**
	 * Offline paths become file URIs, others are parsed as URIs; the intent starts only if some
	 * activity can handle it, otherwise a toast is shown.
	 */
	public static void openBrowser(String path, Activity activity, boolean isOffline) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		PackageManager pm = activity.getPackageManager();
		if(!isOffline){
			it.setDataAndType(Uri.parse(path), "text/html");
		} else {
			it.setDataAndType(Uri.fromFile(new File(path)), "text/html");
		}

		List<ResolveInfo> methodResolvers = pm.queryIntentActivities(it, 0);
		if (UITools.mDebug) {
			Log.i(TAG, "now list count " + methodResolvers.size());
		}

		if(methodResolvers.size() > 0){
			activity.startActivity(it);
		}else{
			Toast.makeText(activity, activity.getString(R.string.ltools_without_browser), Toast.LENGTH_LONG).show();
		}
		                    
	}
}
