/*
 * Builds and shows an Android dialog from settings stored by the setter calls, with sizes taken
 * from the width and height given to the constructor. The setters only store values. create()
 * inflates the frame layout, fills in the title, content view, message, right image and buttons,
 * then caches the dialog. show() calls create() only when nothing is cached. A button click runs
 * the caller's listener, then dismisses the dialog and clears the cache, so the next show() builds
 * a new dialog from the current settings.
 */
package com.ixleria.learn.support;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.tools.sys.LangTools;

public class MsgDlg{
	
	private Context 		mContext 			= null;
	private int				mWidth				= 0;
	private int				mHeight				= 0;
	private Dialog			mDialog				= null;
	
	private View.OnClickListener	mPositiveListener		= null;
	private View.OnClickListener	mNegativeListener		= null;
	private DialogInterface.OnCancelListener	mCancelListener	= null;
	
	private View					mContentView			= null;
	private String					mMessage				= null;
	private String					mTitleStr				= null;
	private String					mPositiveStr			= null;
	private String					mNegativeStr			= null;
	/**
	 * -1 means no image was set; the same sentinel is used for mRightImgId.
	 */
	private int						mTitleImgId				= -1;
	private boolean					mCancelable				= true;
	private int						mContentWidth			= ViewGroup.LayoutParams.WRAP_CONTENT;
	private int						mContentHeight			= ViewGroup.LayoutParams.WRAP_CONTENT;
	private View.OnClickListener	mRightImgListener		= null;
	private int						mRightImgId				= -1;
	
	
	public MsgDlg(Context context, int width, int height){
		
		this.mContext			= context;
		this.mWidth			= width;
		// Only 70% of the given height is kept, and every size below comes from it. For example,
		// 1000 becomes 700, which gives an 87 px title image, 50 px message text and 49 px button
		// text.
		this.mHeight		= ((int) (height*0.7f));
	}
	
	public void setOk(String ok, View.OnClickListener listener){
		
		this.mPositiveStr			= ok;
		this.mPositiveListener	= listener;
	}
	
	public void setCancel(String cancel, View.OnClickListener listener){
		
		this.mNegativeStr		= cancel;
		this.mNegativeListener	= listener;
	}
	
	public void setView(View v, int width, int height){
		
		this.mContentView	= v;
		this.mContentWidth		= width;
		this.mContentHeight		= height;
	}
	
