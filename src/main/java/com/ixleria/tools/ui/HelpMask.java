/*
 * Shows a help overlay: the given layout is inflated, a close bar is added at its bottom, and the
 * result is shown through DialogBuilder.createGrayDlg. Taps on the layout, the bar or its close
 * button, a cancel, and a timeout after WAIT_LONG ms all go through doClose, which notifies the
 * listener and then calls hide(). hide() removes the pending timeout and dismisses, and mHandler
 * and mDialog are shared between these paths. The close bar's bottom rule only takes effect when
 * the layout's root is a RelativeLayout.
 */
package com.ixleria.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixleria.tools.R;

/**
 * show help mask
 */
public class HelpMask
{
	private static final boolean mDebug = false;
	private static final String TAG = "HelpMask";

	//delay to autohide
	private static final int WAIT_LONG = 12000;
	private static final int MESSAGE_HIDE_MASK = 0;

	//target
	private Activity mActivity = null;
	private OnCloseListener mListener = null;
	private Dialog mDialog = null;

	public HelpMask(Activity context)
	{
		mActivity = context;
	}

	public void show(int id)
	{
		show(id, true);
	}

	/**
	 * show mask dlg
	 * @param id - the layout id, can be custom
	 */
	public void show(int id, boolean fullscreen)
	{
		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup)inflater.inflate(id, null);

		//close bar
		LinearLayout bar = (LinearLayout)inflater.inflate(R.layout.ltools_layout_help_bar, null);
		// A tap anywhere on the mask closes it.
		layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				doClose();
			}});

		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(bar, barParams);
		bar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				doClose();
			}});

		ImageButton btnClose = (ImageButton)bar.findViewById(R.id.help_close_btn);
		btnClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				doClose();
			}});

		DialogBuilder builder = new DialogBuilder(mActivity);
		builder.setView(layout);
		builder.setCancelable(true);
		mDialog = builder.createGrayDlg(fullscreen);
		// setCancelable(true) left no cancel listener, so this one makes back-press and
		// outside-touch cancels run doClose too.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog)
			{
				doClose();
			}});
		mDialog.show();

		// Each show restarts the timeout, so only the latest mask gets the auto close.
		sendHideMaskMessage();
	}

	private void doClose()
	{
		if(mListener != null)
		{
			mListener.onCloseClicked();
		}
		hide();
	}

	public boolean isShowing()
	{
		return (mDialog != null && mDialog.isShowing());
	}

	/**
	 * hide mask
	 */
	public void hide()
	{
		// Removing the timeout first keeps a manual close from firing onCloseClicked a second time
		// later.
		mHandler.removeMessages(MESSAGE_HIDE_MASK);
		try
		{
			if(mDialog != null && mDialog.isShowing())
			{
				// Dismiss is skipped while the activity is finishing, but mDialog is still cleared
				// so isShowing() reports false.
				if(mActivity != null && !mActivity.isFinishing())
				{
					mDialog.dismiss();
				}
				mDialog = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//////////////////////////////////////////////////////////////
	///// handler
	private Handler mHandler = new Handler()
	{
		// The handler is built with the HelpMask and bound to that thread's Looper, so the timeout
		// runs on the thread that created the mask.
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MESSAGE_HIDE_MASK:
			{
				doClose();
			}
			break;
			}
		}
	};

	//////////////////////////////////////////////////////////////
	///// autohide, must with show

	private void sendHideMaskMessage()
	{
		// Any earlier timeout is dropped first, so at most one is pending.
		mHandler.removeMessages(MESSAGE_HIDE_MASK);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_HIDE_MASK), WAIT_LONG);
	}

	public void setOnCloseClicked(OnCloseListener listener)
	{
		mListener = listener;
	}

	public interface OnCloseListener
	{
		void onCloseClicked();
	}
}
