/*
 * Lets the user crop and turn the picture stored at the path in the "bmp" extra, then writes the
 * result over that same file. TrimView holds the picture and the crop frame. Each rotate button
 * turns the picture by its own angle, 90 or 270. OK reads the frame's edges from TrimView, crops
 * through ImgTools and saves. The activity result tells the caller whether the file was rewritten.
 */
package com.ixleria.tools.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.ixleria.tools.R;

/**
 * Edit screen for ImgEditView: crops and rotates the picture at the extra "bmp" and saves it back
 * to the same file. The extra "square" forces a square frame.
 */
public class ImgEditActivity extends Activity {
	private static final String TAG = "ImgEditActivity";

	private TrimView mTrimView = null;
	private String mPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ltools_activity_img_edit);

		mPath = getIntent().getStringExtra("bmp");
		mTrimView = (TrimView) findViewById(R.id.trim_view);
		mTrimView.setForceSquare(getIntent().getBooleanExtra("square", false));
		mTrimView.setBitmap(mPath);

		findViewById(R.id.imgScale90).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTrimView.rotate(90);
			}//onClick
		});
		findViewById(R.id.imgScale270).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTrimView.rotate(270);
			}//onClick
		});
		findViewById(R.id.btnResizeOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float left = mTrimView.getPercentLeft();
				float top = mTrimView.getPercentTop();
				// resizeBitmap takes the left and top edges followed by a width and a height, so
				// each size is an edge minus its opposite; edges 10 and 70 give 60.
				Bitmap bmp = ImgTools.resizeBitmap(mTrimView.getBitmap(), left, top,
						mTrimView.getPercentRight() - left, mTrimView.getPercentBottom() - top);
				ImgTools.saveBitmap(mPath, bmp);
				// RESULT_OK is set only after the save call, and cancel leaves the file as it was.
				setResult(RESULT_OK);
				finish();
			}//onClick
		});
		findViewById(R.id.btnResizeCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}//onClick
		});
	}
}
