package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.AppLogger;
import com.weldafen.app.mode.SverOthers;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class SverOthers_Entity extends Common_Entity {

	private static final long serialVersionUID = -6283010322537545976L;
	private static final AppLogger log = AppLogger.getLogger("SverOthers_Entity");

	private Sver_ItemEntity row;

	public Sver_ItemEntity getRow() {
		return row;
	}

	public void setRow(Sver_ItemEntity row) {
		this.row = row;
	}

	public Sver_ItemEntity getSver() {
		return row;
	}

	/** The provider's favourites that came with the reply; null without a row. */
	public List<UserFavorite_ItemEntity> getUserfavorite() {
		return row != null ? row.getUserFavorite() : null;
	}

	@Override
	public void processResult(Common_Entity entity) {
		// super.processResult is not called. The cast throws ClassCastException if entity is
		// another subtype.
		SverOthers_Entity tmpEntity = (SverOthers_Entity) entity;
		// The row, possibly null, goes to SverOthers.setSverOther.
		SverOthers.setSverOther(tmpEntity.getRow());
	}

}
