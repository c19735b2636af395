/* Stand-in for the afinal library's SQLite object store (the library is not served): own code doing real SQLite work over android.database.sqlite. */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Stores entity objects in tables made from their classes. The table is named by the @Table of the
 * class or of its nearest superclass, else by the class's simple name. Each non-static, non-transient,
 * non-@Transient field of a simple type (String, char, the numbers, boolean, their boxes, Date) of the
 * class and its superclasses is a column named like the field (a subclass field hides a superclass field
 * of the same name); fields of other types are not stored. The id is the @Id field (column: its
 * column(), else the field name), else a field named "_id" or "id", else none; a numeric id is
 * INTEGER PRIMARY KEY AUTOINCREMENT. A table is made when first used; columns it lacks are added.
 * Where and order-by arguments are SQL fragments put in as given; values of entities and ids are bound
 * as parameters. Lists are never null. SQL errors are thrown as SQLiteException.
 */
public class FinalDb {
	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	/** Classes whose table was checked in this database. */
	private final Set<Class<?>> checked = new HashSet<Class<?>>();

	/** Called when create is given a higher version than the database file has. */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** The store in the app's database file dbName, opened once per file; its version is left as it is. */
	public static FinalDb create(Context context, String dbName) {
		return create(context, dbName, 0, null);
	}

	/**
	 * As create(context, dbName), and brings the file to dbVersion: a new file just takes the version;
	 * an older one is passed to updateListener, or, without one, loses all its tables (they are made
	 * anew from the classes when next used). A newer file is left as it is.
	 */
	public static FinalDb create(Context context, String dbName, int dbVersion, DbUpdateListener updateListener) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String path = app.getDatabasePath(dbName).getPath();
		FinalDb fdb;
		synchronized (INSTANCES) {
			fdb = INSTANCES.get(path);
			if (fdb == null || !fdb.db.isOpen()) {
				fdb = new FinalDb(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
				INSTANCES.put(path, fdb);
			}
		}
		if (dbVersion > 0) {
			fdb.checkVersion(dbVersion, updateListener);
		}
		return fdb;
	}

	private synchronized void checkVersion(int version, DbUpdateListener listener) {
		int old = db.getVersion();
		if (old >= version) {
			return;
		}
		if (old > 0) {
			if (listener != null) {
				listener.onUpgrade(db, old, version);
			} else {
				dropAllTables();
			}
			checked.clear();
		}
		db.setVersion(version);
	}

