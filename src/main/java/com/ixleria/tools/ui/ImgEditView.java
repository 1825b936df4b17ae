/*
 * An ImageView that on tap offers a DialogBuilder list: camera and load always, plus edit and
 * delete when a live bitmap is held. The camera writes to mTmpImgPath, the gallery returns a Uri,
 * and edit saves the current bitmap to mTmpImgPath and opens ImgEditActivity. The host activity
 * must forward its results to onActivityResult, which decodes the image and passes it to
 * setBitmap. setBitmap recycles the old bitmap, shrinks large ones to mMaxSize and shows a
 * placeholder for null. init() must come before any menu choice because mActivity and mTmpImgPath
 * are used there.
 */
package com.ixleria.tools.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixleria.tools.R;

import java.io.File;
import java.io.IOException;

/**
 * Click to edit image, camera/load/edit/delete<br/>
 * Call init() to give host activity and tmp image path<br/>
 * Call onActivityResult() in host activity<br/>
 * Call getBitmap() to get image
 */
public class ImgEditView extends ImageView
{
	private static final String TAG = "ImgEditView";

	/**
	 * onActivityResult matches these codes, so the host must not use 1000 to 1002 for its own
	 * requests.
	 */
	private static final int REQUEST_RESIZE = 1002;
	protected static final int REQUEST_CAMERA = 1000;
	protected static final int REQUEST_LOAD = 1001;

	private Bitmap mBmp = null;
	private boolean mImgEdit = false;
	private boolean mDebug = false;
	/**
	 * Default longest edge until init() sets it.
	 */
	private int mMaxSize = 128;
	private String mTmpImgPath = null;
	private Activity mActivity = null;

	public ImgEditView(Context context, AttributeSet attr)
	{
		super(context, attr);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showImgDlg();
			}
		});
	}

	/**
	 * init, must call
	 * @param activity - host activity
	 * @param tmpImgPath
	 * @param maxSize - max edge of bitmap
	 */
	public void init(Activity activity, String tmpImgPath, int maxSize)
	{
		mActivity = activity;
		mTmpImgPath = tmpImgPath;
		mMaxSize = maxSize;
	}

	private void showImgDlg()
	{
		DialogBuilder builder = new DialogBuilder(getContext());
		CharSequence[] items; // 配置选项
		// A recycled bitmap counts as none, so the list has only two items and choices 2 and 3 can
		// only come from the four-item list.
		if(mBmp == null || mBmp.isRecycled())
		{
			items = new CharSequence[] { 
					getContext().getString(R.string.ltools_camera), 
					getContext().getString(R.string.ltools_load), 
					};
		}
		else
		{
			items = new CharSequence[] { 
					getContext().getString(R.string.ltools_camera), 
					getContext().getString(R.string.ltools_load), 
					getContext().getString(R.string.ltools_edit), 
					getContext().getString(R.string.ltools_delete) };
		}
		builder.setItems(items, DialogBuilder.LIST_TYPE_NORMAL, -1, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if(which == 0)
				{
					// 从系统摄像头获取
					Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("camerasensortype", 1);
					intent.putExtra("needuri", true);
					// The camera app writes the full image to this file, and the REQUEST_CAMERA
					// result reads it back from the same path.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(mTmpImgPath)));
					mActivity.startActivityForResult(intent,
						REQUEST_CAMERA);
				}
				else if(which == 1)
				{
					// 从相册中获取
					String IMAGE_TYPE = "image/*";
					Intent getAlbum = new Intent(
						Intent.ACTION_GET_CONTENT);
					getAlbum.setType(IMAGE_TYPE);
					mActivity.startActivityForResult(getAlbum,
						REQUEST_LOAD);
				}
				else if(which == 2)
				{
					doEditImg();
				}
				else if(which == 3)
				{
					// 删除
					mImgEdit = true;
					// Marks the image changed and shows the add placeholder.
					setBitmap(null);
				}
			}
		});
		builder.show();
	}

	private void clearBmp()
	{
		// setBitmap owns the bitmap it was given, so a bitmap taken from getBitmap is recycled on
		// the next change.
		if(mBmp != null && !mBmp.isRecycled())
		{
			mBmp.recycle();
		}
		mBmp = null;
		System.gc();
	}

	public void setBitmap(Bitmap bmp)
	{
		clearBmp();
		//clamp the size to max size
		if(bmp != null && (bmp.getWidth() > mMaxSize || bmp.getHeight() > mMaxSize))
		{
			// With mMaxSize 128, a 640x480 bitmap is resized here, while 100x128 is kept as it is.
			mBmp = ImgTools.resizeBitmap(bmp, mMaxSize, mMaxSize, -1);
			System.gc();
		}
		else
		{
			mBmp = bmp;
		}

		if(mDebug)
			Log.i(TAG, "now bitmap "+mBmp.getWidth()+", "+(mBmp.getHeight()));
		// null shows the add icon unscaled in the center; a real bitmap is fitted to the view.
		if(mBmp == null)
		{
			setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.ltools_add));
			setScaleType(ScaleType.CENTER);
		}
		else
		{
			setImageBitmap(mBmp);
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	private void doEditImg()
	{
		Intent intent = new Intent();
		intent.setClass(mActivity, ImgEditActivity.class);
		Bundle bundle = new Bundle();
		// The current bitmap is saved to the temp path first, because the editor gets that path
		// under "bmp" and not the bitmap.
		ImgTools.saveBitmap(mTmpImgPath, mBmp, mMaxSize);
		bundle.putBoolean("square", true);
		bundle.putString("bmp", mTmpImgPath);
		intent.putExtras(bundle);  
		mActivity.startActivityForResult(intent, REQUEST_RESIZE);
	}

	/**
	 * call in activity's onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled or failed result leaves the bitmap and the edit flag unchanged.
		if (resultCode != Activity.RESULT_OK)
		{
			if(mDebug)
				Log.e(TAG, "ActivityResult resultCode error");
			return;
		}

		if (requestCode == REQUEST_CAMERA)
		{
			try
			{
				// The flag is set before decoding, and decodeFile returns null on failure, so a
				// bad file leaves the placeholder shown and isEdit true.
				mImgEdit = true;
				setBitmap(BitmapFactory.decodeFile(mTmpImgPath));
			}
			catch (Exception e)
			{
				Log.e(TAG, "get data failed");
			}
		}

		// 读取相册缩放图片
		else if (requestCode == REQUEST_LOAD)
		{
			try
			{
				ContentResolver resolver = getContext()
						.getContentResolver();
				// The gallery reply carries the picked image as a content Uri, read through the
				// ContentResolver.
				Uri originalUri = data.getData(); // 获得图片的uri
				mImgEdit = true;
				setBitmap(MediaStore.Images.Media.getBitmap(resolver,
						originalUri));
			}
			catch (IOException e)
			{
				Log.e(TAG, e.toString());
			}
		}

		else if (requestCode == REQUEST_RESIZE)
		{
			// The editor writes its result back to the same temp path.
			mImgEdit = true;
			setBitmap(BitmapFactory.decodeFile(mTmpImgPath));
		}
	}

	/**
	 * True once any delete or accepted result has changed the image; nothing here sets it back to
	 * false.
	 */
	public boolean isEdit()
	{
		return mImgEdit;
	}

	/**
	 * May be null, and the bitmap returned is recycled by the next setBitmap call.
	 */
	public Bitmap getBitmap()
	{
		return mBmp;
	}
}
