package com.jalrinor.basic.network.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Owns the database of a set of tables. The owner calls init(), which creates the helper and the
 * tables; the database opens on first use.
 */
public abstract class SQLDataSource {

	protected Context context;
	protected AbstractSQLHelper<?> databaseHelper;

	public SQLDataSource(Context context) {
		this.context = context;
	}

	public abstract void init();

	/**
	 * Returns null before init().
	 */
	public SQLiteDatabase getDatabase() {
		return databaseHelper == null ? null : databaseHelper.getWritableDatabase();
	}
}
