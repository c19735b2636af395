package com.weldafen.app.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldafen.app.db.EntityDb;

/**
 * Plain SQL access to weldafen.db, the file afinal keeps its tables in; the tables themselves
 * are afinal's, so this helper creates and drops none.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper helper;

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, EntityDb.DB_NAME, null, EntityDb.getVersion());
		this.context = context;
	}

	/** One helper for the application's database. */
	public static synchronized DatabaseHelper getHelper(Context context) {
		Context app = context.getApplicationContext();
		if (helper == null || helper.context != app) {
			helper = new DatabaseHelper(app);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
