/*
 * Defines the alarm table. The constructor registers nine columns under the table name "alarm",
 * and createEntity() supplies AlarmEntity instances to the generic base table.
 */
package com.jalrinor.gui.alarm;

import com.jalrinor.basic.network.sqllite.AbstractSQLTable;

public class AlarmSQLTable extends AbstractSQLTable<AlarmEntity, AlarmSQLDataSource> {

    public static final String TABLE_NAME = "alarm";
    public final static String COLUMN_HOUR = "hour";
    public final static String COLUMN_MINUTES = "minutes";
    public final static String COLUMN_DAYS_OF_WEEK = "daysOfWeek";
    public final static String COLUMN_ALARM_TIME = "alarmTime";
    public final static String COLUMN_ENABLED = "enabled";
    public final static String COLUMN_VIBRATE = "vibrate";
    public final static String COLUMN_MESSAGE = "message";
    public final static String COLUMN_ALERT = "alert";
    public final static String COLUMN_STATIONGID = "stationID";


    /**
     * The enabled and vibrate flags are stored as INTEGER columns because SQLite has no boolean
     * type.
     */
    protected AlarmSQLTable(AlarmSQLDataSource dataSource) {
        super(dataSource, TABLE_NAME);

        addColumn(COLUMN_HOUR, DATATYPE_INTEGER);
        addColumn(COLUMN_MINUTES, DATATYPE_INTEGER);
        addColumn(COLUMN_DAYS_OF_WEEK, DATATYPE_INTEGER);
        addColumn(COLUMN_ALARM_TIME, DATATYPE_INTEGER);
        addColumn(COLUMN_ENABLED, DATATYPE_INTEGER);
        addColumn(COLUMN_VIBRATE, DATATYPE_INTEGER);
        addColumn(COLUMN_MESSAGE, DATATYPE_TEXT);
        addColumn(COLUMN_ALERT, DATATYPE_TEXT);
        addColumn(COLUMN_STATIONGID, DATATYPE_INTEGER);
    }

    @Override
    protected AlarmEntity createEntity() {
        return new AlarmEntity();
    }
}
