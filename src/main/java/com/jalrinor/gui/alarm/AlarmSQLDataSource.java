/*
 * Sets up the SQLite store for alarms. init() builds a helper for "alarms.db" at version 2
 * together with the alarm table definition, and the helper's create and upgrade hooks take all
 * their SQL from that table. Both hooks reach the table through getAlarmTable(), so init() must
 * have run before either hook fires.
 */
package com.jalrinor.gui.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalrinor.basic.network.sqllite.AbstractSQLHelper;
import com.jalrinor.basic.network.sqllite.SQLDataSource;

public class AlarmSQLDataSource extends SQLDataSource {

    public static final String DATABASE_NAME = "alarms.db";
    /**
     * Raising this number makes onUpgrade run on existing databases, which rebuilds the alarm
     * table.
     */
    private static final int DATABASE_VERSION = 2;

    private AlarmSQLTable alarmSQLTable;

    public AlarmSQLDataSource(Context context) {
        super(context);
    }


    @Override
    public void init() {
        databaseHelper = new AlarmSQLHelper(context, this);
        alarmSQLTable = new AlarmSQLTable(this);
    }

    public AlarmSQLTable getAlarmTable() {
        return alarmSQLTable;
    }

    private class AlarmSQLHelper extends AbstractSQLHelper<AlarmSQLDataSource> {

        public AlarmSQLHelper(Context context, AlarmSQLDataSource dataSource) {
            super(context, dataSource, DATABASE_NAME, DATABASE_VERSION);
        }

        @Override
        public void create(SQLiteDatabase db) {
            String createStatement = getDatasource().getAlarmTable().getCreateStatement();
            db.execSQL(createStatement);
        }

        @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);

            AlarmSQLTable alarmTable = getDatasource().getAlarmTable();
            String createStatement = alarmTable.getCreateStatement();
            // The delete statement runs before the create statement, so the table is rebuilt from
            // the current definition.
            db.execSQL(alarmTable.getDeleteStatement());
            db.execSQL(createStatement);
        }
    }
}