	private void dropAllTables() {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
				+ " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name <> 'android_metadata'", null);
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String name : names) {
			db.execSQL("DROP TABLE IF EXISTS " + quote(name));
		}
	}

	// ---------------------------------------------------------------- save / update

	/** Inserts the entity as a new row; a numeric id is given by the table and set in the entity. */
	public synchronized boolean save(Object entity) {
		TableInfo t = table(entity.getClass());
		List<Field> fields = new ArrayList<Field>(t.columns.values());
		if (t.id != null && !t.idIsNumeric) {
			fields.add(0, t.id);
		}
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Field f : fields) {
			if (cols.length() > 0) {
				cols.append(',');
				marks.append(',');
			}
			cols.append(quote(columnOf(t, f)));
			marks.append('?');
		}
		String sql = fields.isEmpty() ? "INSERT INTO " + quote(t.name) + " DEFAULT VALUES"
				: "INSERT INTO " + quote(t.name) + " (" + cols + ") VALUES (" + marks + ")";
		SQLiteStatement st = db.compileStatement(sql);
		long rowId;
		try {
			int i = 1;
			for (Field f : fields) {
				bind(st, i++, read(f, entity));
			}
			rowId = st.executeInsert();
		} finally {
			st.close();
		}
		if (rowId == -1) {
			return false;
		}
		if (t.id != null && t.idIsNumeric) {
			setId(t.id, entity, rowId);
		}
		return true;
	}

	/** Writes the entity's non-null fields into the row with its id. */
	public synchronized void update(Object entity) {
		TableInfo t = table(entity.getClass());
		Object id = read(requireId(t), entity);
		if (id == null) {
			throw new IllegalArgumentException(entity.getClass().getName() + ": the id is null");
		}
		update(t, entity, quote(t.idColumn) + "=?", id);
	}

	/** Writes the entity's non-null fields (not the id) into every row the where fragment selects. */
	public synchronized void update(Object entity, String where) {
		TableInfo t = table(entity.getClass());
		update(t, entity, isBlank(where) ? null : where, null);
	}

	private void update(TableInfo t, Object entity, String where, Object whereArg) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder set = new StringBuilder();
		for (Map.Entry<String, Field> e : t.columns.entrySet()) {
			Object v = read(e.getValue(), entity);
			if (v == null) {
				continue;
			}
			if (set.length() > 0) {
				set.append(',');
			}
			set.append(quote(e.getKey())).append("=?");
			values.add(v);
		}
		if (values.isEmpty()) {
			return;
		}
		String sql = "UPDATE " + quote(t.name) + " SET " + set + (where == null ? "" : " WHERE " + where);
		SQLiteStatement st = db.compileStatement(sql);
		try {
			int i = 1;
			for (Object v : values) {
				bind(st, i++, v);
			}
			if (whereArg != null) {
				bind(st, i, whereArg);
			}
			st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	// ---------------------------------------------------------------- delete

	/** Deletes the row with the entity's id. */
	public synchronized void delete(Object entity) {
		TableInfo t = table(entity.getClass());
		Object id = read(requireId(t), entity);
		if (id == null) {
			throw new IllegalArgumentException(entity.getClass().getName() + ": the id is null");
		}
		execDelete(t, quote(t.idColumn) + "=?", id);
	}

	public synchronized void deleteById(Class<?> clazz, Object id) {
		TableInfo t = table(clazz);
		requireId(t);
		execDelete(t, quote(t.idColumn) + "=?", id);
	}

	public synchronized void deleteByWhere(Class<?> clazz, String where) {
		TableInfo t = table(clazz);
		execDelete(t, isBlank(where) ? null : where, null);
	}

	public synchronized void deleteAll(Class<?> clazz) {
		execDelete(table(clazz), null, null);
	}

	private void execDelete(TableInfo t, String where, Object whereArg) {
		String sql = "DELETE FROM " + quote(t.name) + (where == null ? "" : " WHERE " + where);
		SQLiteStatement st = db.compileStatement(sql);
		try {
			if (whereArg != null) {
				bind(st, 1, whereArg);
			}
			st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	// ---------------------------------------------------------------- find

	/** The row with this id, or null. */
	public synchronized <T> T findById(Object id, Class<T> clazz) {
		TableInfo t = table(clazz);
		requireId(t);
		if (id == null) {
			return null;
		}
		List<T> list = query(t, clazz, "SELECT * FROM " + quote(t.name) + " WHERE " + quote(t.idColumn) + "=? LIMIT 1",
				new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		TableInfo t = table(clazz);
		String sql = "SELECT * FROM " + quote(t.name) + (isBlank(where) ? "" : " WHERE " + where)
				+ (isBlank(orderBy) ? "" : " ORDER BY " + orderBy);
		return query(t, clazz, sql, null);
	}

	/** Rows matching a where with ? placeholders, bound from whereArgs. */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where, String[] whereArgs, String orderBy) {
		TableInfo t = table(clazz);
		String sql = "SELECT * FROM " + quote(t.name) + " WHERE " + where
				+ (isBlank(orderBy) ? "" : " ORDER BY " + orderBy);
		return query(t, clazz, sql, whereArgs);
	}

	private <T> List<T> query(TableInfo t, Class<T> clazz, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			Map<String, Integer> index = new HashMap<String, Integer>();
			String[] names = c.getColumnNames();
			for (int i = 0; i < names.length; i++) {
				index.put(names[i].toLowerCase(Locale.US), i);
			}
			while (c.moveToNext()) {
				T entity = newInstance(clazz);
				if (t.id != null) {
					fill(c, index, t.idColumn, t.id, entity);
				}
				for (Map.Entry<String, Field> e : t.columns.entrySet()) {
					fill(c, index, e.getKey(), e.getValue(), entity);
				}
				list.add(entity);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static void fill(Cursor c, Map<String, Integer> index, String column, Field f, Object entity) {
		Integer i = index.get(column.toLowerCase(Locale.US));
		if (i == null) {
			return;
		}
		Class<?> type = f.getType();
		Object v;
		if (c.isNull(i)) {
			if (type.isPrimitive()) {
				return;
			}
			v = null;
		} else if (type == String.class) {
			v = c.getString(i);
		} else if (type == int.class || type == Integer.class) {
			v = c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			v = c.getLong(i);
		} else if (type == short.class || type == Short.class) {
			v = c.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			v = (byte) c.getInt(i);
		} else if (type == boolean.class || type == Boolean.class) {
			v = c.getInt(i) != 0;
		} else if (type == double.class || type == Double.class) {
			v = c.getDouble(i);
		} else if (type == float.class || type == Float.class) {
			v = c.getFloat(i);
		} else if (type == char.class || type == Character.class) {
			String s = c.getString(i);
			if (s.isEmpty()) {
				return;
			}
			v = s.charAt(0);
		} else if (type == Date.class) {
			v = new Date(c.getLong(i));
		} else if (type == java.sql.Date.class) {
			v = new java.sql.Date(c.getLong(i));
		} else {
			v = new java.sql.Timestamp(c.getLong(i));
		}
		try {
			f.set(entity, v);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- tables

	private TableInfo table(Class<?> clazz) {
		TableInfo t;
		synchronized (TABLES) {
			t = TABLES.get(clazz);
			if (t == null) {
				t = new TableInfo(clazz);
				TABLES.put(clazz, t);
			}
		}
		if (!checked.contains(clazz)) {
			ensureTable(t);
			checked.add(clazz);
		}
		return t;
	}

	/** Makes the table, or adds the columns it lacks. */
	private void ensureTable(TableInfo t) {
		Set<String> existing = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + quote(t.name) + ")", null);
		try {
			int nameIndex = c.getColumnIndexOrThrow("name");
			while (c.moveToNext()) {
				existing.add(c.getString(nameIndex).toLowerCase(Locale.US));
			}
		} finally {
			c.close();
		}
		if (existing.isEmpty()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
			boolean first = true;
			if (t.id != null) {
				sql.append(quote(t.idColumn)).append(t.idIsNumeric ? " INTEGER PRIMARY KEY AUTOINCREMENT"
						: " " + sqlType(t.id.getType()) + " PRIMARY KEY");
				first = false;
			}
			for (Map.Entry<String, Field> e : t.columns.entrySet()) {
				if (!first) {
					sql.append(", ");
				}
				sql.append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
				first = false;
			}
			if (first) {
				// a class with no stored field still gets a table
				sql.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
			}
			db.execSQL(sql.append(')').toString());
			return;
		}
		if (t.id != null && !existing.contains(t.idColumn.toLowerCase(Locale.US))) {
			db.execSQL("ALTER TABLE " + quote(t.name) + " ADD COLUMN " + quote(t.idColumn) + " " + sqlType(t.id.getType()));
		}
		for (Map.Entry<String, Field> e : t.columns.entrySet()) {
			if (!existing.contains(e.getKey().toLowerCase(Locale.US))) {
				db.execSQL("ALTER TABLE " + quote(t.name) + " ADD COLUMN " + quote(e.getKey()) + " "
						+ sqlType(e.getValue().getType()));
			}
		}
	}

	/** How a class maps to a table. */
	private static final class TableInfo {
		final String name;
		final Field id;
		final String idColumn;
		final boolean idIsNumeric;
		/** Column name to field, the id not included. */
		final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();

		TableInfo(Class<?> clazz) {
			String tableName = clazz.getSimpleName();
			for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
				Table table = k.getAnnotation(Table.class);
				if (table != null && !isBlank(table.name())) {
					tableName = table.name();
					break;
				}
			}
			name = tableName;

			Field idField = null;
			String idName = null;
			Set<String> seen = new HashSet<String>();
			for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| f.isAnnotationPresent(Transient.class) || !seen.add(f.getName())) {
						continue;
					}
					Id id = f.getAnnotation(Id.class);
					if (id != null && idField == null) {
						f.setAccessible(true);
						idField = f;
						idName = isBlank(id.column()) ? f.getName() : id.column();
					} else if (isSimple(f.getType())) {
						f.setAccessible(true);
						columns.put(f.getName(), f);
					}
				}
			}
			if (idField == null) {
				for (String candidate : new String[] { "_id", "id" }) {
					Field f = columns.get(candidate);
					if (f != null) {
						columns.remove(candidate);
						idField = f;
						idName = candidate;
						break;
					}
				}
			}
			if (idName != null) {
				columns.remove(idName);
			}
			id = idField;
			idColumn = idName;
			Class<?> type = idField == null ? null : idField.getType();
			idIsNumeric = type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static boolean isSimple(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
				|| type == Short.class || type == Byte.class || type == Boolean.class || type == Double.class
				|| type == Float.class || type == Character.class || type == Date.class
				|| type == java.sql.Date.class || type == java.sql.Timestamp.class;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static Field requireId(TableInfo t) {
		if (t.id == null) {
			throw new IllegalArgumentException("table " + t.name + " has no id column");
		}
		return t.id;
	}

	private static String columnOf(TableInfo t, Field f) {
		return f == t.id ? t.idColumn : f.getName();
	}

	private static Object read(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setId(Field f, Object entity, long rowId) {
		try {
			Class<?> type = f.getType();
			if (type == int.class || type == Integer.class) {
				f.set(entity, (int) rowId);
			} else {
				f.set(entity, rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void bind(SQLiteStatement st, int index, Object v) {
		if (v == null) {
			st.bindNull(index);
		} else if (v instanceof Boolean) {
			st.bindLong(index, (Boolean) v ? 1 : 0);
		} else if (v instanceof Double || v instanceof Float) {
			st.bindDouble(index, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			st.bindLong(index, ((Number) v).longValue());
		} else if (v instanceof Date) {
			st.bindLong(index, ((Date) v).getTime());
		} else {
			st.bindString(index, v.toString());
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
		}
	}

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
