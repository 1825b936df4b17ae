package com.ixleria.tools.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog of the given style showing one view; a null view gives an empty dialog.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, View view, int style) {
		super(context, style);
		if (view != null) {
			setContentView(view);
		}//if
	}
}
