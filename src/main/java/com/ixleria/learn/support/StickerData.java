/*
 * Lists the small sticker pictures of one folder, from assets or from storage, leaving out the
 * board picture, and hands out random indexes into that list. load must run before getList or
 * getPath are useful, and each load replaces the previous list.
 */
package com.ixleria.learn.support;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class StickerData
{
	/**
	 * Path of one sticker picture plus whether it is read from assets or from the file system.
	 */
	static public class StickerItem
	{
		String mPath = null;
		boolean mIsAsset = false;

		public StickerItem(String path, boolean isAsset)
		{
			mPath = path;
			mIsAsset = isAsset;
		}
	}

	public ArrayList<StickerItem> mList = new ArrayList<StickerItem>();
	private String mAnimalsDir = null;
	private String mPlantsDir = null;
	private String mFoodsDir = null;

	public static final int STICKER_NONE = -1;
	//画板图的名字，加载小图时不加载这张图
	public static final String BOARD_NAME = "board.png";

	public StickerData()
	{
		// The three preset folders sit under the app data path; load also accepts any other
		// folder.
		mAnimalsDir = LearnTools.getAppDataPath() + File.separatorChar + "animals";
		mPlantsDir = LearnTools.getAppDataPath() + File.separatorChar + "plants";
		mFoodsDir = LearnTools.getAppDataPath() + File.separatorChar + "foods";
	}

	public void loadAnimals(Context context)
	{
		load(context, mAnimalsDir, false);
	}

	public void loadPlants(Context context)
	{
		load(context, mPlantsDir, false);
	}

	public void loadFoods(Context context)
	{
		load(context, mFoodsDir, false);
	}

	public void load(Context context, String path, boolean isAsset)
	{
		mList.clear();
		if (isAsset)
		{
			AssetManager assetManager = context.getAssets();
			String[] files = null;
			try
			{
				// Asset entries come back as names relative to path, so each is joined back onto
				// path.
				files = assetManager.list(path);
				for (String file : files)
				{
					String res = path + File.separatorChar + file;
					//画布不加载
					if (file.equals(BOARD_NAME) == false)
					{
						mList.add(new StickerItem(res, isAsset));
					}
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} else
		{
			File dir = new File(path);
			if (dir.exists() && dir.isDirectory())
			{
				// Only direct children are listed, and every entry except board.png is kept
				// without filtering by file type.
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++)
				{
					//画布不加载
					if (files[i].getName().equals(BOARD_NAME) == false)
					{
						mList.add(new StickerItem(files[i].getAbsolutePath(), isAsset));
					}
				}
			}
		}
	}

	/**
	 * 获得n个随机整数，n小于列表大小时不重复，否则可能重复；列表为空时各项为null
	 * @param n
	 * @return
	 */
	public Integer[] getList(int n)
	{
		Integer[] list = new Integer[n];
		if (mList.size() != 0)
		{
			Random rand = new Random();
			//是否简单地随机数
			boolean simpleRandom = n >= mList.size();
			// Example with 5 items and n of 7: the remainder of a random int by 5 lies between -4
			// and 4, its absolute value is an index 0 to 4, so repeats occur; n equal to the size
			// also takes this branch.
			if (simpleRandom)
			{
				//数量不够，可能出现重复的数
				for (int i = 0; i < n; i++)
				{
					//rand.nextInt()得到的是一个整数随机数，不是mList.size()-1范围内的随机数
					list[i] = Math.abs(rand.nextInt() % mList.size());
				}
			} else
			{
				//真正不重复地随机，先把0到mList.size()-1放入临时列表，然后每次随机地从中删除一个数字，并加到list中
				ArrayList<Integer> number = new ArrayList<Integer>(); //临时列表
				for (int i = 0; i < mList.size(); i++)
				{
					number.add(i);
				}
				// Example with 10 items and n of 7: each pick removes its index from the pool, so
				// the seven results differ and three indexes remain unused.
				for (int i = 0; i < n; i++)
				{
					int offset = Math.abs(rand.nextInt() % number.size());
					list[i] = number.get(offset);
					number.remove(offset);
				}
			}
		}
		return list;
	}

	/**
	 * 按序号返回小图项，序号越界时返回null
	 * @param number
	 * @return
	 */
	public StickerItem getPath(int number)
	{
		if (number < 0 || number >= mList.size())
			return null;
		return mList.get(number);
	}
}
