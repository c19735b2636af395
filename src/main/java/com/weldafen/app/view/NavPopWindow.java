/*
 * Shows a full-screen drop-down popup with two linked lists: top-level categories on the left and
 * the chosen category's children on the right. Callers construct it, call buildPopWindow, then
 * setData, then show, because setData fills list views that only buildPopWindow creates. On
 * setData the highlight is restored either from the static ids set by getCatagoryId or, when both
 * are null, from the "pos" and "posR" preference files. A left click either hands a childless
 * category to the listener or fills the right list, and a right click resolves the child, saves
 * its index, closes the popup and notifies the listener. The selection fields are static, so every
 * instance shares them.
 */
package com.weldafen.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weldafen.app.R;
import com.weldafen.app.adapter.NavLeftAdapter;
import com.weldafen.app.adapter.NavRightAdapter;
import com.weldafen.app.activity.TaskRabbit_SerchActivity;
import com.weldafen.app.entity.ParamsEntity;
import com.weldafen.app.util.CategoryModel;
import com.weldafen.app.util.CategoryModel.Category;

import java.util.ArrayList;
import java.util.List;

public class NavPopWindow {
	private ListView mLeftListView;
	private ListView mRightListView;
	private static String name1="";

	/**
	 * Static, so these survive across instances; mRightSelectedPos also serves as the default
	 * child index when a selection is restored.
	 */
	public static int mLeftSelectedPos = 0;
	public static int mRightSelectedPos = 0;
	Context mContext;
	PopupWindow mPopWin;
	NavPopWindowListener mListener;
	/**
	 * Parent id (catagoryId1) and child id (catagoryId2) to preselect, set through getCatagoryId;
	 * a left click sets both to null, and both being null selects the preference-based restore.
	 */
	public static String catagoryId2 = null;
	public static String catagoryId1 = null;

	/**
	 * -1 means unset; mark holds the left index matched by parent id alone, mark1 and mark2 the
	 * left and child indexes matched when both ids are given, and a left click resets all three.
	 */
	int mark = -1;
	int mark1 = -1;
	int mark2 = -1;
	private List<Category> mNavData;
	NavRightAdapter adapter1;
	NavLeftAdapter adapter;
	static ParamsEntity paramsEntity=new ParamsEntity();

	public NavPopWindow(Context context, NavPopWindowListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * mLeftListView must already exist, so buildPopWindow has to run first; the new left adapter
	 * is in place before selectPostion2 highlights rows in it.
	 */
	public void setData(List<Category> paramList) {
		mNavData = paramList;
		adapter = new NavLeftAdapter(mContext, mNavData);
		mLeftListView.setAdapter(adapter);
		mLeftListView.setOnItemClickListener(mLeftItemClickListener);
		selectPostion2();
	}

	/**
	 * Stores the ids for the next setData and returns the shared static ParamsEntity without
	 * changing it; for example ("12", "") later takes the parent-only branch of selectPostion2.
	 */
	public static ParamsEntity getCatagoryId(String paramString1, String paramString2) {
		catagoryId1 = paramString1;
		catagoryId2 = paramString2;
		return paramsEntity;
		
	}
	public static String titleName(String paramString) {
		name1 = paramString;
		return name1;

	}

	private OnItemClickListener mLeftItemClickListener = new OnItemClickListener() {

		// Resetting the marks and ids makes the right-click handler fall back on mLeftSelectedPos.
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			mLeftSelectedPos = position;
			catagoryId1 = null;
			catagoryId2 = null;
			mark = -1;
			mark1 = -1;
			mark2 = -1;
			adapter.setSelectedPosition(mLeftSelectedPos);
			TaskRabbit_SerchActivity.setSelectedKindPos(mLeftSelectedPos);
			adapter.notifyDataSetInvalidated();
			Category category = getLeftItem(mLeftSelectedPos);
			category.getName();
			
			// Saving the id next to the index lets selectPostion2 restore the row only if the same
			// category still sits at that index.
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("pos", 0);
			Editor editor = sharedPreferences.edit();
			editor.putInt("pos2", mLeftSelectedPos);
			editor.putString("id", category.getId());
			editor.commit();

			
			
			category.getChildren();
			// A category with no children ends the choice at once; otherwise the popup stays open
			// showing that category's children on the right.
			if (category == null || category.getChildren() == null) {
				dismissPopWin();
				if (mListener != null)
					mListener.selectItem(category);
			} else {
				setRightAdapter(mLeftSelectedPos);
			}
		}
	};
	private static Category navItem;

