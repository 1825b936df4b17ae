/*
 * Collects the title, message, content view, a text list or an icon grid, up to three buttons and
 * the cancel settings in fields, then create() inflates a frame layout and hides every part left
 * unset. create() picks the frame and item layouts by mStyle, the window style by mStyleBottom and
 * mDimBg, and wraps the frame in a MyDialog kept in mDialog. Item taps dismiss and clear mDialog
 * before calling the list listener, while button taps call their listener first and then dismiss
 * and clear it. show() builds only when mDialog is null, so setters called after create() reach
 * the live dialog only through setCancelable. Static helpers measure the widest item text in
 * pixels.
 */
package com.ixleria.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.tools.R;
import com.ixleria.tools.sys.TxtTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Build Utility For Pre-defined Dialog
 */
public class DialogBuilder
{
	/**
	 * List kinds for setItems and setIconItems; loadList gives NORMAL and RADIO their own layouts
	 * and any other value the goto layout, while loadGrid reacts only to ICON_V and ICON_H.
	 */
	public static final int LIST_TYPE_NORMAL = 0;
	public static final int LIST_TYPE_RADIO = 1;
	public static final int LIST_TYPE_GOTO = 2;
	public static final int LIST_TYPE_ICON_V = 3;
	public static final int LIST_TYPE_ICON_H = 4;

	private Dialog mDialog = null;
	private Context mContext = null;
	private String mStrTitle = null;
	private String mStrMessage = null;
	private DialogInterface.OnClickListener mNegativeListener = null;
	private DialogInterface.OnClickListener mPositiveListener = null;
	private DialogInterface.OnClickListener mNeutralListener = null;
	private DialogInterface.OnClickListener mListClickListener = null;
	private DialogInterface.OnCancelListener mCancelListener = null;
	/**
	 * -1 hides the button; any other value is read as a string resource id by loadButtons, which
	 * counts each shown button.
	 */
	private int mPositiveStrId = -1;
	private int mNeutralStrId = -1;
	private int mNegativeStrId = -1;
	private View mContentView = null;
	private boolean mCancelable = true;
	private CharSequence[] mListItems = null;
	private int mSelectedItem = -1;
	private int mListType = LIST_TYPE_NORMAL;
	private boolean mStyleBottom = false;
	private List<IconItem> mIconList = null;
	/**
	 * STYLE_GRAY picks the gray layouts; any other value picks the black ones.
	 */
	private int mStyle = STYLE_GRAY;
	private boolean mDimBg = true;

	public static final int STYLE_GRAY = 0;
	public static final int STYLE_BLACK = 1;

	/**
	 * @param context - activity
	 */
	public DialogBuilder(Context context)
	{
		mContext = context;
	}

	/**
	 * set to bottom style
	 * @param b
	 */
	public void setStyleBottom(boolean b)
	{
		mStyleBottom = b;
	}

	/**
	 * set dim bg
	 * @param b
	 */
	public void setDimBg(boolean b)
	{
		mDimBg = b;
	}

	public void setTitle(int id)
	{
		// The id is resolved now, so a missing resource fails here and not in create().
		mStrTitle = mContext.getString(id);
	}

	public void setTitle(String string)
	{
		mStrTitle = string;
	}

	public void setMessage(int id)
	{
		mStrMessage = mContext.getString(id);
	}

	public void setMessage(String string)
	{
		mStrMessage = string;
	}

	/**
	 * @param id - string id -1 for hide
	 * @param listener
	 */
	public void setPositiveButton(int id, DialogInterface.OnClickListener listener)
	{
		mPositiveStrId = id;
		mPositiveListener = listener;
	}

	/**
	 * @param id - string id -1 for hide
	 * @param listener
	 */
	public void setNeutralButton(int id, DialogInterface.OnClickListener listener)
	{
		mNeutralStrId = id;
		mNeutralListener = listener;
	}

	/**
	 * @param id - string id -1 for hide
	 * @param listener
	 */
	public void setNegativeButton(int id, DialogInterface.OnClickListener listener)
	{
		mNegativeStrId = id;
		mNegativeListener = listener;
	}

	public void setView(View view)
	{
		mContentView = view;
	}

	/**
	 * @param items
	 * @param v - true for vertical style, false for horizon style
	 * @param listener
	 */
	public void setIconItems(List<IconItem> items, boolean v, DialogInterface.OnClickListener listener)
	{
		// Clearing mListItems keeps the text list hidden, so only the source set last is shown.
		mIconList = items;
		mListItems = null;
		mListClickListener = listener;
		if(v)
		{
			mListType = LIST_TYPE_ICON_V;
		}
		else
		{
			mListType = LIST_TYPE_ICON_H;
		}
	}

