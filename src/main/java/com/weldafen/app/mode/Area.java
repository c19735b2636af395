/*
 * Looks up administrative areas in the local Area table through EntityDb or direct SQL. Cities are
 * Level 3 rows, and name searches also accept Level 4. Districts are Level 5 or 6 rows, linked to
 * their city by Parent. Current-location lookups read MainApplication.localState and fall back
 * from district to city.
 */
package com.weldafen.app.mode;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.db.helper.DatabaseHelper;
import com.weldafen.app.entity.Area_ItemEntity;
import com.weldafen.app.entity.LocalState_Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Area {
	private static final AppLogger log = AppLogger.forTag("Area");

	/**
	 * Returns an empty string, not null, when no row has this ID.
	 */
	public static String getName(String ID) {
		Area_ItemEntity e = EntityDb.find(ID, Area_ItemEntity.class);
		return e != null ? e.getName() : "";
	}

	/**
	 * Lists non-hot cities sorted by Letter. cap carries that letter for grouping, and name comes
	 * from Alias rather than Name. Returns null, not an empty list, when no rows match.
	 */
	public static List<CityModel> getCities() {
		List<Area_ItemEntity> items = EntityDb.query(Area_ItemEntity.class, " Level=3  and Hot is not '1'  order by Letter asc");
		List<CityModel> data = null;
		if (items != null && items.size() > 0) {
			data = new ArrayList<CityModel>();
			for (Area_ItemEntity item : items) {
				CityModel cm = new CityModel();
				cm.id = item.ID;
				cm.name = item.Alias;
				cm.cap = item.Letter;
				data.add(cm);
			}
		}

		return data;
	}
	
	/**
	 * Unlike getCities, this returns an empty list when there is no hot city. Rows are ordered by
	 * Orderly, highest first, and all share one fixed group label.
	 */
	public static List<CityModel> getHotCities() {
		List<CityModel> data = new ArrayList<CityModel>();
		List<Area_ItemEntity> items = EntityDb.query(Area_ItemEntity.class, " Level=3  and Hot = '1'  order by Orderly desc");
		if (items != null && items.size() > 0) {
			for (Area_ItemEntity item : items) {
				CityModel cm = new CityModel();
				cm.id = item.ID;
				cm.name = item.Alias;
				cm.cap = "热门";
				Log.e("name", cm.name + "==============" + cm.id);
				data.add(cm);
			}
		}

		return data;
	}


	/**
	 * Tries the location's city code against the Baidu column first, then the city name, and takes
	 * the first matching row. The name query doubles single quotes, so a name such as O'Hare stays
	 * one SQL literal.
	 */
	public static String getCurrentCityID() {
		String result = "110100";// 默认北京

		List<Area_ItemEntity> cities;

		// 用citycode查询ID
		LocalState_Entity ls = MainApplication.localState;
		cities = EntityDb.query(Area_ItemEntity.class, "  Level=3 and Baidu=" + ls.getCityCode());
		if (cities != null && cities.size() > 0) {
			result = cities.get(0).getID();
		} else {
			// 用citycode查询ID，没查到时用城市名查询
			cities = EntityDb.query(Area_ItemEntity.class, " Level=3 and Name ='" + String.valueOf(ls.getCity()).replace("'", "''") + "'");
			if (cities != null && cities.size() > 0) {
				result = cities.get(0).getID();
			}
		}
		return result;
	}

	/**
	 * Matches the district name against every level, not only districts, and takes the first row.
	 * When nothing matches, it falls back to getCurrentCityID.
	 */
	public static String getCurrentDistrictID() {
		String result = null;

		List<Area_ItemEntity> districts;

		LocalState_Entity ls = MainApplication.localState;
		String province = ls.getProvince();
		String city = ls.getCity();
		String district = ls.getDistrict();
		// 用地区名查询地区ID
		districts = EntityDb.query(Area_ItemEntity.class, " Name='" + String.valueOf(district).replace("'", "''") + "'");
		if (districts != null && districts.size() > 0) {
			result = districts.get(0).getID();
		} else {
			// 如果查不到地区，使用城市ID
			result = getCurrentCityID();
		}

		return result;
	}

	/**
	 * Runs all inserts in one transaction. Any exception, including one from a null list, skips
	 * setTransactionSuccessful, so endTransaction rolls back every row and the method returns
	 * false.
	 */
	public static boolean insertAll(List<Area_ItemEntity> list) {
		SQLiteDatabase db = DatabaseHelper.getHelper(MainApplication.context)
				.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Area_ItemEntity entity : list) {
				db.execSQL(
						"insert into Area(Name,ID,Parent,Level ,Letter,Baidu,Hot,Alias ) values(?,?,?,?,?,?,?,?)",
						new Object[] { entity.getName(), entity.getID(),
								entity.getParent(), entity.getLevel(),
								entity.getLetter(), entity.getBaidu(),
								entity.Hot, entity.Alias });

			}
			db.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	public static final class CityModel implements Serializable {
		public String id;
		public String name;
		public String cap;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCap() {
			return cap;
		}

		public void setCap(String cap) {
			this.cap = cap;
		}

	}

	static void log(String sql) {
		Log.e("", "sql is：" + sql);
	}

	/**
	 * @param city
	 *            城市名字 ，如：昆明市、三河
	 * @param district
	 *            地区名字
	 * @return 区县ID，查不到区县时为城市ID
	 */
	public static String getIDBy(String city, String district ) {
		return getIDBy( city,district,null);
	}
	/**
	 * With bankCity, the row whose Baidu code matches becomes the parent, and the last query
	 * searches districts under it. No match returns that city ID; several matches return the last
	 * one. Otherwise, each city matching the name is tried in turn, stopping at the first one that
	 * holds the district. Example: for two matching cities where only the second holds the
	 * district, the result is that district's ID; if neither holds it, the second city's ID.
	 */
	public static String getIDBy(String city, String district,String bankCity) {
		SQLiteDatabase db = DatabaseHelper
				.getHelper(MainApplication.context).getReadableDatabase();
		String parentID = null;
		String _districtID = null;
		Cursor cursor;
		
		if(bankCity!=null){
			
			String select = " select ID from Area where baidu=?; ";
			log(select);
			cursor = db.rawQuery(select, new String[] { bankCity });
			if (cursor.moveToNext()) {
				parentID = cursor.getString(0);
				log("parentID: " + parentID);
				_districtID = parentID;
			}
			cursor.close();
		}

		if (parentID == null && city != null) {
			String select = " select distinct ID from  Area where  name like ? and( Level='3' OR Level='4');";
			log(select);
			boolean isfound = false;
			cursor = db.rawQuery(select, new String[] { "%" + city + "%" });
			while (cursor.moveToNext()) {
				parentID = cursor.getString(0);

				select = " select distinct ID from  Area where  name like ?  and( Level='5' OR Level='6') and Parent=?;";
				log(select);
				// 在当前城市下查询区县，查不到时先记下城市ID
				Cursor districtCursor = db.rawQuery(select,
						new String[] { "%" + district + "%", String.valueOf(parentID) });
				if (districtCursor.moveToNext()) {
					_districtID = districtCursor.getString(0);
					log("district: " + _districtID);
					isfound = true;
				} else {
					// After the loop ends without a match, this leaves the ID of the last city
					// checked.
					_districtID = parentID;
				}
				districtCursor.close();
				if (isfound)
					break;
				log("parentID: " + parentID);
			}

			cursor.close();
			// Returning here means the query below runs only when the city code found a parent or
			// no city name was given.
			return _districtID;
		}
		
		String select = " select distinct ID from  Area where  name like ?  and( Level='5' OR Level='6') and Parent=?;";
		log(select);
		cursor = db.rawQuery(select, new String[] { "%" + district + "%", String.valueOf(parentID) });
		while (cursor.moveToNext()) {
			_districtID = cursor.getString(0);
			log("district: " + _districtID);
		}
		cursor.close();

		return _districtID;
	}

	/**
	 * Returns the Alias of the last city-level row whose name contains the text, or null if none
	 * does.
	 */
	public static String getCityAlias(String city) {
		SQLiteDatabase db = DatabaseHelper
				.getHelper(MainApplication.context).getReadableDatabase();
		String alias = null;
		Cursor cursor;
			// 按城市名查询城市别名
			String select = " select distinct Alias from  Area where  name like ? and( Level='3' OR Level='4');";
			cursor = db.rawQuery(select, new String[] { "%" + city + "%" });
			while (cursor.moveToNext()) {
				alias = cursor.getString(0);
			}
			cursor.close();
		return alias;
	}
	
	/**
	 * Returns the Parent column of the row with this ID, or null when the ID is absent.
	 */
	public static String getCityIDByDistrict(String ID) {
		SQLiteDatabase db = DatabaseHelper
				.getHelper(MainApplication.context).getReadableDatabase();
		String parentID = null;
		Cursor cursor;
			// 查询区县的上级ID
			String select = " select Parent from  Area where  ID=?;";
			cursor = db.rawQuery(select, new String[] { String.valueOf(ID) });
			while (cursor.moveToNext()) {
				parentID = cursor.getString(0);
			}
			cursor.close();
		return parentID;
	}
}
