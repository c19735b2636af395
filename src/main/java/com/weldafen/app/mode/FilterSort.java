/*
 * Maps sort options to ids and labels by their position in a two-row table. Unknown ids and
 * out-of-range indexes give an empty string.
 */
package com.weldafen.app.mode;

public class FilterSort {
	public static final String ID_SORT_SMART = "1";// 智能排序
	public static final String ID_SORT_NEAREST = "3";
	
	private static String [][] FilterSortData = {
		{ID_SORT_SMART, "智能排序"}
		,{ID_SORT_NEAREST,"离我最近"}
	};
	public static String getId(int index){
		if(index>=0&&index<FilterSortData.length)
			return FilterSortData[index][0];
		return "";
	} 
	public static String getName(int index){
		if(index>=0&&index<FilterSortData.length)
			return FilterSortData[index][1];
		return "";
	} 
	
	/**
	 * A null id also gives an empty string, because equals is called on the stored id.
	 */
	public static String getName(String id){
		for(int i=0;i<FilterSortData.length;i++){
			if(FilterSortData[i][0].equals(id))return FilterSortData[i][1];
		}
		return "";
	}
	
	
	
}
