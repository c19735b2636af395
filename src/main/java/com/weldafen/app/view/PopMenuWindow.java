/*
 * Shows a list of MenuItem entries in a 320-pixel-wide popup centred below an anchor and reports
 * the id of the chosen entry through PopMenuListener. The constructor stores the data,
 * buildPopWindow creates the popup and its list adapter, and show toggles it, so buildPopWindow
 * has to run before show. The entry whose id equals the int passed to buildPopWindow is drawn with
 * the gray background, every other one with white.
 */
package com.weldafen.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldafen.app.R;

import java.util.List;

public class PopMenuWindow {
	PopupWindow mPopWin;
	private Context mContext;
	private ListView mListView;
	List<MenuItem> mDataList;
	PopMenuListener mListener;
	
	public PopMenuWindow(Context c, List<MenuItem> menuList, PopMenuListener listener)
	{
		mContext = c;
		mDataList = menuList;
		mListener = listener;
	}
	
	public void buildPopWindow(int width)
	{
		View menuPopPanel = LayoutInflater.from(mContext).inflate(R.layout.popmenu_panel, null);
		
		mListView = (ListView)menuPopPanel.findViewById(R.id.menulistview);
		
		// Width is fixed at 320 pixels; show reads it back to centre the popup.
		mPopWin = new PopupWindow(menuPopPanel, 320, LayoutParams.WRAP_CONTENT, false);
		mPopWin.setFocusable(true);
		mPopWin.setOutsideTouchable(true);
		
		menuPopPanel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				dismissPopWin();
				return true;
			} });
		
		// The int received here is handed on as the selected menu id, not used as a size.
		initListView(width);
	}
	
	public void show(View anchor)
	{
		if(mPopWin.isShowing())
		{
			dismissPopWin();
		}
		else
		{
			// Half the difference in widths, negated as the x offset, centres the popup on the
			// anchor: for a 200-pixel anchor, hspace is (320 - 200) / 2 = 60, so the popup starts
			// 60 pixels to the anchor's left.
			int hspace = (mPopWin.getWidth() - anchor.getWidth()) / 2;
			mPopWin.showAsDropDown(anchor, -hspace, 0);
		}
	}
	
	/**
	 * onDismiss fires only on this path, a touch on the panel or show while open, and not after an
	 * item is chosen.
	 */
	final void dismissPopWin()
	{
		mPopWin.dismiss();
		if(mListener != null)
			mListener.onDismiss();
	}
	
	private void initListView(int selectedId)
	{
		PopMenuAdapter adpter = new PopMenuAdapter(mContext, mDataList, selectedId);
		mListView.setAdapter(adpter);
		mListView.setOnItemClickListener(mItemClickListener);
	}
	
	
	private class PopMenuAdapter extends BaseAdapter
	{
    	private Context mContext;
    	private List<MenuItem> mDataList;
    	private int mSelectedMenuId;
    	
    	public PopMenuAdapter(Context c, List<MenuItem> adapter, int selectedId)
    	{
    		mContext = c;
    		mDataList = adapter;
    		mSelectedMenuId = selectedId;
    	}
    	
        @Override
        public int getCount()
        {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are recycled: a view is inflated and given a holder only when none is passed
			// in, and the holder is then read back from the tag in both cases.
			ViewHolder holder = null;
			
			if(convertView == null)
			{
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(mContext).inflate(R.layout.popmenu_list_item, null);
				
				holder.mTextPanel = (LinearLayout)convertView.findViewById(R.id.menutextpanel);
				holder.mTextView = (TextView)convertView.findViewById(R.id.menutext);
				
				convertView.setTag(holder);
			}
			
			holder = (ViewHolder)convertView.getTag();
			MenuItem item = mDataList.get(position);
			holder.mTextView.setText(item.text);
			
			// The background is set on both branches because a recycled row may still carry the
			// other color.
			if( mSelectedMenuId == item.id)
			{
				holder.mTextPanel.setBackgroundResource(R.color.gary_bg);
			}
			else
			{
				holder.mTextPanel.setBackgroundResource(R.color.white);
			}
			
			return convertView;
		}
		
		class ViewHolder
		{
			TextView mTextView;
			LinearLayout mTextPanel;
		}
		
	}
	

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
		{
			// Positions outside the list are ignored, but the popup still closes.
			if(position >= 0 && position < mDataList.size())
			{
				MenuItem item = mDataList.get(position);
				if(mListener != null)
					mListener.selectItem(item.id);
			}
			// Closes the popup directly, so onDismiss is not called after a selection.
			mPopWin.dismiss();	
		}
		};
	
	/**
	 * Holds the id reported to the listener and the text shown in the row.
	 */
	public static class MenuItem
	{
		public int id;
		public String text;
		
		public MenuItem()
		{
			
		}
		
		public MenuItem(int itemid, String txt)
		{
			id = itemid;
			text = txt;
		}
		
		public int getId() {
			return id;
		}


		public void setId(int id) {
			this.id = id;
		}


		public String getText() {
			return text;
		}


		public void setText(String text) {
			this.text = text;
		}
		
	}
	
	
	public interface PopMenuListener 
	{
		void selectItem(int menuid);
		void onDismiss();
	}
}