	public void setView(View v){
		
		setView(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public Dialog create(){
		
		final Dialog dialog						= new Dialog(mContext, R.style.LToolsDimBgDlg);
		
		dialog.setContentView(R.layout.learn_dlg_frame);
		
		final LinearLayout layoutContent	= ((LinearLayout) dialog.findViewById(R.id.layout_content));
		
		// A view kept from an earlier dialog still sits in that dialog's layout.
		if (mContentView != null && mContentView.getParent() != null)
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		// The width and height default to WRAP_CONTENT unless setView(v, width, height) supplied
		// others.
		if (mContentView != null)
			layoutContent.addView(mContentView, new ViewGroup.LayoutParams(mContentWidth, mContentHeight));
		
		
		// The title is chosen in this order: a set image, then set text, then the language-based
		// default image. Setting an image therefore hides any title text.
		if (mTitleImgId != -1) {
			
			final ImageView imgTitle	= ((ImageView) dialog.findViewById(R.id.img_title));
			
			imgTitle.setImageResource(mTitleImgId);
			
			ViewGroup.LayoutParams params	= imgTitle.getLayoutParams();
			
			params.height							= mHeight / 8;
			
			imgTitle.setLayoutParams(params);
		} else 
		if (mTitleStr != null) {
			
			final TextView txtTitle		= ((TextView) dialog.findViewById(R.id.txt_title));
			txtTitle.setText(mTitleStr);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight / 10);
		} else {
			
			// default title image depends on the system language
			final ImageView imgTitle	= ((ImageView) dialog.findViewById(R.id.img_title));
			
			if (LangTools.isZh())
				imgTitle.setImageResource(R.drawable.info_title_zh);
			else
				imgTitle.setImageResource(R.drawable.info_title_en);
			
			ViewGroup.LayoutParams params	= imgTitle.getLayoutParams();
			
			params.height							= mHeight / 10;
			
			imgTitle.setLayoutParams(params);
		}
		
		// The right image slot is sized to a square of mHeight / 8 even when no image or listener
		// is set.
		final ImageView imgRight		= ((ImageView) dialog.findViewById(R.id.img_right));
		ViewGroup.LayoutParams rightParams	= imgRight.getLayoutParams();
		
		rightParams.height							= mHeight / 8;
		rightParams.width							= mHeight / 8;
		imgRight.setLayoutParams(rightParams);
		
		// Both a listener and a resource are needed; with only one of them, the slot stays at its
		// layout default.
		if (mRightImgListener != null && mRightImgId != -1) {
			imgRight.setImageResource(mRightImgId);
			imgRight.setOnClickListener(mRightImgListener);
		}
		
		TextView 					txt			= ((TextView) dialog.findViewById(R.id.txt_msg));
		
		// For example, a width of 900 gives a minimum message width of 300 px.
		txt.setMinimumWidth((int) (mWidth/3.0f));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,  mHeight/14);
		
		if (mMessage != null) {
			
			txt.setText(mMessage);
		}else{
			
			txt.setVisibility(View.GONE);
		}
		
		
		final Button btnOk		= ((Button) dialog.findViewById(R.id.btn_ok));
		
		// A button with no listener is hidden even if a label was set. A null label keeps the text
		// from the layout.
		if (mPositiveListener == null) {
			
			btnOk.setVisibility(View.GONE);
		}else{
			
			if (mPositiveStr != null) {
				
				btnOk.setText(mPositiveStr);
			}
			
			btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (mPositiveListener != null)
						mPositiveListener.onClick(v);
					// The dialog closes after the caller's listener returns, so the listener still
					// sees it showing.
					closeDlg();
				}
			});
		}
		
		final Button btnCancel		= ((Button) dialog.findViewById(R.id.btn_cancel));
		
		if (mNegativeListener == null) {
			
			btnCancel.setVisibility(View.GONE);
		}else{
			
			if (mNegativeStr != null) {
				
				btnCancel.setText(mNegativeStr);
			}
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (mNegativeListener != null)
						mNegativeListener.onClick(v);
					closeDlg();
				}
			});
		}
		
		// This fires only on cancellation by back press or an outside touch. The buttons call
		// dismiss, which does not trigger it.
		if (mCancelListener != null)
			dialog.setOnCancelListener(mCancelListener);
		
		btnOk.setMinimumWidth(mWidth / 6);
		btnOk.setMinHeight(mHeight / 10);
		btnCancel.setMinimumWidth(mWidth / 6);
		btnCancel.setMinHeight(mHeight / 10);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight * 0.07f);
		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight * 0.07f);
		
		// One flag controls both back-press and outside-touch cancellation.
		dialog.setCancelable(mCancelable);
		dialog.setCanceledOnTouchOutside(mCancelable);
		
		this.mDialog	= dialog;
		
		return this.mDialog;
	}
	
	public void show(){
		
		// A dialog cancelled by back press or an outside touch stays cached, so the next call
		// shows that same dialog again, and later setter changes are not applied.
		if (mDialog == null) create();
		mDialog.show();
	}
	
	/**
	 * Clearing mDialog forces show() to rebuild the dialog; a second call finds null and does
	 * nothing.
	 */
	private void closeDlg() {
		
		if (mDialog != null) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			mDialog	= null;
		}
	}
	
	public void setCancelable(boolean cancelable){
		this.mCancelable	= cancelable;
	}
	
	public void setMessage(String msg){
		this.mMessage	= msg;
	}
	
	public void setTitleImg(int id){
		this.mTitleImgId	= id;
	}
	
	public void setTitleTxt(String title){
		this.mTitleStr	= title;
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener listener){
		this.mCancelListener	= listener;
	}
	
	public void setRightImg(int res, View.OnClickListener listener){
		this.mRightImgId			= res;
		this.mRightImgListener		= listener;
	}
	
}
