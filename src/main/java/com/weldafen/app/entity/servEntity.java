/*
 * Deserialises a favourites reply and, when processed, hands its rows to ServFavoriteMode.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.ServFavoriteMode;

import java.util.List;

/**
 * Reply of serv/Favorite: the favourites as rows.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class servEntity extends Common_Entity {
	private static final long serialVersionUID = 1L;

	private List<ServiceFaviteEntity> rows;

	public List<ServiceFaviteEntity> getRows() {
		return rows;
	}

	@Override
	public void processResult(Common_Entity dt) {
		super.processResult(dt);
		// dt must be a servEntity or the cast throws; its rows may be null when the reply carries
		// none.
		ServFavoriteMode.setRowsInstance(((servEntity) dt).getRows());
	}
}
