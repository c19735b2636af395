package com.weldafen.app.util;

import com.weldafen.app.mode.ServiceCategory;
import com.weldafen.app.mode.ServiceCategory.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the search screen's three filter popups: distances, the two-level service
 * categories and the sort orders.
 */
public class CategoryModel {

	/** One popup entry; a top category carries its sub-categories, a leaf none (null). */
	public static class Category {
		private final String id;
		private final String name;
		private final List<Category> children;

		Category(String id, String name, List<Category> children) {
			this.id = id;
			this.name = name;
			this.children = children;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<Category> getChildren() {
			return children;
		}

		@Override
		public String toString() {
			return id + ":" + name;
		}
	}

	/** The distance filters; NavPopWindow1 turns their names into metres. */
	public static List<Category> getLeftCategories() {
		List<Category> l = new ArrayList<Category>();
		String[] names = { "全城", "500米", "1km", "2km", "5km", "10km" };
		for (int i = 0; i < names.length; i++) {
			l.add(new Category(String.valueOf(i), names[i], null));
		}
		return l;
	}

	/**
	 * "全部" (every category, id "0") first, then each level-one category with its level-two ones,
	 * led by a "全部" that stands for the whole top category (it carries the top category's id).
	 */
	public static List<Category> getCategories() {
		List<Category> l = new ArrayList<Category>();
		l.add(new Category("0", "全部", null));
		for (CategoryItem top : ServiceCategory.getCategoryLevelOne()) {
			List<Category> children = new ArrayList<Category>();
			children.add(new Category(top.getID(), "全部", null));
			for (CategoryItem sub : ServiceCategory.getCategoryLevelTwo(top.getID())) {
				children.add(new Category(sub.getID(), sub.getName(), null));
			}
			l.add(new Category(top.getID(), top.getName(), children));
		}
		return l;
	}

	/** The sort orders; NavPopWindow2 turns their names into ParamsEntity's ltate. */
	public static List<Category> getRightCategories() {
		List<Category> l = new ArrayList<Category>();
		l.add(new Category("0", "离我最近", null));
		l.add(new Category("1", "智能排序", null));
		return l;
	}
}
