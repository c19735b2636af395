/*
 * Builds SQL where clauses from a SearchCond and runs them against the locally stored provider
 * list. It can also narrow the rows to those with free time in a date range. A shared static cond
 * holds the current filters: search() uses it, while search(SearchCond) may take any other. Text
 * values have their single quotes doubled before going into literals. The sort order depends on a
 * ParamsEntity flag, and the time filter runs after the query by intersecting with IDs from
 * AvailabilityHelper.
 */
package com.weldafen.app.mode;

import android.util.Log;

import com.weldafen.app.db.EntityDb;
import com.weldafen.app.data.AvailabilityHelper;
import com.weldafen.app.entity.ParamsEntity;
import com.weldafen.app.entity.SverSimpleBean;
import com.weldafen.app.entity.SverSimpleList_ItemEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceSearch {
	public static final int ORDER_BY_DISTANCE = 0;
	
    public static final class SearchCond {
    	public int order;
		public double latitude;
		public double longitude;
		public String area;
		public String category;
		public String category2;
		public String method;
		public int distance = 0;
		public String selfService;
	    public String key;
	    /**
	     * Set by the caller to ask for the time filter; search clears it after one use.
	     */
	    public boolean hasTimeCond = false;
	    public boolean searched;
	    public Date d0;
	    public Date d1;
	    public SearchCond(){
			Log.e("xxxx","SearchCond()");
		}
	}
	/**
	 * Shared by search(), isEmpty and any caller that edits its fields directly.
	 */
	public static SearchCond cond = new SearchCond();

	/** True while no filter is set: no category, key, method, distance or time. */
	public static boolean isEmpty() {
		// area is not tested, so a set area alone still leaves this true.
		return (cond.category == null || cond.category.length() == 0)
				&& (cond.category2 == null || cond.category2.length() == 0)
				&& (cond.key == null || cond.key.length() == 0)
				&& cond.method == null && cond.distance == 0 && !cond.hasTimeCond;
	}

	/** Drops the provider from the stored results, so later searches leave it out. */
	public static void remove(SverSimpleBean bean) {
		EntityDb.delete(bean.getSimpleEntity());
	}


	public static List<SverSimpleList_ItemEntity> search() {
		return search(null);
	}
	
	public static List<SverSimpleList_ItemEntity> searchAll () {
		// Applies no filter, and rows come back by Orderly descending, then nearest first.
		StringBuffer sb = new StringBuffer(200).append(" 1=1 ");
		sb.append(" order by Orderly desc, distance asc ");
		return (List<SverSimpleList_ItemEntity>) EntityDb.findByWhere(SverSimpleList_ItemEntity.class, sb.toString());
	}

	public static List<SverSimpleList_ItemEntity> search (SearchCond cond) {
		if ( cond == null )
			cond = ServiceSearch.cond;
        Log.e("xxxx", "Search cond.key=" + cond.key);
        StringBuffer sb = new StringBuffer(200);
		sb.append(" 1=1 ");
		if ( cond.area != null && cond.area .length() > 0)
			sb.append( " and area='" + cond.area.replace("'", "''") + "' ");

		if ( cond.category != null && cond.category.length() > 0 )
			sb.append( " and Catagory='" + cond.category.replace("'", "''") + "' ");
		if ( cond.category2 != null && cond.category2.length() > 0 )
			sb.append( " and Catagory2='" + cond.category2.replace("'", "''") + "' ");
		if ( cond.key != null && cond.key.length() > 0){
			// quotes in the typed key are doubled so they stay inside the SQL literal
			String key = cond.key.replace("'", "''");
			sb.append ( "  and ( Name like '%" + key + "%' " + "or Nick like  '%" + key + "%' )");
		}
		// Only the two known method IDs add a filter; any other value is ignored.
		if(cond.method != null && (cond.method.equals(ServiceMethod.METHOD_SVER)||cond.method.equals(ServiceMethod.METHOD_CLIENT))){
			sb.append ( "  and newMethod='" + cond.method+"'");
		}
		if(cond.distance!=0){
			// A distance of 5 adds distance<='5', a comparison against a quoted value.
			sb.append ( "and distance<='" + cond.distance + "'");//distance转换成整形强制转换为字符串
		}



		// 取最终结果并排序
		List<SverSimpleList_ItemEntity> l;
		ParamsEntity pe=new ParamsEntity();
		// A value of 0 sorts nearest first. Any other value sorts by IntelNum descending, with
		// distance breaking ties.
		int Ltate=pe.getLtate();
		if(Ltate==0) {
			sb.append(" order by distance asc ");
			l = (List<SverSimpleList_ItemEntity>) EntityDb.findByWhere(SverSimpleList_ItemEntity.class, sb.toString());
		} else{
			sb.append(" order by IntelNum desc, distance asc ");
			l = (List<SverSimpleList_ItemEntity>) EntityDb.findByWhere(SverSimpleList_ItemEntity.class, sb.toString());
		}
		
		if ( cond.hasTimeCond ) {
			// Cleared before the lookup so the time filter applies to this search only, even when
			// cond is the shared static one.
			cond.hasTimeCond = false;
			// 取可用时间段的id
			List<String> ids = AvailabilityHelper.findAvailableIds(formatSearchDate(cond.d0), formatSearchDate(cond.d1));
			List<SverSimpleList_ItemEntity> le = new ArrayList<SverSimpleList_ItemEntity>();
			// 再次与结果取交集
			for ( SverSimpleList_ItemEntity i : l ) {
				// Keeps the query's order, and a row stays only if its ID is in the available set.
				if ( ids.contains(i.getID()) ) {
					le.add(i);
				}
			}
			return le;
		} else {
			return l;
		}
	}

	/**
	 * Produces minute-precision text in yyyy-MM-dd HH:mm form. A null date, or any other
	 * exception, is caught and gives an empty string.
	 */
	public static String formatSearchDate(Date dateTo) {
		String dateFormat = "";
		try {
			SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			dateFormat = smf.format(dateTo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateFormat;
	}
    static class FindParams {
    	String area;
    	String key;
    }
}
