/*
 * Reads service categories from the local entity database and turns them into CategoryItem objects
 * that carry an icon resource. Level-one and level-two rows are chosen by where clauses on Level,
 * and level two can also be filtered on Parent. Every query result goes through copyList, which
 * attaches a drawable from the fixed ID-to-icon map built by getKindsIcon. Lookups by ID return an
 * empty string when no row matches.
 */
package com.weldafen.app.mode;

import com.weldafen.app.R;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Catagory_ItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCategory {


	static public List<CategoryItem> getCategoryLevelOne() {
		List<Catagory_ItemEntity> cl = EntityDb.findByWhere(Catagory_ItemEntity.class, " Level='1' ");
		return copyList(cl);
	}

	public static List<CategoryItem> getCategoryLevelTwo() {
		List<Catagory_ItemEntity> cl = EntityDb.findByWhere(Catagory_ItemEntity.class, "  Level='2'  ");
		return copyList(cl);
	}
	static public List<CategoryItem> getCategoryLevelTwo(String firstId) {
		String s = "";
		// A null or empty parent ID adds no Parent filter, so every level-two row comes back.
		// Quotes are doubled so that an ID like a'b stays one SQL literal.
		if ( firstId != null && firstId.length() > 0 )
			s = " and Parent='" + firstId.replace("'", "''") + "'";
		List<Catagory_ItemEntity> cl = EntityDb.findByWhere(Catagory_ItemEntity.class, "  Level='2'  " + s);
		return copyList(cl);
	}
	public static boolean existCategoryTwo(String firstId, String sid){
		List<Catagory_ItemEntity> cl = EntityDb.findByWhere(Catagory_ItemEntity.class, "   Level='2' and Parent='" + quoteValue(firstId) + "' and ID='"+ quoteValue(sid) + "' ");
		// True only when one level-two row matches both the parent and the ID.
		return ( cl != null && cl.size() > 0);
	}
	
	private static String quoteValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	static public String getCategoryName(String id) {
		Catagory_ItemEntity ii = EntityDb.findById(id, Catagory_ItemEntity.class);
		return ii != null ? ii.getName() : "";
	}

	/**
	 * A null query result gives an empty list, never null. IDs missing from the icon map get a
	 * null imgPath: ID "4" gets the liren drawable, while ID "2" gets null.
	 */
	private static List<CategoryItem> copyList(List<Catagory_ItemEntity> cl) {
		List<CategoryItem> cis = new ArrayList<ServiceCategory.CategoryItem>();

		Map<String, Integer> imgs = getKindsIcon();
		CategoryItem ci;
		if (cl != null) {
			for (Catagory_ItemEntity item : cl) {
				ci = new CategoryItem();
				ci.setName(item.getName());
				ci.setID(item.getID());
				ci.imgPath = imgs.get(item.getID());
				cis.add(ci);
			}
			return cis;
		} else {
			return cis;
		}
	}

	public static class CategoryItem extends Catagory_ItemEntity {
		public Integer imgPath;
	}

	private static Map<String, Integer> getKindsIcon() {
		Map<String, Integer> m = new HashMap<String, Integer>();

		m.put("1", Integer.valueOf(R.drawable.canyin));
		m.put("4", Integer.valueOf(R.drawable.liren));
		m.put("7", Integer.valueOf(R.drawable.jiaoyu));
		m.put("11", Integer.valueOf(R.drawable.qiche));
		m.put("14", Integer.valueOf(R.drawable.shangwu));
		m.put("17", Integer.valueOf(R.drawable.jiazheng));
		m.put("21", Integer.valueOf(R.drawable.chongwu));
		m.put("24", Integer.valueOf(R.drawable.hunqing));
		m.put("27", Integer.valueOf(R.drawable.zhaungxiu));
		m.put("99", Integer.valueOf(R.drawable.qita));

		return m;
	}
}
