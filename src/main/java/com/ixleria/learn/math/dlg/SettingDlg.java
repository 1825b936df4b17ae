/*
 * Lets the user choose which of the four operations practice includes and edit the number limit
 * and problem count held in MathParams. doSetting copies the current switches into fields and
 * links each operation image to toggle its field and redraw through resetStatus. It then fills the
 * two text boxes. Nothing reaches MathParams until OK runs doSet, which writes everything back and
 * then calls the reset callback. Cancel leaves MathParams as it was, because the toggles only
 * changed this object's fields.
 */
package com.ixleria.learn.math.dlg;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.learn.math.MathActivity;
import com.ixleria.learn.math.MathParams;
import com.ixleria.learn.math.R;
import com.ixleria.learn.support.LearnTools;
import com.ixleria.learn.support.MsgDlg;
import com.ixleria.tools.sys.LangTools;

public class SettingDlg {							
	private MathParams mParams = null;
	private Context mContext = null;	
	/**
	 * Stored by doSetting and read by doSet, so each showing replaces the callback of the one
	 * before.
	 */
	private MathActivity.ResetCallback mCallback = null;
	private ImageView mImgAdd = null;
	private ImageView mImgSub = null;
	private ImageView mImgMul = null;
	private ImageView mImgDiv = null;
	private EditText mEditLimit = null;
	private EditText mEditCount = null;
	/**
	 * Reloaded from MathParams on each doSetting, so toggles left over from a cancelled showing do
	 * not carry over.
	 */
	private boolean mSupportAdd = false;
	private boolean mSupportSub = false;
	private boolean mSupportMulti = false;
	private boolean mSupportDiv = false;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * The four labels, found in the layout in doSetting and resized there.
	 */
	private TextView[] mTxt = new TextView[4];
	
	/**
	 * Constructor
	 * @param context
	 * @param w
	 * @param h
	 */
	public SettingDlg(Context context, MathParams params, int w, int h) {
		mContext = context;	
		mParams = params;
		mWidth = w;
		mHeight = h;
		
	}// SettingDlg
	
	/**
	 * do setting
	 * 
	 */
	public void doSetting(final MathActivity.ResetCallback callback) {
		final MsgDlg dlg = new MsgDlg(mContext, mWidth, mHeight);
		
		this.mCallback = callback;	
				
		// The context must be an Activity, or this cast fails.
		View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.learn_dlg_math_setting, null);
		dlg.setView(view);
		
		//TextView
		mTxt[0] = (TextView) view.findViewById(R.id.text_1);
		mTxt[1] = (TextView) view.findViewById(R.id.text_2);
		mTxt[2] = (TextView) view.findViewById(R.id.text_3);
		mTxt[3] = (TextView) view.findViewById(R.id.text_4);
		
		if ( LangTools.isZh() ) {
			dlg.setTitleImg(R.drawable.setting_title_zh);
		}//if
		else {
			dlg.setTitleImg(R.drawable.setting_title_en);
		}//else
		
		//Support			
		mSupportAdd = mParams.getMathAdd();
		mSupportSub = mParams.getMathSub();
		mSupportMulti = mParams.getMathMulti();
		mSupportDiv = mParams.getMathDiv();
		
		//Add
		mImgAdd = (ImageView)view.findViewById(R.id.img_add);
		mImgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSupportAdd = !mSupportAdd;
				resetStatus();					
			}//onClick
		});// mImgAdd
				
		//Sub
		mImgSub = (ImageView)view.findViewById(R.id.img_sub);
		mImgSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSupportSub = !mSupportSub;
				resetStatus();					
			}//onClick
		});// mImgSub
				
		//Mul
		mImgMul = (ImageView)view.findViewById(R.id.img_mul);
		mImgMul.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSupportMulti = !mSupportMulti;
				resetStatus();					
			}//onClick
		});// mImgMul
				
		//Div
		mImgDiv = (ImageView)view.findViewById(R.id.img_div);
		mImgDiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSupportDiv = !mSupportDiv;
				resetStatus();					
			}//onClick
		});// mImgDiv
		
		mImgSub = (ImageView)view.findViewById(R.id.img_sub);
		mImgMul = (ImageView)view.findViewById(R.id.img_mul);
		mImgDiv = (ImageView)view.findViewById(R.id.img_div);
		
		// Runs once before any click so each image shows the saved state: pressed when on and
		// normal when off.
		resetStatus();
					
		//Limit		
		mEditLimit = (EditText) view.findViewById(R.id.edit_limit);
		mEditLimit.setText(String.valueOf(mParams.getMathLimit()));
					
		//Count
		mEditCount = (EditText) view.findViewById(R.id.edit_count);
		mEditCount.setText(String.valueOf(mParams.getMathCount()));
					
		//OK button
		dlg.setOk(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSet();					
			}//onClick
		});// setOk
		
		//Cancel
		dlg.setCancel(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;					
			}//onClick
		});// setCancel
		
		dlg.setCancelable(false);				
						
		//Font
		float fontSize = (mHeight * 0.07f) * 0.7f;
		for ( int i=0; i<mTxt.length; i++ ) {
			mTxt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}//for
		mEditLimit.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mEditCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		
		//Icon
		LearnTools.resizeButton(mImgAdd, mHeight, 0.12f);
		LearnTools.resizeButton(mImgSub, mHeight, 0.12f);
		LearnTools.resizeButton(mImgMul, mHeight, 0.12f);
		LearnTools.resizeButton(mImgDiv, mHeight, 0.12f);
		
		dlg.show();
	}// doSetting
	
	/**
	 * Reset status
	 */
	private void resetStatus() {
		
		if ( mSupportAdd == true ) {
			mImgAdd.setImageResource(R.drawable.add_pressed);		
		}//if
		else {
			mImgAdd.setImageResource(R.drawable.add_normal);			
		}//else
		
		if ( mSupportSub == true ) {
			mImgSub.setImageResource(R.drawable.sub_pressed);		
		}//if
		else {
			mImgSub.setImageResource(R.drawable.sub_normal);	
		}//else
		
		if ( mSupportMulti == true ) {
			mImgMul.setImageResource(R.drawable.mul_pressed);		
		}//if
		else {
			mImgMul.setImageResource(R.drawable.mul_normal);	
		}//else
		
		if ( mSupportDiv== true ) {
			mImgDiv.setImageResource(R.drawable.div_pressed);		
		}//if
		else {
			mImgDiv.setImageResource(R.drawable.div_normal);	
		}//else
		
	}// resetStatus
	
	private void doSet() {		
		//Limit
		try {
			String str = mEditLimit.getText().toString();
			mParams.setMathLimit(Integer.valueOf(str));
			
			str = mEditCount.getText().toString();
			mParams.setMathCount(Integer.valueOf(str));
		}
		catch ( Exception e ) {
			Toast.makeText(mContext, mContext.getString(R.string.lm_setting_failed), Toast.LENGTH_LONG).show();
			e.printStackTrace();			
		}		
		
		//Support
		mParams.setMathAdd(mSupportAdd);
		mParams.setMathSub(mSupportSub);
		mParams.setMathMulti(mSupportMulti);
		mParams.setMathDiv(mSupportDiv);
		
		if ( mCallback != null ) {
			mCallback.onReset();
		}//if
						
	}// doSet
	
}// class
