/*
 * Opens the database of one SQLDataSource and keeps that source for the tables to reach.
 * SQLiteOpenHelper calls onCreate only when the database file is first made, and that hands over
 * to create. When the version rises, onUpgrade only logs, so existing tables stay as they are.
 */
package com.jalrinor.basic.network.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrinor.basic.utils.Logger;

/**
 * Opens the database of a data source; subclasses create its tables in create().
 */
public abstract class AbstractSQLHelper<D extends SQLDataSource> extends SQLiteOpenHelper {

	private static final String TAG = Logger.makeLogTag(AbstractSQLHelper.class);
	private final D datasource;

	protected AbstractSQLHelper(Context context, D datasource, String databaseName, int version) {
		// A null cursor factory makes queries return the default cursors.
		super(context, databaseName, null, version);
		this.datasource = datasource;
	}

	public D getDatasource() {
		return datasource;
	}

	public abstract void create(SQLiteDatabase db);

	@Override
	public void onCreate(SQLiteDatabase db) {
		create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.i(TAG, "Upgrading " + getDatabaseName() + " from version " + oldVersion + " to " + newVersion);
	}
}