	/**
	 * @param items
	 * @param type - LIST_TYPE_XXX
	 * @param selectedItem - selected item for LIST_TYPE_RADIO
	 * @param listener
	 */
	public void setItems(CharSequence[] items, int type, int selectedItem, DialogInterface.OnClickListener listener)
	{
		// The type is stored unchecked, and selectedItem is read only for LIST_TYPE_RADIO.
		mListItems = items;
		mIconList = null;
		mListClickListener = listener;
		mSelectedItem = selectedItem;
		mListType = type;
	}

	/**
	 * only content
	 */
	public Dialog createGrayDlg(boolean fullscreen)
	{
		// Uses only mContentView and the cancel settings; title, message, list and buttons are
		// ignored by this path.
		if(fullscreen)
		{
			mDialog = new MyDialog(mContext, mContentView, R.style.LToolsFullScreenDlg);
		}
		else
		{
			mDialog = new MyDialog(mContext, mContentView, R.style.LToolsGrayDlg);			
		}
		mDialog.setCanceledOnTouchOutside(mCancelable);
		mDialog.setCancelable(mCancelable);
		mDialog.setOnCancelListener(mCancelListener);
		return mDialog;
	}

	/**
	 * set the style
	 * @param style - the style id
	 */
	public void setStyle(int style)
	{
		mStyle = style;
	}

	public Dialog create()
	{
		// Inflated with no parent, so the frame gets a fresh view tree on every create() call.
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout;
		if(mStyle == STYLE_GRAY)
		{
			layout = (LinearLayout)inflater.inflate(R.layout.ltools_dlg_frame, null);
		}
		else
		{
			layout = (LinearLayout)inflater.inflate(R.layout.ltools_dlg_frame_black, null);
		}
		TextView txtTitle = (TextView)layout.findViewById(R.id.txt_title);
		if(mStrTitle == null)
		{
			txtTitle.setVisibility(View.GONE);
		}
		else
		{
			txtTitle.setText(mStrTitle);
		}
		TextView txtMsg = (TextView)layout.findViewById(R.id.txt_msg);
		// Lets a long message scroll inside its TextView instead of stretching the dialog.
		txtMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		if(mStrMessage == null)
		{
			txtMsg.setVisibility(View.GONE);
		}
		else
		{
			txtMsg.setText(mStrMessage);
		}

		FrameLayout layoutContent = (FrameLayout)layout.findViewById(R.id.layout_content);
		if(mContentView == null)
		{
			layoutContent.setVisibility(View.GONE);
		}
		else
		{
			if(mContentView != null)
			{
				// A view kept from an earlier create still sits in that dialog's frame.
				if(mContentView.getParent() != null)
				{
					((ViewGroup)mContentView.getParent()).removeView(mContentView);
				}
				// The content fills the frame's width and takes its own height.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutContent.addView(mContentView, p);
			}
		}

		//list items
		ListView list = (ListView)layout.findViewById(R.id.list);
		if(mListItems == null)
		{
			list.setVisibility(View.GONE);
		}
		else
		{
			loadList(list);
		}

		//grid items
		GridView grid = (GridView)layout.findViewById(R.id.grid);
		if(mIconList == null)
		{
			grid.setVisibility(View.GONE);
		}
		else
		{
			loadGrid(grid);
		}

		//buttons
		if(loadButtons(layout) == 0)
		{
			// With no visible button, the divider line and the button bar are hidden as well, so
			// the dialog ends at its content.
			View viewLine = layout.findViewById(R.id.layout_line);
			viewLine.setVisibility(View.GONE);
			View layoutBtn = layout.findViewById(R.id.layout_btn);
			layoutBtn.setVisibility(View.GONE);
		}

		// The bottom style ignores mDimBg and anchors the window to the screen bottom.
		if(mStyleBottom)
		{
			mDialog = new MyDialog(mContext, layout, R.style.LToolsBottomDlg);
			mDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		else
		{
			if(mDimBg)
			{
				mDialog = new MyDialog(mContext, layout, R.style.LToolsDimBgDlg);
			}
			else
			{
				mDialog = new MyDialog(mContext, layout, R.style.LToolsNormalDlg);
			}
		}
		// A context that is not an Activity has no window token, so the window is made a system
		// alert, which needs the system alert window permission.
		if(!(mContext instanceof Activity))
		{
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);	
		}
		// Cancel settings are applied afresh to each new dialog, so values set before create()
		// always take effect.
		mDialog.setCanceledOnTouchOutside(mCancelable);
		mDialog.setCancelable(mCancelable);
		mDialog.setOnCancelListener(mCancelListener);
		return mDialog;
	}

