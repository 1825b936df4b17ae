/*
 * Shows a dialog holding an inflated progress layout with no dimming, with back-key and
 * outside-touch cancelling chosen by the caller and cancellation reported through a click
 * listener. The public overload supplies the library's layout and style to the private one, which
 * builds, configures and shows the dialog.
 */
package com.ixleria.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixleria.tools.R;

public class ProgressMask {
	
	public static Dialog showProgressMask(Context context, boolean canCancelByBackkey,
										boolean canCancelByTouchout,
										View.OnClickListener listener) {
		return showProgressMask(context, canCancelByBackkey, canCancelByTouchout, listener,
				R.layout.ltools_layout_progress_mask, R.style.LToolsDimBgDlg);
	}

	private static final String TAG = "ProgressMask";
	private static final boolean mDebug = false;

	private static Dialog showProgressMask(Context context, boolean canCancelByBackkey,
								boolean canCancelByTouchout,
								final View.OnClickListener listener,
								int layoutRes, int styleRes) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mask = (LinearLayout) inflater.inflate(layoutRes, null);
		Dialog dlg = new MyDialog(context, mask, styleRes);
		
		
		if (canCancelByBackkey) {
			dlg.setCancelable(true);
		}else{
			dlg.setCancelable(false);
		}
			
		
		// Touch outside to cancel the dlg.
		if (canCancelByTouchout) {
			dlg.setCanceledOnTouchOutside(true);
		}else{
			dlg.setCanceledOnTouchOutside(false);
		}
			
		
		// On cancel the listener gets onClick with a null view, so handlers must not use the view.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
           @Override
            public void onCancel(DialogInterface arg0) {
               if (listener != null){
                    listener.onClick(null);
                }
            }
        });
		
		
		// Dim amount 0 together with FLAG_DIM_BEHIND leaves the content behind fully visible.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.dimAmount = 0f;
		dlg.getWindow().setAttributes(lp);
		dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// A non-Activity context has no window token, so the dialog becomes a system alert window,
		// which needs the overlay permission.
		if (!(context instanceof Activity)) {
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}

		// When show throws, null is returned, so callers must check it before dismissing.
		try {
			dlg.show();
		} catch (Exception ex) {
			ex.printStackTrace();
			dlg = null;
		}

		return dlg;
	}

}
