package com.weldafen.app.adapter;

import android.content.Context;

import com.weldafen.app.util.CategoryModel.Category;

import java.util.List;

/** The two-level category popup's right list (one top category's sub-categories). */
public class NavRightAdapter extends NavLeftAdapter2 {
	public NavRightAdapter(Context context, List<Category> items) {
		super(context, items);
	}
}
