package com.weldafen.app.db;

import com.weldafen.app.MainApplication;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's tables in weldafen.db, through afinal. Rows are found by their server ID column;
 * lists never come back null. Saving a list, or one entity, replaces what the table held.
 */
public final class EntityDb {
	public static final String DB_NAME = "weldafen.db";

	private static int version = 1;

	/** The schema version; set once at start, before the first use. */
	public static void setVersion(int v) {
		version = v;
	}

	public static int getVersion() {
		return version;
	}

	/** afinal keeps one store per database file. */
	private static FinalDb db() {
		return FinalDb.create(MainApplication.context, DB_NAME, version, null);
	}

	/** The row whose ID column is id; null when there is none, as for a null id (e.g. a field not set yet). */
	public static <T> T findById(String id, Class<T> cls) {
		if (id == null) {
			return null;
		}
		List<T> rows = db().findAllByWhere(cls, "ID=?", new String[] { id }, null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static <T> T find(String id, Class<T> cls) {
		return findById(id, cls);
	}

	public static <T> List<T> findAll(Class<T> cls) {
		return nonNull(db().findAll(cls));
	}

	/** where: an SQL condition, which may end in an order by. */
	public static <T> List<T> findByWhere(Class<T> cls, String where) {
		return nonNull(db().findAllByWhere(cls, where));
	}

	public static <T> List<T> findWhere(Class<T> cls, String where) {
		return findByWhere(cls, where);
	}

	public static <T> List<T> query(Class<T> cls, String where) {
		return findByWhere(cls, where);
	}

	public static long count(Class<?> cls) {
		return db().findAll(cls).size();
	}

	/** The table then holds this one row; null empties it. */
	public static <T> void save(T entity, Class<T> cls) {
		db().deleteAll(cls);
		if (entity != null) {
			db().save(entity);
		}
	}

	/** The table then holds these rows; null empties it. */
	public static <T> void save(List<T> list, Class<T> cls) {
		db().deleteAll(cls);
		if (list != null) {
			for (T entity : list) {
				db().save(entity);
			}
		}
	}

	public static <T> void saveAll(List<T> list, Class<T> cls) {
		save(list, cls);
	}

	public static <T> void saveList(List<T> list, Class<T> cls) {
		save(list, cls);
	}

	/** Adds the row to what the table holds. */
	public static <T> void insert(Class<T> cls, T entity) {
		db().save(entity);
	}

	public static void update(Object entity, String where) {
		db().update(entity, where);
	}

	public static void delete(Class<?> cls, String where) {
		db().deleteByWhere(cls, where);
	}

	/** Removes this stored row. */
	public static void delete(Object entity) {
		db().delete(entity);
	}

	public static void deleteWhere(Class<?> cls, String where) {
		delete(cls, where);
	}

	public static void deleteAll(Class<?> cls) {
		db().deleteAll(cls);
	}

	private static <T> List<T> nonNull(List<T> rows) {
		return rows == null ? new ArrayList<T>() : rows;
	}
}