	private void loadGrid(GridView grid)
	{
		// A zero cache color hint keeps the grid transparent while it scrolls.
		grid.setCacheColorHint(0);
		if(mListType == LIST_TYPE_ICON_V)
		{
			if(mStyle == STYLE_GRAY)
			{
				grid.setAdapter(new IconAdapter(mContext, R.layout.ltools_item_icon_v, mIconList));
			}
			else
			{
				grid.setAdapter(new IconAdapter(mContext, R.layout.ltools_item_icon_v_black, mIconList));
			}
		}
		else if(mListType == LIST_TYPE_ICON_H)
		{
			if(mStyle == STYLE_GRAY)
			{
				grid.setAdapter(new IconAdapter(mContext, R.layout.ltools_item_icon_h, mIconList));
			}
			else
			{
				grid.setAdapter(new IconAdapter(mContext, R.layout.ltools_item_icon_h_black, mIconList));
			}
			// Horizontal icons sit in one row with one column per item, e.g. 4 items give 4
			// columns; vertical icons keep the grid's layout column count.
			grid.setNumColumns(mIconList.size());
		}
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				// The dialog is captured before mDialog is cleared, so the listener still gets it;
				// the listener is called without a null check, so setIconItems needs one.
				Dialog dialog = mDialog;
				if(mDialog != null)
				{
					mDialog.dismiss();
					mDialog = null;
				}
				mListClickListener.onClick(dialog, position);
			}});		
	}

	private void loadList(ListView list)
	{
		list.setCacheColorHint(0);
		if(mListType == LIST_TYPE_NORMAL)
		{
			if(mStyle == STYLE_GRAY)
			{
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext, R.layout.ltools_item_simple, mListItems));
			}
			else
			{
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext, R.layout.ltools_item_simple_black, mListItems));
			}
		}
		else if(mListType == LIST_TYPE_RADIO)
		{
			if(mStyle == STYLE_GRAY)
			{
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext, R.layout.ltools_item_single_choice, mListItems));
			}
			else
			{
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext, R.layout.ltools_item_single_choice_black, mListItems));
			}
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// -1 leaves every row unchecked.
			if(mSelectedItem != -1)
			{
				list.setItemChecked(mSelectedItem, true);
			}
		}
		else
		{
			// Every type other than NORMAL and RADIO lands here, including LIST_TYPE_GOTO.
			if(mStyle == STYLE_GRAY)
			{
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext, R.layout.ltools_item_goto, mListItems));
			}
			else
			{
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext, R.layout.ltools_item_goto_black, mListItems));
			}
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				// Same order as the grid: dismiss and clear first, then report the tapped position
				// to the listener, which setItems must supply.
				Dialog dialog = mDialog;
				if(mDialog != null)
				{
					mDialog.dismiss();
					mDialog = null;
				}
				mListClickListener.onClick(dialog, position);
			}});
	}

	/**
	 * show the created dialog
	 */
	public void show()
	{
		// Because clicks set mDialog to null, a later show() rebuilds the dialog from the current
		// fields.
		if(mDialog == null)
		{
			create();
		}
		try
		{
			// Any exception from showing, such as a window whose token is gone, is printed and
			// swallowed.
			mDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setCancelable(boolean b)
	{
		// Passing null here removes any cancel listener set earlier.
		setCancelable(b, null);
	}

	public void setCancelable(boolean b, DialogInterface.OnCancelListener listener)
	{
		mCancelable = b;
		mCancelListener = listener;
		// A live dialog gets the new cancelable flag and listener, but keeps its earlier
		// cancel-on-touch-outside setting.
		if(mDialog != null)
		{
			mDialog.setCancelable(mCancelable);
			mDialog.setOnCancelListener(mCancelListener);			
		}
	}

	/**
	 * Returns how many buttons are visible, from 0 to 3, which create() uses to hide the button
	 * bar.
	 */
	private int loadButtons(LinearLayout layout)
	{
		int count = 0;
		Button btnPositive = (Button)layout.findViewById(R.id.btn_positive);
		if(mPositiveStrId == -1)
		{
			btnPositive.setVisibility(View.GONE);
		}
		else
		{
			count++;
			btnPositive.setText(mContext.getString(mPositiveStrId));
			btnPositive.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					// The listener runs before dismiss, so it receives the live dialog.
					if(mPositiveListener != null)
					{
						mPositiveListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
					}
					// The dialog closes even when no listener was given, so a button with a null
					// listener simply dismisses.
					if(mDialog != null)
					{
						mDialog.dismiss();
						mDialog = null;
					}
				}});			
		}

		Button btnNeutral = (Button)layout.findViewById(R.id.btn_neutral);
		if(mNeutralStrId == -1)
		{
			btnNeutral.setVisibility(View.GONE);
		}
		else
		{
			count++;
			btnNeutral.setText(mContext.getString(mNeutralStrId));
			btnNeutral.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					if(mNeutralListener != null)
					{
						// Neutral follows the same order: listener with the live dialog, then
						// dismiss and clear.
						mNeutralListener.onClick(mDialog, DialogInterface.BUTTON_NEUTRAL);
					}
					if(mDialog != null)
					{
						mDialog.dismiss();
						mDialog = null;
					}
				}});			
		}

		Button btnNegative = (Button)layout.findViewById(R.id.btn_negative);
		if(mNegativeStrId == -1)
		{
			btnNegative.setVisibility(View.GONE);
		}
		else
		{
			count++;
			btnNegative.setText(mContext.getString(mNegativeStrId));
			btnNegative.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					if(mNegativeListener != null)
					{
						// Negative follows the same order: listener with the live dialog, then
						// dismiss and clear.
						mNegativeListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
					}
					if(mDialog != null)
					{
						mDialog.dismiss();
						mDialog = null;
					}
				}});			
		}
		return count;
	}

	public static void showDialog(Activity activity, String title, String message)
	{
		DialogBuilder dialog = new DialogBuilder(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// One Cancel button with a null listener, which only closes the dialog.
		dialog.setNegativeButton(android.R.string.cancel, null);
		dialog.show();
	}

	/**
	 * Measures each item with TxtTools.getStrLength at the small dialog text size and keeps the
	 * largest, cut down to an int; an empty array gives 0 and a null entry throws.
	 */
	public static int getListMaxWidth(Context context, CharSequence[] items)
	{
		float width = 0;
		for(int i = 0; i < items.length; i++)
		{
			float w = TxtTools.getStrLength(items[i].toString(), 
				context.getResources().getDimensionPixelSize(R.dimen.ltools_dlg_text_small_size));
			if(w > width)
			{
				width = w;
			}
		}
		return (int)width;
	}

	/**
	 * Same measure over each IconItem's text.
	 */
	public static int getListMaxWidth(Context context, ArrayList<IconItem> list)
	{
		float width = 0;
		for(int i = 0; i < list.size(); i++)
		{
			float w = TxtTools.getStrLength(list.get(i).mText, 
					context.getResources().getDimensionPixelSize(R.dimen.ltools_dlg_text_small_size));
			if(w > width)
			{
				width = w;
			}
		}
		return (int)width;
	}

	/**
	 * mImgId of -1 means the row shows no image.
	 */
	public static class IconItem
	{
		public String mText = null;
		public int mImgId = -1;

		public IconItem(String text, int id)
		{
			mText = text;
			mImgId = id;
		}
	}

	/**
	 * An inner class, so each adapter holds its DialogBuilder; mResourceId keeps the row layout
	 * for getView.
	 */
	class IconAdapter extends ArrayAdapter<IconItem>
	{
		private int mResourceId;

		public IconAdapter(Context context, int resource, List<IconItem> objects)
		{
			super(context, resource, objects);
			mResourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			IconItem item = getItem(position);

			// A new wrapper and inflated row are made for every call, with convertView not reused.
			LinearLayout userListItem = new LinearLayout(getContext());
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(mResourceId, userListItem, true);

			TextView txt = (TextView)userListItem.findViewById(R.id.txt_title);
			txt.setText(item.mText);

			ImageView img = (ImageView)userListItem.findViewById(R.id.img_icon);
			// -1 hides the icon and sets a placeholder drawable; any other id shows that resource.
			if(item.mImgId != -1)
			{
				img.setImageResource(item.mImgId);
				img.setVisibility(View.VISIBLE);
			}
			else
			{
				img.setImageResource(R.drawable.ltools_none);
				img.setVisibility(View.GONE);
			}
			return userListItem;
		}
	}

	public class ViewHolder
	{
		public TextView info;
	}
}
