/*
 * Maps TileEntity objects to rows of the tiletable SQLite table. The constructor registers each
 * column with the base class. fillValues copies an entity into ContentValues for writing.
 * fillFromXML sets fields from named text values, and cursorToData rebuilds an entity from a query
 * row by column position. getTilesByGroupID is a group-level query that returns an empty list
 * instead of throwing.
 */
package com.jalrinor.metro.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.jalrinor.basic.network.sqllite.AbstractSQLTable;
import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.utils.LogHelper;

import java.util.Collections;
import java.util.List;

public class TileSQLTable extends AbstractSQLTable<TileEntity, MetroSQLDataSource> {
	private static final String TAG = "TileSQLTable";

	public static final String TABLE_NAME = "tiletable";
	public static final String COLUMN_GRIDX = "gridX";
	public static final String COLUMN_GRIDY = "gridY";
	public static final String COLUMN_HEIGHT = "height";
	public static final String COLUMN_WIDTH = "width";
	public static final String COLUMN_GROUPID = "groupID";
	public static final String COLUMN_TILETYPE = "tType";
	public static final String COLUMN_TILECONTENT = "tContent";
	public static final String COLUMN_ADDITIONAL_TEXT = "addtxt";
	public static final String COLUMN_BACKGROUND = "background";
	public static final String COLUMN_SIZE = "size";
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_SEQUENCE = "sequence";
	public static final String COLUMN_SMALL_INDEX = "smallIndex";
	public static final String COLUMN_USECOUNT = "useCount";

	protected TileSQLTable(MetroSQLDataSource datasource) {		
		this(datasource, TABLE_NAME);
	}

	/**
	 * Allows the same column layout to be used under a different table name.
	 */
	protected TileSQLTable(MetroSQLDataSource datasource, String tableName) {
		super(datasource, tableName);

		// The order of these calls must match the positional reads in cursorToData; reorder both
		// together.
		addColumn(COLUMN_GRIDX, DATATYPE_INTEGER);
		addColumn(COLUMN_GRIDY, DATATYPE_INTEGER);
		addColumn(COLUMN_HEIGHT, DATATYPE_INTEGER);
		addColumn(COLUMN_WIDTH, DATATYPE_INTEGER);
		addColumn(COLUMN_SIZE, DATATYPE_INTEGER);
		addColumn(COLUMN_GROUPID, DATATYPE_INTEGER_NOT_NULL);
		addColumn(COLUMN_TILETYPE, DATATYPE_INTEGER);
		addColumn(COLUMN_TILECONTENT, DATATYPE_TEXT);
		addColumn(COLUMN_ADDITIONAL_TEXT, DATATYPE_TEXT);
		addColumn(COLUMN_BACKGROUND, DATATYPE_TEXT);
		addColumn(COLUMN_ICON, DATATYPE_TEXT);
		addColumn(COLUMN_SEQUENCE, DATATYPE_INTEGER);
		addColumn(COLUMN_SMALL_INDEX, DATATYPE_INTEGER);
		addColumn(COLUMN_USECOUNT, DATATYPE_INTEGER);

	}

	@Override
	protected void fillValues(TileEntity data, ContentValues values) {
		fillBaseValues(data, values);

		values.put(COLUMN_GRIDX, data.getGridX());
		values.put(COLUMN_GRIDY, data.getGridY());
		values.put(COLUMN_HEIGHT, data.getHeight());
		values.put(COLUMN_WIDTH, data.getWidth());
		values.put(COLUMN_SIZE, data.getSize());
		values.put(COLUMN_GROUPID, data.getGroupID());
		values.put(COLUMN_TILETYPE, data.getTType());
		values.put(COLUMN_TILECONTENT, data.getTContent());
		values.put(COLUMN_ADDITIONAL_TEXT, data.getAddtxt());
		values.put(COLUMN_BACKGROUND, data.getBackground());
		values.put(COLUMN_ICON, data.getIcon());
		values.put(COLUMN_SEQUENCE, data.getSequence());
		values.put(COLUMN_SMALL_INDEX, data.getSmallIndex());
		values.put(COLUMN_USECOUNT, data.getUseCount());
	}