	/**
	 * Chooses one of three restore paths from the static ids: parent id only, parent and child id,
	 * or neither (read back from preferences).
	 */
	private void selectPostion2() {
		// Parent-only case: every left item whose id matches is marked and highlighted, its
		// children replace the right adapter, and the right row at mRightSelectedPos is
		// highlighted.
		if (catagoryId1 != null && catagoryId2.equals("")) {
			for (int i = 0; i < mNavData.size(); i++) {
				if (mNavData.get(i).getId().equals(catagoryId1)) {
					mark = i;
					adapter.setSelectedPosition(i);
					getRightItem(i, mRightSelectedPos);
					getLeftItem(i);
					setRightAdapter(i);
					if (adapter1 != null) {
						adapter1.setSelectedPosition(mRightSelectedPos);
					}
				}
			}

		} else if (catagoryId1 != null && catagoryId2 != null & catagoryId2 != "") {
			for (int i = 0; i < mNavData.size(); i++) {
				if (mNavData.get(i).getId().equals(catagoryId1)) {// 大分类
					setRightAdapter(i);
					mark1 = i;
					adapter.setSelectedPosition(i);
					Category left2 = getLeftItem(i);
					List<Category> children2 = new ArrayList<Category>();
					children2 = left2.getChildren();// 获得左边的子类
					// mark2 takes each index in turn and the loop does not stop at a match, so
					// afterwards mark2 holds the last child's index; only the iteration whose id
					// matches changes the highlight.
					for (int j = 0; j < children2.size(); j++) {
						Category category2 = children2.get(j);// 获得相应的子类
						mark2 = j;
						if (category2.getId().equals(catagoryId2)) {

							if (mark2 != -1) {
								navItem = getRightItem(mark1, mark2);//获得子类
								adapter1.setSelectedPosition(mark2);
								if (mark2 != -1) {
									// When the match differs from the stored right position, a
									// nonzero stored position wins: match at 3 with
									// mRightSelectedPos 0 highlights 3, with mRightSelectedPos 2
									// it highlights 2.
									if (mark2 != mRightSelectedPos) {

										adapter1.setSelectedPosition(mark2);
										if (mRightSelectedPos != 0) {
											adapter1.setSelectedPosition(mRightSelectedPos);
										}

									} else {
										adapter1.setSelectedPosition(mRightSelectedPos);
									}
								}
							} else {
								getRightItem(mark1, mRightSelectedPos);
								adapter1.setSelectedPosition(mRightSelectedPos);
							}
							adapter1.notifyDataSetInvalidated();
						}
					}
				}
			}
		} else if (catagoryId1 == null && catagoryId2 == null) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("pos", 0);
			SharedPreferences sharedPreferences2 = mContext.getSharedPreferences("posR", 0);
			int position = sharedPreferences.getInt("pos2", -1);
			int position2 = sharedPreferences2.getInt("pos2", -1);
			String sharepreferenceId = sharedPreferences.getString("id", "");
			// The bounds check and id comparison skip the restore if the list changed; saved index
			// 2 with id "7" is ignored when item 2 now has another id.
			if (position != -1 && position < mNavData.size()) {
				if (sharepreferenceId != "") {
					String id = mNavData.get(position).getId();
					if (id.equals(sharepreferenceId)) {
						adapter.setSelectedPosition(position);
						// Without a saved right index only the left row is highlighted, and the
						// method returns before any notify call.
						if (position2 == -1) {
							return;
						}
						Category category = getLeftItem(position);
						if (category != null && category.getChildren() != null) {
							getRightItem(position, mRightSelectedPos);
							setRightAdapter(position);
						}
						// For the item named "全部" the method returns before the right highlight
						// and the search activity update.
						if (mNavData.get(position).getName().equals("全部")) {
							return;
						}
						if (adapter1 != null) {
							adapter1.setSelectedPosition(position2);
						}
						TaskRabbit_SerchActivity.setSelectedKindPos(position);
					}
					adapter.notifyDataSetInvalidated();
					if (adapter1 != null) {
						adapter1.notifyDataSetInvalidated();
					}
				}
			}
		}
	}

	/**
	 * Returns null for any index outside 0..size-1, such as -1 or size.
	 */
	final Category getLeftItem(int paramInt) {
		if ((paramInt >= 0) && (paramInt < mNavData.size()))
			return mNavData.get(paramInt);
		return null;
	}

	/**
	 * Clears the right list when the category has no children; otherwise builds a fresh adapter,
	 * so adapter1 always refers to the right list currently shown.
	 */
	final void setRightAdapter(int paramInt) {
		Category category = getLeftItem(paramInt);
		if ((category == null) || (category.getChildren() == null)) {
			mRightListView.setAdapter(null);
		} else {
			if (category.getChildren() != null) {
				adapter1 = new NavRightAdapter(mContext, category.getChildren());
				mRightListView.setAdapter(adapter1);
				mRightListView.setOnItemClickListener(this.mRightItemClickListener);
			}
		}

	}

	/**
	 * Picks the left index for the clicked child from mark, then mark1 with mark2, then
	 * mLeftSelectedPos when both ids are null; each block runs whenever its own condition holds.
	 */
	private OnItemClickListener mRightItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
			mRightSelectedPos = paramAnonymousInt;
			Category category = null;
			if (mark != -1) {
				TaskRabbit_SerchActivity.setSelectedKindPos(mark);
				category = getRightItem(mark, mRightSelectedPos);
				// Picking the "全部" child makes the parent's name the search keyword.
				if (category.getName().equals("全部")) {
					TaskRabbit_SerchActivity.setSearchKeyword(getLeftItem(mark).getName());
				}
				Log.e("item", category.toString() + "------");
			
				if (category != null) {
					dismissPopWin();
					if (mListener != null) {
						SharedPreferences sharedPreferences = mContext.getSharedPreferences("posR", 0);
						Editor edit = sharedPreferences.edit();
						// A position of -1 is reset to 0 and not saved; otherwise index and id go
						// to "posR" so selectPostion2 can restore them.
						if (mRightSelectedPos == -1) {
							mRightSelectedPos = 0;
						} else {
							edit.putInt("pos2", mRightSelectedPos);
							edit.putString("id2", category.getId());
							edit.commit();
						}
						adapter1.setSelectedPosition(mRightSelectedPos);
						adapter1.notifyDataSetInvalidated();
					}
					mListener.selectItem(category);
				} else {
					category = getRightItem(mLeftSelectedPos, mRightSelectedPos);
					if (category.getName().equals("全部")) {
						TaskRabbit_SerchActivity.setSearchKeyword(getLeftItem(mLeftSelectedPos).getName());
					}
					
					if (category != null) {
						dismissPopWin();
						if (mListener != null) {
							SharedPreferences sharedPreferences = mContext.getSharedPreferences("posR", 0);
							Editor edit = sharedPreferences.edit();
							if (mRightSelectedPos == -1) {
								mRightSelectedPos = 0;
							} else {
								edit.putInt("pos2", mRightSelectedPos);
								edit.putString("id2", category.getId());
								edit.commit();
							}
							adapter1.setSelectedPosition(mRightSelectedPos);
							adapter1.notifyDataSetInvalidated();
						}
						mListener.selectItem(category);
					}
				}
			}

			if (mark1 != -1 && mark2 != -1) {
				TaskRabbit_SerchActivity.setSelectedKindPos(mark1);
				category = getRightItem(mark1, mRightSelectedPos);
				if (category.getName().equals("全部")) {
					TaskRabbit_SerchActivity.setSearchKeyword(getLeftItem(mark1).getName());
				}
				if (category != null) {
					dismissPopWin();
					if (mListener != null) {
						SharedPreferences sharedPreferences = mContext.getSharedPreferences("posR", 0);
						Editor edit = sharedPreferences.edit();
						if (mRightSelectedPos == -1) {
							mRightSelectedPos = 0;
						} else {
							edit.putInt("pos2", mRightSelectedPos);
							edit.putString("id2", category.getId());
							edit.commit();
							adapter1.setSelectedPosition(mRightSelectedPos);
							adapter1.notifyDataSetInvalidated();
						}
						mListener.selectItem(category);
					}
				}

			}

			if (catagoryId1 == null && catagoryId2 == null) {
				category = getRightItem(mLeftSelectedPos, mRightSelectedPos);

				TaskRabbit_SerchActivity.setSelectedKindPos(mLeftSelectedPos);
				if (category.getName().equals("全部")) {
					TaskRabbit_SerchActivity.setSearchKeyword(getLeftItem(mLeftSelectedPos).getName());
				}

				if (category != null) {
					dismissPopWin();
					if (mListener != null) {
						SharedPreferences sharedPreferences = mContext.getSharedPreferences("posR", 0);
						Editor edit = sharedPreferences.edit();
						if (mRightSelectedPos == -1) {
							mRightSelectedPos = 0;
						} else {
							edit.putInt("pos2", mRightSelectedPos);
							edit.putString("id2", category.getId());
							edit.commit();
							adapter1.setSelectedPosition(mRightSelectedPos);
							adapter1.notifyDataSetInvalidated();
						}
						mListener.selectItem(category);
					}
				}

			}
		}
	};

	/**
	 * Returns null when the left index is invalid, the parent has no children, or the right index
	 * is out of range; a parent with 3 children and right index 3 yields null.
	 */
	final Category getRightItem(int leftPosition, int rightPosition) {
		Object localObject = null;
		Category category = getLeftItem(leftPosition);
		if (category != null) {
			List<Category> children = category.getChildren();
			if ((children != null) && (rightPosition >= 0) && (rightPosition < children.size())) {
				localObject = (Category) children.get(rightPosition);
			}
		}
		return (Category) localObject;
	}

	/**
	 * Must run before setData and show, since it creates the popup and both list views; the popup
	 * is sized to match its parent (-1) and is focusable.
	 */
	public void buildPopWindow(int paramInt) {
		View mPopView = LayoutInflater.from(mContext).inflate(R.layout.navpoppanel, null);
		mLeftListView = ((ListView) mPopView.findViewById(R.id.navlist_left));
		mRightListView = ((ListView) mPopView.findViewById(R.id.navlist_right));
		mPopWin = new PopupWindow(mPopView, -1, -1, false);
		mPopWin.setFocusable(true);
		mPopWin.setOutsideTouchable(true);
		ColorDrawable localColorDrawable = new ColorDrawable(-1342177280);
		this.mPopWin.setBackgroundDrawable(localColorDrawable);
		// A touch that reaches the root view rather than a list row closes the popup.
		mPopView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
				mPopWin.dismiss();
				return true;
			}
		});
	}

	/**
	 * Acts as a toggle: a second call while showing closes the popup.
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

	/**
	 * Receives either a childless left category or a right-side child category.
	 */
	public static abstract interface NavPopWindowListener {
		public abstract void selectItem(CategoryModel.Category paramCategory);
	}
}
