/*
 * Reply wrapper for a list of simple service items. processResult runs the base handling, then
 * stores the list through SverOthers.setInstance.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.SverOthers;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class SverSimpleList_Entity extends Common_Entity {

	List<SverSimpleList_ItemEntity> rows;

	public List<SverSimpleList_ItemEntity> getRows() {
		return rows;
	}

	public void setRows(List<SverSimpleList_ItemEntity> rows) {
		this.rows = rows;
	}

	@Override
	public void processResult(Common_Entity result) {
		super.processResult(result);
		SverSimpleList_Entity tempList = (SverSimpleList_Entity) result;
		// SverOthers also receives single rows from SverOthers_Entity, through setSverOther.
		SverOthers.setInstance(tempList.getRows());
	}

}
