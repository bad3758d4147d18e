/*
 * Creates and upgrades the SQLite database "alarms.db", using the create and drop statements of
 * the alarm table held by the given data source.
 */
package com.jalrinor.gui.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalrinor.basic.network.sqllite.AbstractSQLHelper;

public class AlarmSQLHelper extends AbstractSQLHelper<AlarmSQLDataSource> {

	/** The Constant DATABASE_NAME. */
	public static final String DATABASE_NAME = "alarms.db";

	/** Database version. */
	private static final int DATABASE_VERSION = 1;


	/**
	 * Instantiates a new alarm sqlhelper.
	 * 
	 * @param context
	 *            the context
	 * @param dataSource
	 *            the datasource
	 */
	public AlarmSQLHelper(Context context, AlarmSQLDataSource dataSource) {
		super(context, dataSource, DATABASE_NAME,
				DATABASE_VERSION);
	}

	@Override
	public void create(SQLiteDatabase database) {
		database.execSQL(getDatasource().getAlarmTable().getCreateStatement());
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		super.onUpgrade(database, oldVersion, newVersion);
		// Any version change drops the alarm table and recreates it empty, so stored alarms are
		// not kept.
		database.execSQL(getDatasource().getAlarmTable().getDeleteStatement());
		database.execSQL(getDatasource().getAlarmTable().getCreateStatement());
	}

}
