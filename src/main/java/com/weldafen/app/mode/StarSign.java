/*
 * Finds the star-sign row whose BeginDate to EndDate text range holds a date's trailing part. When
 * no range matches, it falls back to the row that begins at '1222', and when neither exists it
 * returns an empty string.
 */
package com.weldafen.app.mode;

import com.weldafen.app.MainApplication;
import com.weldafen.app.entity.StarSign_ItemEntity;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class StarSign {
	public static String getNameByDate(String date) {
		if ( date.length() > 4 ) {
			// Keeps the characters after the first four, so 19900315 becomes 0315. A value of four
			// or fewer characters is used whole, and a null date throws.
			date = date.substring(4);
		}
		FinalDb db = FinalDb.create(MainApplication.context, "weldafen.db");
		List<StarSign_ItemEntity> sl = db.findAllByWhere(StarSign_ItemEntity.class, "'" + date.replace("'", "''") + "'  between BeginDate and EndDate");
		if ( sl.size() > 0 )
			return sl.get(0).getName();
		sl = db.findAllByWhere(StarSign_ItemEntity.class, " BeginDate = '1222'");
		if ( sl.size() > 0 )
			return sl.get(0).getName();
		return "";
	}
	
	public static String getIdByDate(String date) {
		if ( date.length() > 4 ) {
			date = date.substring(4);
		}
		FinalDb db = FinalDb.create(MainApplication.context, "weldafen.db");
		List<StarSign_ItemEntity> sl = db.findAllByWhere(StarSign_ItemEntity.class, "'" + date.replace("'", "''") + "'  between BeginDate and EndDate");
		if ( sl.size() > 0 )
			return sl.get(0).getID();
		sl = db.findAllByWhere(StarSign_ItemEntity.class, " BeginDate = '1222'");
		if ( sl.size() > 0 )
			return sl.get(0).getID();
		return "";
	}
}
