/*
 * Shows a single-list drop-down popup of options whose names, such as "5km", set a search distance
 * in metres. Callers build the popup, then call setData, then show; setData highlights the row
 * whose index was last saved in the "pos1" preference file. A click saves that index, sets the
 * distance through ParamsEntity when the name matches a known option, closes the popup and passes
 * the chosen item to the listener. Selection fields are static, so every instance shares them.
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
import com.weldafen.app.util.CategoryModel.Category;

import java.util.List;

public class NavPopWindow1 {
	private static Category navItem;
	private ListView mLeftListView;
	private ListView mRightListView;
	private static String name1="";

	/**
	 * Static, so the last clicked index is shared by all instances.
	 */
	static int mLeftSelectedPos = 0;
	private static int mRightSelectedPos = 0;
	Context mContext;
	PopupWindow mPopWin;
	NavPopWindowListener1 mListener;
	public static String catagoryId2 = null;
	public static String catagoryId1 = null;
	boolean flag = true;

	private int mark = -1;
	private int mark1 = -1;
	int which = 0;
	List<Category> mNavData;
	NavRightAdapter adapter1;
	NavLeftAdapter2 adapter;
	static ParamsEntity paramsEntity=new ParamsEntity();

	public NavPopWindow1(Context mContext, NavPopWindowListener1 mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	/**
	 * Needs buildPopWindow to have run first, since it uses mLeftListView.
	 */
	public void setData(List<Category> data) {
		mNavData = data;
		adapter = new NavLeftAdapter2(mContext, mNavData);
		mLeftListView.setAdapter(adapter);
		mLeftListView.setOnItemClickListener(mLeftItemClickListener);
		selectPosition();
	}

	

	/**
	 * Highlights the saved index, or none when the "pos1" file has no entry (-1); the invalidate
	 * refreshes the rows either way.
	 */
	private void selectPosition() {
		SharedPreferences shared = mContext.getSharedPreferences("pos1", 0);
		int p = shared.getInt("pos1", -1);
		if (p != -1) {
			adapter.setSelectedPosition(p);
		}
		adapter.notifyDataSetInvalidated();
	}

	private OnItemClickListener mLeftItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Clearing the static ids affects only this class's fields, which share names with
			// NavPopWindow's.
			mLeftSelectedPos = position;
			catagoryId1 = null;
			catagoryId2 = null;
			adapter.setSelectedPosition(mLeftSelectedPos);
			TaskRabbit_SerchActivity.setSelectedKindPos(mLeftSelectedPos);
			adapter.notifyDataSetInvalidated();
			Category category = getLeftItem(mLeftSelectedPos);
			category.getName();

			SharedPreferences shared = mContext.getSharedPreferences("pos1", 0);
			Editor editor = shared.edit();
			editor.putInt("pos1", mLeftSelectedPos);
			String text = mNavData.get(mLeftSelectedPos).getName();
			// Maps known names to metres, so "5km" gives 5000 and "全城" gives 0; any other name
			// leaves the distance as it was.
			if (text.equals("1km")) {
				ParamsEntity.setDistance(1000);
			} else if (text.equals("2km")) {
				ParamsEntity.setDistance(2000);
			} else if (text.equals("5km")) {
				ParamsEntity.setDistance(5000);
			} else if (text.equals("10km")) {
				ParamsEntity.setDistance(10000);
			} else if (text.equals("全城")) {
				ParamsEntity.setDistance(0);
			} else if (text.equals("500米")) {
				ParamsEntity.setDistance(500);
			}

			// The index is saved after the distance is set, so the next setData restores this row.
			editor.commit();

			// Unlike the two-level popup, every click ends the choice and closes the popup.
			dismissPopWin();
			if (mListener != null)
				mListener.selectItem(category);
		}
	};

	/**
	 * Returns null for any index outside 0..size-1.
	 */
	final Category getLeftItem(int paramInt) {
		if ((paramInt >= 0) && (paramInt < mNavData.size()))
			return mNavData.get(paramInt);
		return null;
	}

	/**
	 * Inflates its own layout; must run before setData and show, and a touch on the root view
	 * outside the list closes the popup.
	 */
	public void buildPopWindow(int paramInt) {
		View mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.navpoppanel1, null);
		mLeftListView = ((ListView) mPopView.findViewById(R.id.navlist_left));
		mRightListView = ((ListView) mPopView.findViewById(R.id.navlist_right));
		mPopWin = new PopupWindow(mPopView, -1, -1, false);
		mPopWin.setFocusable(true);
		mPopWin.setOutsideTouchable(true);
		ColorDrawable localColorDrawable = new ColorDrawable(-1342177280);
		this.mPopWin.setBackgroundDrawable(localColorDrawable);
		mPopView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View paramAnonymousView,
					MotionEvent paramAnonymousMotionEvent) {
				mPopWin.dismiss();
				return true;
			}
		});
	}

	/**
	 * Toggles: calling while shown closes the popup.
	 */
	public void show(View paramView) {
		if (mPopWin.isShowing())
			mPopWin.dismiss();
		else
			mPopWin.showAsDropDown(paramView);
	}

	final void dismissPopWin() {
		mPopWin.dismiss();
	}

	public static abstract interface NavPopWindowListener1 {
		public abstract void selectItem(CategoryModel.Category paramCategory);
	}
}
