package com.weldafen.app.adapter;

import android.content.Context;

import com.weldafen.app.util.CategoryModel.Category;

import java.util.List;

/** The two-level category popup's left list (the top categories). */
public class NavLeftAdapter extends NavLeftAdapter2 {
	public NavLeftAdapter(Context context, List<Category> items) {
		super(context, items);
	}
}