	@Override
	protected void fillFromXML(TileEntity entity, String fieldName, String textualValue) {
		if (fieldName.equalsIgnoreCase(COLUMN_GRIDX)) {
			entity.setGridX(Long.valueOf(textualValue));

		} else if (fieldName.equalsIgnoreCase(COLUMN_GRIDY)) {
			entity.setGridY(Long.valueOf(textualValue));

		} else if (fieldName.equalsIgnoreCase(COLUMN_WIDTH)) {
			entity.setWidth(Long.valueOf(textualValue));

		} else if (fieldName.equalsIgnoreCase(COLUMN_HEIGHT)) {
			entity.setHeight(Long.valueOf(textualValue));

		} else if (fieldName.equalsIgnoreCase(COLUMN_SIZE)) {
			// Calls setSize(Long), so width and height come only from their own XML fields, not
			// from the size tables.
			entity.setSize(Long.valueOf(textualValue));

		} else if (fieldName.equalsIgnoreCase(COLUMN_GROUPID)) {
			entity.setGroupID(Long.valueOf(textualValue));

		} else if (fieldName.equalsIgnoreCase(COLUMN_TILETYPE)) {
			entity.setTType(Long.valueOf(textualValue));

		} else if (fieldName.equalsIgnoreCase(COLUMN_TILECONTENT)) {
			entity.setTContent(textualValue);

		} else if (fieldName.equalsIgnoreCase(COLUMN_ADDITIONAL_TEXT)) {
			entity.setAddtxt(textualValue);

		} else if (fieldName.equalsIgnoreCase(COLUMN_BACKGROUND)) {
			entity.setBackground(textualValue);

		} else if (fieldName.equalsIgnoreCase(COLUMN_ICON)) {
			entity.setIcon(textualValue);

		} else if (fieldName.equalsIgnoreCase(COLUMN_SEQUENCE)) {
			entity.setSequence(Long.valueOf(textualValue));

		} else if (fieldName.equalsIgnoreCase(COLUMN_SMALL_INDEX)) {
			entity.setSmallIndex(Long.valueOf(textualValue));
		} else if (fieldName.equalsIgnoreCase(COLUMN_USECOUNT)) {
			entity.setUseCount(Integer.valueOf(textualValue));
		}
	}

	@Override
	protected TileEntity cursorToData(Cursor cursor) {
		// Reads columns by index: five base values first (gid, status, state, dbType, dbRefID),
		// then the tile columns in the order the constructor adds them.
		TileEntity data = createEntity();
		
		long start = System.currentTimeMillis();
		int i = 0;
		data.setGid(cursor.getLong(i++));
		data.setStatus(cursor.getString(i++));
		data.setState(cursor.getString(i++));
		data.setDbType(cursor.getString(i++));
		data.setDbRefID(cursor.getLong(i++));

		data.setGridX(cursor.getLong(i++));
		data.setGridY(cursor.getLong(i++));
		data.setHeight(cursor.getLong(i++));
		data.setWidth(cursor.getLong(i++));
		// setSize(Long) is used here, so the stored width and height are kept rather than
		// recomputed.
		data.setSize(cursor.getLong(i++));
		data.setGroupID(cursor.getLong(i++));
		data.setTType(cursor.getLong(i++));
		data.setTContent(cursor.getString(i++));
		data.setAddtxt(cursor.getString(i++));
		data.setBackground(cursor.getString(i++));
		data.setIcon(cursor.getString(i++));
		data.setSequence(cursor.getLong(i++));
		data.setSmallIndex(cursor.getLong(i++));
		data.setUseCount(cursor.getInt(i++));
		long end = System.currentTimeMillis();
		long diff = end-start;
		// Logs only rows that take more than 10 ms to convert, to keep debug output small.
		if(diff > 10){
			Log.d(TAG, "Handle cursor for took about "+diff+"ms");
		}
		return data;
	}

	@Override
	public int updateData(TileEntity data) {
		Log.d(TAG, "updateData");
		return super.updateData(data);
	}
	
	@Override
	public void removeData(TileEntity data) {
		Log.d(TAG, "removeData");
		super.removeData(data);
	}
	
	@Override
	public TileEntity addData(TileEntity data) throws SQLTableException {
		Log.d(TAG, "addData");
		return super.addData(data);
	}

	@Override
	protected TileEntity createEntity() {
		return new TileEntity();
	}
	
	
	/**
	 * This method will retrieve all TILES of a group
	 */
	public List<TileEntity> getTilesByGroupID(long groupID){
		// An empty list is returned if the query fails; it is immutable, so callers must not add
		// to it.
		List<TileEntity> list = Collections.emptyList();
		try {
			// Selects the rows whose groupID equals the argument, with the sequence column passed
			// as the third argument to getDatasByValues.
			list = getDatasByValues(COLUMN_GROUPID, groupID, COLUMN_SEQUENCE);
		} catch (SQLTableException e) {
			LogHelper.e(TAG, e.getMessage(), e);
		}
		
		return list;
	}
	
	

}
