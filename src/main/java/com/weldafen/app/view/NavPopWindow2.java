/*
 * Shows a list of categories in a drop-down popup and reports the row the user taps.
 * buildPopWindow must run first, because it inflates the panel and finds the left list that
 * setData fills; show then toggles the popup under an anchor. A tapped row is highlighted, passed
 * to the search activity and saved under the "pos3" preference key, so the next setData restores
 * the same highlight. The selected position and the two category ids are static, so every instance
 * shares them.
 */
package com.weldafen.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weldafen.app.R;
import com.weldafen.app.adapter.NavLeftAdapter2;
import com.weldafen.app.adapter.NavRightAdapter;
import com.weldafen.app.activity.TaskRabbit_SerchActivity;
import com.weldafen.app.entity.ParamsEntity;
import com.weldafen.app.util.CategoryModel;

import java.util.List;

public class NavPopWindow2 {


	Context mContext;
	/**
	 * Static, so the last tapped row survives new instances of this popup.
	 */
	static int mLeftSelectedPos = 0;
	static ParamsEntity paramsEntity = new  ParamsEntity();
	PopupWindow mPopWin;
	List<CategoryModel.Category> mNavData;
	NavPopWindowListener2 mListener;
	NavLeftAdapter2 adapter;
	NavRightAdapter adapter1;
	private ListView mLeftListView;
	private ListView mRightListView;
	private static int mRightSelectedPos = 0;
	private static String name1="";
	/**
	 * Both ids are reset to null on every left-row tap.
	 */
	public static String catagoryId2=null;
	public static String catagoryId1=null;
	int which = 0;
	private static CategoryModel.Category navItem;
	
	
	/**
	 * Stores the name in the shared static field and returns it unchanged.
	 */
	public  static String titleName(String name1){
		NavPopWindow2.name1 = name1;
		return NavPopWindow2.name1;
		
	}
	public interface NavPopWindowListener2 
	{
		void selectItem(CategoryModel.Category item);
		
	}
	
	public NavPopWindow2(Context context, NavPopWindowListener2 listener) 
	{
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * Needs buildPopWindow to have run, because mLeftListView is only assigned there; each call
	 * replaces the adapter and reapplies the saved highlight.
	 */
	public void setData(List<CategoryModel.Category>  navData){
		
				  mNavData = navData;
				  adapter = new NavLeftAdapter2(mContext, mNavData);
				  mLeftListView.setAdapter(adapter);
				  mLeftListView.setOnItemClickListener(mLeftItemClickListener);
				  selectPosition3();	
		
	}
	private void selectPosition3()
	{
		// Mode 0 opens a private preferences file; a missing key reads as 0, so without a saved
		// tap the first row is highlighted.
		SharedPreferences prepos = mContext.getSharedPreferences("pos3", 0); 
		int titleName=     prepos.getInt("pos3", 0);    
	    if(titleName!=0)
	    {
		    adapter.setSelectedPosition(titleName);
		   
	    }
	   else
	   {
		   adapter.setSelectedPosition(0);
	   }
	   
		
	}

	private OnItemClickListener mLeftItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3)
		{
				// arg2 is the tapped row's position in mNavData, used for the highlight, the
				// search activity and the saved index.
				mLeftSelectedPos = arg2;
				catagoryId1=null;
				catagoryId2=null;
				adapter.setSelectedPosition(mLeftSelectedPos);
				TaskRabbit_SerchActivity.setSelectedKindPos(mLeftSelectedPos);
				adapter.notifyDataSetInvalidated();
				CategoryModel.Category newLeftItem = getLeftItem(mLeftSelectedPos);
				newLeftItem.getName();
				String menuName = mNavData.get(mLeftSelectedPos).getName();
				// Only these two fixed labels change the ParamsEntity state, to 0 and 1
				// respectively; any other name leaves it as it was.
				if(menuName.equals("离我最近"))
				{
					ParamsEntity.setLtate(0);
				}
				else if(menuName.equals("智能排序"))
				{
					ParamsEntity.setLtate(1);
				}
				SharedPreferences pre = mContext.getSharedPreferences("pos3", 0);
				Editor edit = pre.edit();
				edit.putInt("pos3", mLeftSelectedPos);
				// commit writes synchronously, so selectPosition3 in a later setData reads this
				// value.
				edit.commit();
				newLeftItem.getId();
				// The popup is closed before the listener hears of the choice.
				dismissPopWin();

				if(mListener != null)
				{
					mListener.selectItem(newLeftItem);

				}

			}
		
		};
	

	final CategoryModel.Category getLeftItem(int layer)
	{
		// Returns null for any index outside mNavData.
		if(layer >= 0 && layer < mNavData.size() )
		{
			return mNavData.get(layer);
		}
		return null;
	}
	
	
	public void buildPopWindow(int width)
	{
		View navpanel = LayoutInflater.from(mContext).inflate(R.layout.navpoppanel2, null);
		mLeftListView  = (ListView)navpanel.findViewById(R.id.navlist_left);
		mRightListView = (ListView)navpanel.findViewById(R.id.navlist_right);	
		
		
		// Focusable together with outside-touchable lets a tap outside the popup or the back key
		// close it.
		mPopWin = new PopupWindow(navpanel, LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT, false);
		mPopWin.setFocusable(true);
		mPopWin.setOutsideTouchable(true);
		
		
		// A translucent black backdrop fills the area behind the list.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopWin.setBackgroundDrawable(dw); 
		// Any touch that reaches the panel itself rather than a list row closes the popup and is
		// consumed.
		navpanel.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				mPopWin.dismiss();
				return true;
			}
			
		});
		
	}
	
	
	/**
	 * Toggles: a call while the popup is showing hides it instead of showing it again.
	 */
	public void show(View anchor)
	{
		if(mPopWin.isShowing())
		{
			mPopWin.dismiss();
		}
		else
		{
			mPopWin.showAsDropDown(anchor);
		}
	}

	final void dismissPopWin()
	{
		mPopWin.dismiss();
	}
	
}
