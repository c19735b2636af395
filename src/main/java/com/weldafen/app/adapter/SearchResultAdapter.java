/*
 * Binds SverSimpleBean rows to search_result_item views, reading the display fields from each
 * bean's simple entity. Each constructor sets exactly one of the two listener fields and leaves
 * the other null, and getView branches on which one is present. With an ItemListener, the owner
 * supplies shared click listeners for the photo, heart and remove button, and finds the bean
 * through each view's tag. With an ActionListener, the adapter builds per-row listeners that call
 * the matching action directly. The remove button is shown only in the ItemListener mode.
 */
package com.weldafen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.SverSimpleBean;
import com.weldafen.app.entity.SverSimpleList_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.util.ImageLoader;

import java.util.List;

/**
 * Rows of providers: photo, service name, nick, category, price, distance and the favourite
 * heart. The owner hears the taps through one of the two listener kinds.
 */
public class SearchResultAdapter extends BaseAdapter {

	/** For lists that hand out their own click listeners (the home list). */
	public interface ItemListener {
		/**
		 * The returned listener is set on every row's remove button. It can recover its row from
		 * the bean stored in the button's tag.
		 */
		View.OnClickListener getListItemButtonClickListener();

		void onListItemClicked(SverSimpleBean bean);

		void onSelectedChanged(SverSimpleBean bean, int mode, boolean value);

		/**
		 * Set on every row's photo. The photo's tag holds the row's bean.
		 */
		View.OnClickListener getListItemViewClickListener();

		/**
		 * Set on every row's heart. The heart's tag holds the row's bean.
		 */
		View.OnClickListener getListItemFavoriteClickListener();
	}

	/** For lists that take each action on a bean. */
	public interface ActionListener {
		/**
		 * Called when the row itself is tapped in ActionListener mode.
		 */
		void onOpenDetail(SverSimpleBean bean);

		/**
		 * Called when the photo is tapped in ActionListener mode.
		 */
		void onOpenSverDetail(SverSimpleBean bean);

		void onChatWithSver(SverSimpleBean bean);

		/**
		 * Called when the heart is tapped in ActionListener mode.
		 */
		void onFavorite(SverSimpleBean bean);

		void onBid(SverSimpleBean bean);

		void onContact(SverSimpleBean bean);
	}

	private final Context context;
	private final List<SverSimpleBean> beans;
	private final ItemListener itemListener;
	private final ActionListener actionListener;

	public SearchResultAdapter(Context context, List<SverSimpleBean> beans, ItemListener listener) {
		this.context = context;
		this.beans = beans;
		this.itemListener = listener;
		// The explicit null marks ItemListener mode. getView tests only itemListener to pick its
		// branch.
		this.actionListener = null;
	}

	public SearchResultAdapter(Context context, List<SverSimpleBean> beans, ActionListener listener) {
		this.context = context;
		this.beans = beans;
		this.itemListener = null;
		// This listener must not be null. With itemListener null, every tap in the row calls it
		// without a check.
		this.actionListener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
		final SverSimpleBean bean = beans.get(position);
		SverSimpleList_ItemEntity e = bean.getSimpleEntity();
		ImageView photo = (ImageView) row.findViewById(R.id.result_photo);
		ImageView favorite = (ImageView) row.findViewById(R.id.result_favorite);
		View remove = row.findViewById(R.id.result_remove);
		ImageLoader.display(photo, e.getPhoto());
		((TextView) row.findViewById(R.id.result_name)).setText(e.getName());
		((TextView) row.findViewById(R.id.result_nick)).setText(e.getNick());
		((TextView) row.findViewById(R.id.result_category)).setText(bean.getCatagoryName());
		((TextView) row.findViewById(R.id.result_price)).setText(e.getPrice() == null ? "" : "¥" + e.getPrice());
		((TextView) row.findViewById(R.id.result_distance)).setText(Helper.getDistanceText(e.getDistance()));
		// A non-null favourite id selects one heart drawable and null selects the other. The image
		// is reset on every bind, so recycled rows do not keep it.
		favorite.setImageResource(bean.getFavoriteId() != null ? R.drawable.r_xin : R.drawable.w_xin);
		// The bean is stored on the three views so that shared listeners from an ItemListener can
		// find the tapped row through getTag.
		photo.setTag(bean);
		favorite.setTag(bean);
		remove.setTag(bean);
		if (itemListener != null) {
			photo.setOnClickListener(itemListener.getListItemViewClickListener());
			favorite.setOnClickListener(itemListener.getListItemFavoriteClickListener());
			remove.setOnClickListener(itemListener.getListItemButtonClickListener());
			// The remove button shows only in this mode; the other branch hides it.
			remove.setVisibility(View.VISIBLE);
			// The row-tap listener is still created on each bind so that it captures this
			// position's bean.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onListItemClicked(bean);
				}
			});
		} else {
			remove.setVisibility(View.GONE);
			// Each listener captures this bind's final bean. A view recycled to another position
			// gets fresh listeners on its next bind.
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionListener.onOpenSverDetail(bean);
				}
			});
			favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionListener.onFavorite(bean);
				}
			});
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionListener.onOpenDetail(bean);
				}
			});
		}
		return row;
	}
}
