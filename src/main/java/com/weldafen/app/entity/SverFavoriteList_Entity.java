/*
 * Reply wrapper for a list of favourite services. Jackson fills rows, and processResult pushes
 * that list into SverFavoriteList.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.AppLogger;
import com.weldafen.app.mode.SverFavoriteList;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Transient;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class SverFavoriteList_Entity extends Common_Entity {

	@Transient
	private static final AppLogger log = AppLogger.getLogger("SverFavoriteList_Entity");

	List<SverFavoriteList_ItemEntity> rows;

	/**
	 * Returns the same list as getRows under a second name.
	 */
	public List<SverFavoriteList_ItemEntity> getList() {
		return rows;
	}

	public List<SverFavoriteList_ItemEntity> getRows() {
		return rows;
	}

	public void setRows(List<SverFavoriteList_ItemEntity> rows) {
		this.rows = rows;
	}

	@Override
	public void processResult(Common_Entity result) {
		// Unlike Suggest_ItemEntity and SverSimpleList_Entity, this does not call the base
		// processResult. The cast throws ClassCastException for any other result type.
		SverFavoriteList_Entity tempList = (SverFavoriteList_Entity) result;
		SverFavoriteList.setInstance(tempList.getRows());
	}

}
