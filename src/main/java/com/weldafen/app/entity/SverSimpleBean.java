/*
 * Wrapper for display that holds one simple service item and adds a category name, a distance
 * string, a favourite id and two counters. It is not a Common_Entity, and buildEntity is the step
 * that ties the item to its category name.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.ServiceCategory;

/**
 * 服务的简要信息
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class SverSimpleBean {

	private SverSimpleList_ItemEntity SimpleEntity;
	private String CatagoryName;
	private String Distance;
	private String FavoriteId;
	private int serNumCollect=0;
	private int serNumCollect1=0;


	public int getSerNumCollect1() {
		return serNumCollect1;
	}

	public void setSerNumCollect1(int serNumCollect1) {
		this.serNumCollect1 = serNumCollect1;
	}

	public void buildEntity(SverSimpleList_ItemEntity entity){
		this.SimpleEntity=entity;
		// Looks up the name from the item's Catagory2 at build time. A null entity throws
		// NullPointerException, and later changes to the item's category do not update this name.
		this.CatagoryName= ServiceCategory.getCategoryName(entity.getCatagory2());
	}

	public SverSimpleList_ItemEntity getSimpleEntity() {
		return SimpleEntity;
	}
	public int getSerNumCollect() {
		return serNumCollect;
	}

	public void setSerNumCollect(int serNumCollect) {
		this.serNumCollect = serNumCollect;
	}


	public void setSimpleEntity(SverSimpleList_ItemEntity simpleEntity) {
		SimpleEntity = simpleEntity;
	}

	public String getCatagoryName() {
		return CatagoryName;
	}

	public void setCatagoryName(String catagoryName) {
		this.CatagoryName=catagoryName;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		this.Distance = distance;
	}

	public String getFavoriteId() {
		return FavoriteId;
	}

	/**
	 * Named setFavorite rather than setFavoriteId, so it does not pair with getFavoriteId as a
	 * bean property.
	 */
	public void setFavorite(String favoriteId) {
		this.FavoriteId = favoriteId;
	}

}
