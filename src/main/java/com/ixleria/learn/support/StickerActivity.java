/*
 * Hosts a StickerView where the user drags one small picture from a bottom bar onto a board
 * picture, configured by the launching Intent's "edit", "res", "is_asset" and "encode" extras.
 * onCreate wires the back, confirm and clear buttons. Hints go through showInfo, which shows a
 * Toast outside Chinese locales and otherwise plays an asset clip on the one shared MediaPlayer.
 * onDestroy saves the composed board before releasing the player.
 */
package com.ixleria.learn.support;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.sys.LangTools;

import java.io.FileDescriptor;
import java.io.IOException;

public class StickerActivity extends Activity
{
	protected static final int SPEAK_CLEAN = 2;
	protected static final int SPEAK_MORE = 3;
	protected static final int SPEAK_NOT_SET = 1;
	protected static final int SPEAK_STICKER = 0;

	//贴纸视图
	private StickerView mView = null;
	//清空按钮
	private ImageView mImgClear = null;
	//确定按钮
	private ImageView mImgOk = null;
	//语音播放
	private MediaPlayer mPlayer = new MediaPlayer();
	//是否为编辑
	private boolean mIsEdit = true;
	/**
	 * Resource folder name handed to StickerView.init, which resolves it against the assets or the
	 * app data path depending on mIsAsset and also builds the save file name from it.
	 */
	private String mResDir = null;
	private boolean mIsAsset = false;
	private int mScreenW = 0;
	private int mScreenH = 0;
	private boolean mEncode = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_activity_sticker);

		mScreenH = getWindowManager().getDefaultDisplay().getHeight();
		mScreenW = getWindowManager().getDefaultDisplay().getWidth();

		Intent intent = getIntent();
		if (intent != null)
		{
			// When an extra is absent the defaults apply: editing on, asset mode off, encoding off
			// and a null resource folder.
			try
			{
				mIsEdit = intent.getBooleanExtra("edit", true);
				mResDir = intent.getStringExtra("res");
				mIsAsset = intent.getBooleanExtra("is_asset", false);
				mEncode = intent.getBooleanExtra("encode", false);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		mView = (StickerView) findViewById(R.id.stickerview);
		// init must run before the view is laid out: onSizeChanged fills the bottom bar from the
		// data loaded here, and onDraw draws nothing while the paint created here is still null.
		mView.init(this, mResDir, mIsAsset, mEncode);
		mView.setEdit(mIsEdit);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		LearnTools.resizeButton1(imgBack, mScreenH);
		imgBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mImgOk = (ImageView) findViewById(R.id.img_ok);
		LearnTools.resizeButton1(mImgOk, mScreenH);
		mImgOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirm only closes once a sticker is on the board; the file is written later by
				// onDestroy through save.
				if (mView.alreadySet())
				{
					finish();
				} else
				{
					showInfo(SPEAK_NOT_SET);
				}
			}
		});
		if (mIsEdit == false)
		{
			mImgOk.setVisibility(View.GONE);
		}

		mImgClear = (ImageView) findViewById(R.id.img_setting);
		LearnTools.resizeButton1(mImgClear, mScreenH);
		mImgClear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MsgDlg msgDlg = new MsgDlg(StickerActivity.this, mScreenW, mScreenH);
				msgDlg.setMessage(getString(R.string.clear_or_not));
				msgDlg.setCancel(null, new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
					}
				});
				msgDlg.setOk(null, new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// Deleting the saved composite first makes reload fall back to the
						// original board picture rather than the earlier result.
						FileTools.deleteFile(mView.getSavePath(), false);
						mView.reload();
					}
				});
				msgDlg.show();
				showInfo(SPEAK_CLEAN);
			}
		});
		if (mIsEdit == false)
		{
			mImgClear.setVisibility(View.GONE);
			showInfo(SPEAK_MORE);
		} else
		{
			showInfo(SPEAK_STICKER);
		}
	}

	private void showInfo(int code)
	{
		// Outside Chinese locales only SPEAK_NOT_SET and SPEAK_MORE produce a Toast; SPEAK_CLEAN
		// and SPEAK_STICKER show nothing.
		if (!LangTools.isZh())
		{
			switch (code)
			{
				case SPEAK_CLEAN:
				{

					break;
				}
				case SPEAK_NOT_SET:
				{
					Toast.makeText(StickerActivity.this, getString(R.string.take_a_sticker), Toast.LENGTH_LONG).show();
					break;
				}
				case SPEAK_MORE:
				{
					Toast.makeText(StickerActivity.this, getString(R.string.do_and_sticker), Toast.LENGTH_LONG).show();
					break;
				}
			}
		} else
		{
			doSpeak(code);
		}
	}

	private void doSpeak(int code)
	{
		AssetManager am = getAssets();
		try
		{
			AssetFileDescriptor fd = null;
			if (code == SPEAK_CLEAN)
			{
				fd = am.openFd("audio/sticker_clean.3gp");
			} else if (code == SPEAK_NOT_SET)
			{
				fd = am.openFd("audio/sticker_none.3gp");
			} else if (code == SPEAK_MORE)
			{
				fd = am.openFd("audio/sticker_more.3gp");
			} else
			{
				fd = am.openFd("audio/sticker.3gp");
			}
			FileDescriptor fdd = fd.getFileDescriptor();
			// One player is reused for every hint, so a running clip is stopped and the player
			// reset before a new data source can be set.
			if (mPlayer.isPlaying())
			{
				mPlayer.stop();
			}
			mPlayer.reset();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Assets sit inside the package file, so the clip is addressed by the descriptor's
			// start offset and length; the descriptor is closed once the source is set.
			mPlayer.setDataSource(fdd, fd.getStartOffset(), fd.getLength());
			fd.close();
			mPlayer.prepare();
			// Playback is started from the prepared callback rather than directly after prepare.
			mPlayer.setOnPreparedListener(new OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					mp.start();
				}
			});
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Saving comes before the player is released, so a placed sticker is written whichever
		// button finished the activity.
		mView.save();
		mPlayer.release();
		super.onDestroy();
	}

}
