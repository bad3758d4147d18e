/*
 * Maps one SQLite table onto an entity type. Subclasses declare columns with addColumn; the
 * constructor adds gid, status, state, dbType and dbRefID first. getCreateStatement turns that
 * declaration into DDL and also fixes the column array the row queries use, so it must run before
 * rows are read or inserted. Rows become entities by reflection: each cursor column is routed to a
 * setter named set plus the column name, matched case-insensitively and cached, while writes go
 * back through get/is getters into ContentValues. The same reflection drives XML export and
 * import, and import hands each parsed row to syncData to update or insert it.
 */
package com.jalrinor.basic.network.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.jalrinor.basic.callback.ImportTableProgressCallback;
import com.jalrinor.basic.network.entity.SQLEntity;
import com.jalrinor.basic.network.sqllite.builder.StatementBuilder;
import com.jalrinor.basic.utils.CalcUtils;
import com.jalrinor.basic.utils.DateUtils;
import com.jalrinor.basic.utils.ListUtils;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Entity instances come only from createEntity; the datasource is asked for its SQLiteDatabase on
 * every operation rather than holding one here.
 */
public abstract class SQLTable<Entity extends SQLEntity, Datasource extends SQLDataSource> {

	private static final String TAG = Logger.makeLogTag(SQLTable.class);
	
	/**
	 * Type suffixes written after the column name in CREATE and ALTER statements;
	 * cursorToDataGingerbread reads them back by prefix, so anything starting with "real" is read
	 * as float, anything starting with "integer" as integer, and everything else as text.
	 */
	public static String DATATYPE_TEXT = "text";    
    public static String DATATYPE_TEXT_NOT_NULL = "text not null";
    public static String DATATYPE_TEXT_NOT_NULL_UNIQUE = "text not null unique";
    public static String DATATYPE_TEXT_UNIQUE = "text unique";
    public static String DATATYPE_REAL = "real";
    public static String DATATYPE_REAL_NOT_NULL = "real not null";
    public static String DATATYPE_INTEGER = "integer";
    public static String DATATYPE_INTEGER_NOT_NULL = "integer not null";
    public static String DATATYPE_INTEGER_NOT_NULL_UNIQUE = "integer not null unique";
    public static String DATATYPE_INTEGER_PRIMARY_KEY = "integer primary key";
    public static String DATATYPE_INTEGER_PRIMARY_KEY_UNIQUE = "integer primary key unique";
    public static String DATATYPE_INTEGER_PRIMARY_KEY_AUTOINCREMENT = "integer primary key autoincrement";
    public static String DATATYPE_INTEGER_PRIMARY_KEY_AUTOINCREMENT_UNIQUE = "integer primary key autoincrement unique";
    
    /**
     * The constructor adds these five in this order, so they always sit at indexes 0 to 4 of
     * columnList and of allColumns, which the name-based cursor readers such as getLong(String,
     * Cursor) depend on.
     */
    public static final String COLUMN_GID = "gid";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_DBTYPE = "dbType";
    public static final String COLUMN_DBREFID = "dbRefID";
    
    // Definition of values
    public static final String DBTYPE_LOCALE = "L";
    /**
     * Codes stored in the dbType column.
     */
    public static final String DBTYPE_SOURCE = "S";
    public static final String DBTYPE_CLOUD = "C";
    
    /**
     * Codes stored in the status column; getAllActiveData filters on STATUS_ACTIVE, while
     * getAllData returns rows of every status.
     */
    public static final String STATUS_ACTIVE = "A";
    public static final String STATUS_INACTIVE = "I";
    public static final String STATUS_DELETED = "D";
    
    /**
     * Codes stored in the state column.
     */
    public static final String STATE_NEW = "N";
    public static final String STATE_ORIGINAL = "O";
    public static final String STATE_CHANGED = "C";
	
    // Table fields create configuration
	private final String tableName;
	/**
	 * Null until getCreateStatement runs; it is a snapshot of columnList taken then, so columns
	 * added later appear in queries only after another getCreateStatement call.
	 */
	private String[] allColumns;
	/**
	 * Schema version in which each column first appears; two-argument addColumn records 0, and
	 * getUpdateStatement emits an ALTER only for versions in the range above oldVersion up to
	 * newVersion.
	 */
	private final Map<String, Integer> columnVersions = new HashMap<String, Integer>();
	private final List<String> columnList = new ArrayList<String>();
	/**
	 * Declared type per column name; getCreateStatement returns null when its size differs from
	 * columnList.
	 */
	private final Map<String, String> typeList = new HashMap<String, String>();
	private final List<String> foreignKeys = new ArrayList<String>();
	/**
	 * Column names matching these words, compared case-insensitively, are wrapped in square
	 * brackets in CREATE and ALTER statements.
	 */
	private static Collection<String> reserved = new ArrayList<String>();
	static {
		reserved.add("INDEX");
		reserved.add("ABORT");
		reserved.add("ACTION");
		reserved.add("BEGIN");
		reserved.add("CHECK");
		reserved.add("DEFAULT");
		reserved.add("DATABASE");
		reserved.add("ORDER");
		reserved.add("TEMP");
		reserved.add("ROW");
		reserved.add("VALUES");
	}
	
	// Cursor field types
    static final int FIELD_TYPE_NULL    = Cursor.FIELD_TYPE_NULL;
    /**
     * Copies of the Cursor type codes used as switch labels in handleCursorType; the values equal
     * what cursor.getType returns.
     */
    static final int FIELD_TYPE_INTEGER = Cursor.FIELD_TYPE_INTEGER;
    static final int FIELD_TYPE_FLOAT   = Cursor.FIELD_TYPE_FLOAT;
    static final int FIELD_TYPE_STRING  = Cursor.FIELD_TYPE_STRING;
    static final int FIELD_TYPE_BLOB    = Cursor.FIELD_TYPE_BLOB;
    /**
     * Cache from column name, exactly as it came from the cursor or XML tag, to the setter chosen
     * by retrieveSetterMethod; only successful lookups are stored.
     */
    private HashMap<String, Method> fieldToSetter = new HashMap<String, Method>();
	
	protected Datasource datasource;

	/**
	 * Called once for every row read from a cursor and for every row element found in XML, so it
	 * must return a fresh instance each time.
	 */
	protected abstract Entity createEntity();

	protected SQLTable(Datasource datasource, String tableName){
		this.datasource = datasource;
		// Lowercased once here; toXML writes this name as the row tag, and fromXML matches row
		// tags against it case-insensitively.
		this.tableName = tableName.toLowerCase();
		addColumn(COLUMN_GID, DATATYPE_INTEGER_PRIMARY_KEY_AUTOINCREMENT_UNIQUE);
		addColumn(COLUMN_STATUS, DATATYPE_TEXT_NOT_NULL);
		addColumn(COLUMN_STATE, DATATYPE_TEXT_NOT_NULL);
		addColumn(COLUMN_DBTYPE, DATATYPE_TEXT_NOT_NULL);
		addColumn(COLUMN_DBREFID, DATATYPE_INTEGER);
	}

	/**
	 * Creates a new entity and populates the values from the database cursor,
	 * using the declared column types instead of the cursor types.
	 * @param cursor
	 * @return New Entity
	 */
	private Entity cursorToDataGingerbread(Cursor cursor) {
		Entity eintrag = createEntity();
		
		// Determine the column type
		for (int i = 0; i < cursor.getColumnCount(); i++){
			int type;
			// Assumes cursor column i is columnList entry i, which holds when the cursor was
			// queried with allColumns in declaration order. For example, "real not null" maps to
			// FLOAT, "integer primary key autoincrement unique" maps to INTEGER, and "text unique"
			// maps to STRING.
			String columnName = columnList.get(i);
			String existingType = typeList.get(columnName);
			// REAL is tested before INTEGER; any declared type matching neither prefix, including
			// custom ones, is read as a string.
			if (existingType.startsWith(DATATYPE_REAL)){
				type = FIELD_TYPE_FLOAT;
			} else if (existingType.startsWith(DATATYPE_INTEGER)){
				type = FIELD_TYPE_INTEGER;
			} else {
				type = FIELD_TYPE_STRING;
			}
			
			handleCursorType(cursor, eintrag, i, type);
		}
		
		return eintrag;
	}
	
	/** 
	 * Handles the cursor type depending on the parameters type in the setter method and invokes it with the database value 
	 * @param cursor to get the database value from
	 * @param eintrag instance to invoke the method
	 * @param i index of cursor field
	 * @param type in the database
	 */ 
	private void handleCursorType(Cursor cursor, Entity eintrag, int i, int type) {
		Method setter = null;
		String columnName = cursor.getColumnName(i);
		
		try {
			// A missing setter becomes an IllegalArgumentException that the catch below only logs,
			// so this column is skipped and the caller still fills the remaining columns of the
			// row.
			setter = retrieveSetterMethod(eintrag, columnName);
			
			if (setter == null){
				throw new IllegalArgumentException("No method found for: " + columnName);
			}
			
			// The setter's first parameter type picks the cursor getter; a parameter type matching
			// no branch below leaves the field unset without any log.
			Class parameterClass = setter.getParameterTypes()[0];
			
			// FIELD_TYPE_NULL has no case, so a NULL column leaves whatever value createEntity
			// gave the field.
			switch (type) {
			case FIELD_TYPE_BLOB:
				Logger.d(TAG, "Field BLOB not supported");
				break;
			case FIELD_TYPE_FLOAT:
				if (parameterClass.equals(Float.class) || parameterClass.equals(float.class)){
					setter.invoke(eintrag, cursor.getFloat(i));
				} else if (parameterClass.equals(Double.class) || parameterClass.equals(double.class)){
					setter.invoke(eintrag, cursor.getDouble(i));
				} else if (parameterClass.equals(BigDecimal.class)){
					// Goes through the float's shortest decimal string, so a stored 0.1 becomes
					// BigDecimal 0.1 rather than its binary expansion. Precision is limited to
					// float: 1234567.89 reads back as 1234567.9.
					float f = cursor.getFloat(i);
					BigDecimal b = new BigDecimal(Float.toString(f));
					setter.invoke(eintrag, b);
				}
				break;
			case FIELD_TYPE_INTEGER:
				if (parameterClass.equals(Integer.class) || parameterClass.equals(int.class)){
					setter.invoke(eintrag, cursor.getInt(i));
				} else if (parameterClass.equals(Long.class) || parameterClass.equals(long.class)){
					setter.invoke(eintrag, cursor.getLong(i));
				}  else if (parameterClass.equals(Boolean.class) || parameterClass.equals(boolean.class)){
					// Only the integer 1 maps to true; 0, 2 or -1 all give false, matching
					// performFillValues, which writes 1 or 0.
					setter.invoke(eintrag, cursor.getInt(i) == 1 ? true : false);
				}
				break;
			case FIELD_TYPE_STRING:
				if (parameterClass.equals(String.class)){
					setter.invoke(eintrag, cursor.getString(i));
				} else if (parameterClass.equals(Date.class)){
					Date parsedDate = null;
					try {					 
						// Text columns feeding a Date setter are parsed with the same ISO 8601
						// formatter that performFillValues and toXML use to write them; if parsing
						// fails, the setter still runs with null.
						parsedDate = DateUtils.iso8601Format.parse(cursor.getString(i));					
					} catch (ParseException e) {
						Log.e(TAG, "Parsing ISO8601 datetime failed", e);
					}
					setter.invoke(eintrag, parsedDate);
				} else if (parameterClass.equals(java.sql.Date.class)){
					Logger.d(TAG, "SQL Date not supported");
				}
				break;
			}
		} catch (Throwable t) {
			// Any failure while reading or invoking is logged here, so one bad column never aborts
			// the whole row.
			Log.e(TAG, t.getMessage(), t);
		}
	}
	
	protected Entity cursorToData(Cursor cursor) {
		
		// Cursor.getType exists only from API 11 on, so older devices derive the type from the
		// declared column types instead.
		if (Build.VERSION.SDK_INT < 11){
			return cursorToDataGingerbread(cursor);
		} else {
			Entity eintrag = createEntity();
			
			for (int i = 0; i < cursor.getColumnCount(); i++){					
				// The type comes from the value actually stored in this row, which can differ from
				// the declared type, because SQLite keeps each value's own storage class.
				int type = cursor.getType(i);

				long timeStamp = System.currentTimeMillis();

				String columnName = cursor.getColumnName(i);
				
				handleCursorType(cursor, eintrag, i, type);
				
				long diff = System.currentTimeMillis() - timeStamp;
				// Only columns whose conversion takes longer than 10 ms are logged.
				if (diff > 10){ 
					Logger.d(TAG, "Handle cursor for " + columnName + " took about " + diff + "ms");
				}
			}
				
			return eintrag;
		}
	}
	
	protected Method retrieveSetterMethod(Entity eintrag, String columnName) {
		// The cache is checked first; a reflective scan runs only when the column has no cached
		// setter yet.
		Method setter = fieldToSetter.get(columnName);
		
		// The column name is used as it stands, so "dbRefID" gives "setdbRefID", which matches
		// setDbRefID only because the comparison below ignores case.
		String methodName = "set" + columnName;
		
		if (setter == null){
			// getMethods lists public methods, including inherited ones, in no defined order. With
			// overloaded one-argument setters such as setPrice(Float) and setPrice(BigDecimal),
			// the one cached is whichever the scan meets first.
			for (Method eMethod : eintrag.getClass().getMethods()){
				if (!eMethod.getName().equalsIgnoreCase(methodName))
					continue;
				if (eMethod.getParameterTypes().length != 1)
					continue;
				
				fieldToSetter.put(columnName, eMethod);
				setter = eMethod;
				break;
			}
		}
		
		// Returns null when nothing matches; null is not cached, so the scan repeats for every
		// row.
		return setter;
	}

	private void handleCursorType2(Cursor cursor, Entity eintrag, int i,
			int type) {
		Method setter = null;
		String columnName = cursor.getColumnName(i);
		
		try {
			String methodName = "set" +
					columnName.substring(0, 1).toUpperCase() + 
					columnName.substring(1, columnName.length());
			
			if (null == setter && type == FIELD_TYPE_FLOAT){
				Class parameterClass = null;
				for (Method eMethod : eintrag.getClass().getMethods()){
					if (!eMethod.getName().equalsIgnoreCase(methodName))
						continue;
					if (eMethod.getParameterTypes().length != 1)
						continue;
					setter = eMethod;
					break;
				}
				if (setter != null){
					parameterClass = setter.getParameterTypes()[0];
					if (parameterClass.equals(Float.class) || parameterClass.equals(float.class)){
						setter.invoke(eintrag, cursor.getFloat(i));
					} else if (parameterClass.equals(Double.class) || parameterClass.equals(double.class)){
						setter.invoke(eintrag, cursor.getDouble(i));
					} else if (parameterClass.equals(BigDecimal.class)){
						float f = cursor.getFloat(i);
						BigDecimal b = new BigDecimal(Float.toString(f));
						setter.invoke(eintrag, b);
					}
				}

			} else if (null == setter && type == FIELD_TYPE_INTEGER){
				Class parameterClass = null;
				for (Method eMethod : eintrag.getClass().getMethods()){
					if (!eMethod.getName().equalsIgnoreCase(methodName))
						continue;
					if (eMethod.getParameterTypes().length != 1)
						continue;
					
					parameterClass = eMethod.getParameterTypes()[0];
					if (parameterClass.equals(Integer.class) || parameterClass.equals(int.class)){
						eMethod.invoke(eintrag, cursor.getInt(i));
					} else if (parameterClass.equals(Long.class) || parameterClass.equals(long.class)){
						eMethod.invoke(eintrag, cursor.getLong(i));
					}  else if (parameterClass.equals(Boolean.class) || parameterClass.equals(boolean.class)){
						eMethod.invoke(eintrag, cursor.getInt(i) == 1 ? true : false);
					} else {
						throw new IllegalArgumentException("No method found for: " + columnName);
					}
					
					break;
				}
			} else if (null == setter && type == FIELD_TYPE_STRING){

				try {
						setter = eintrag.getClass().getMethod(methodName, String.class);
						setter.invoke(eintrag, cursor.getString(i));
				} catch (NoSuchMethodException e){
					// No String setter, so the column is treated as a date
					setter = eintrag.getClass().getMethod(methodName, Date.class);
										
					Date parsedDate = null;
					try {					 
						parsedDate = DateUtils.iso8601Format.parse(cursor.getString(i));					
					} catch (ParseException e2) {
						Logger.d(TAG, e2.getMessage(), e2);
						Log.e(tableName, "Parsing ISO8601 datetime failed", e2);
					}
					setter.invoke(eintrag, parsedDate);
				}
				
			} else if (null == setter && type == FIELD_TYPE_BLOB){
				Logger.d(TAG,"Field BLOB not supported");
			}

			
		} catch (Throwable t){
			Logger.d(TAG, t.getMessage(), t);
		}
	}
	
	
	public void addColumn(String key, String dataType) {
		// Version 0 marks a column of the initial schema; getUpdateStatement never emits it when
		// oldVersion is 0 or higher.
		addColumn(key, dataType, 0);
	}
	
	public void addColumn(String key, String dataType, int version) {
		if (columnList == null || typeList == null)
			return;

		// The check is case-sensitive, so "Name" and "name" are both accepted. Call order fixes
		// the column order in the CREATE statement and in allColumns.
		if (columnList.contains(key)){
			throw new IllegalArgumentException("Column defined both");
		}

		columnList.add(key);
		typeList.put(key, dataType);
		columnVersions.put(key, version);
	}

	public void addForeignKey(String key, String refTable, String refVal) {
		if (foreignKeys == null)
			return;
		// Appended after the column list by getCreateStatement only, so foreign keys must be added
		// before that call and are not part of ALTER statements.
		foreignKeys.add("FOREIGN KEY("+key+") REFERENCES "+refTable+"("+refVal+")");
	}

	public String getUpdateStatement(int oldVersion, int newVersion) {
		String tableName = this.tableName;
		StringBuilder statements = new StringBuilder();
		// The pre-increment runs versions oldVersion+1 through newVersion; for example, old 2 and
		// new 4 visit 3, then 4. When oldVersion is not lower than newVersion, no statement is
		// produced.
		for (int version = oldVersion; ++version <= newVersion;) {
			List<String> columnsForVersion = new ArrayList<String>();
			for (String column : columnList) {
				// Every declared column has an entry here, because addColumn fills columnVersions
				// together with columnList, so the unboxing never sees null.
				if (version == columnVersions.get(column))
					columnsForVersion.add(column);
			}

			for (String column : columnsForVersion) {
				StringBuilder columnBuilder = new StringBuilder();
				columnBuilder.append("ALTER table ");
				columnBuilder.append(tableName + " ADD ");
				if (isReserved(column)) {
					columnBuilder.append("[");
					columnBuilder.append(column);
					columnBuilder.append("]");
				} else
					columnBuilder.append(column);
				columnBuilder.append(" " + typeList.get(column));
				// All statements are joined in one string, each ending with a semicolon, for
				// example "ALTER table items ADD price real;ALTER table items ADD [order] text;".
				// Within one version, columns follow declaration order.
				statements.append(columnBuilder).append(";");
			}
		}

		return statements.toString();
	}
	
	/**
	 * If not exists create table statement for this table.
	 * @return Create Table SQL Statement
	 */
	public String getCreateStatement() {
		if (columnList == null || typeList == null)
			return null;
		else {
			if (columnList.size() != typeList.size())
				return null;
		}

		// Side effect that the queries depend on: allColumns is set from the declaration order as
		// it stands now.
		allColumns = columnList.toArray(new String[columnList.size()]);

		StringBuffer buffer = new StringBuffer();
		buffer.append("create table if not exists ");
		buffer.append(tableName + " ( ");
		
		for (int i = 0; i < columnList.size(); i++) {
			if (i != 0)
				buffer.append(", ");
			String column = columnList.get(i);
			if (isReserved(column)) {
				buffer.append("[");
				buffer.append(column);
				buffer.append("]");
			} else
				buffer.append(column);
			buffer.append(" " + typeList.get(column));
		}
		
		for (String foreignKey : foreignKeys) {
			// Each clause follows the columns after a comma, giving for example "( gid integer
			// primary key autoincrement unique, status text not null, …,FOREIGN KEY(x) REFERENCES
			// y(z));".
			buffer.append(","+foreignKey);
		}
		
		buffer.append(");");
		Log.e("AbstractSQLHandler", buffer.toString());

		return buffer.toString();
	}
	
	/**
	 * Drop table statement for this table.
	 * @return Drop SQL Table Statement
	 */
	@Deprecated
	public String getDeleteStatement() {
		StringBuffer buffer = new StringBuffer();
		// Has no IF EXISTS; upgrade catches and logs the failure raised when the table is absent.
		buffer.append("DROP table " + tableName + ";");
		return buffer.toString();
	}

	/* Checks whether a string is a reserved word in databases. */
	private boolean isReserved(String key) {
		// Null or empty names are never treated as reserved.
		if (!TextUtils.isEmpty(key))
			for (String reservedKey : reserved) {
				if (reservedKey.equalsIgnoreCase(key))
					return true;
			}

		return false;
	}
	
	protected void getBaseData(Entity eintrag, Cursor cursor) {
		// Reads through the name-to-position lookups, so the cursor must hold the declared columns
		// in declaration order. A missing base column yields -1 for longs and null for strings.
		eintrag.setGid(getLong(COLUMN_GID, cursor));
		eintrag.setDbRefID(getLong(COLUMN_DBREFID, cursor));
		eintrag.setDbType(getString(COLUMN_DBTYPE, cursor));
		eintrag.setState(getString(COLUMN_STATE, cursor));
		eintrag.setStatus(getString(COLUMN_STATUS, cursor));
		
	}
	
	protected void getBaseValues(Entity eintrag) {
		
	}

	protected void fillBaseValues(Entity eintrag, ContentValues cv) {
		// gid is left out, so an insert built from these values gets a database-generated id.
		cv.put(COLUMN_STATE, eintrag.getState());
		cv.put(COLUMN_STATUS, eintrag.getStatus());
		cv.put(COLUMN_DBREFID, eintrag.getDbRefID());
		cv.put(COLUMN_DBTYPE, eintrag.getDbType());
	}
	
	protected void fillValues(Entity eintrag, ContentValues cv) {
		// Covers every declared column except gid; getValues adds gid separately, and only when it
		// is not -1.
		for (final String methodName : columnList){
			
			// Skip getting gid value
			if (methodName.equals(COLUMN_GID)){
				continue;
			}
			
			long ms = System.currentTimeMillis();
			performFillValues(eintrag, cv, methodName);
			long diff = System.currentTimeMillis() - ms;
		}
	}

	protected void performFillValues(Entity eintrag, ContentValues cv, String methodName) {
		try {
			
			Method method = null;
			// Accepts get- or is-prefixed names, ignoring case. The loop has no break, so the last
			// match in getMethods order wins, whereas toXML keeps the first.
			for (Method eMethod : eintrag.getClass().getMethods()){
				if (eMethod.getName().equalsIgnoreCase("get"+methodName) 
						|| eMethod.getName().equalsIgnoreCase("is"+methodName)){
					method = eMethod;
				}
			}
			if (method == null){
				throw new NoSuchMethodException("No method found for " + methodName);
			}
			
			Object o = null;
			o = method.invoke(eintrag);
			// A null result, or a type not listed below, puts nothing for this column. An update
			// then keeps the stored value, and an insert falls back to the column default or fails
			// a NOT NULL constraint, which makes addData throw.
			if (o instanceof String){
				cv.put(methodName, ((String)o));						
			} else if (o instanceof Long){
				cv.put(methodName, ((Long)o));
			} else if (o instanceof Integer){
				cv.put(methodName, ((Integer)o));
			} else if (o instanceof Float){
				cv.put(methodName, ((Float)o));
			} else if (o instanceof Double){
				cv.put(methodName, ((Double)o));
			} else if (o instanceof Byte){
				cv.put(methodName, ((Byte)o));
			} else if (o instanceof Short){
				cv.put(methodName, ((Short)o));
			} else if (o instanceof Date){
				// Dates are stored as ISO 8601 text, the format handleCursorType parses when
				// reading them back.
				String isoDate = DateUtils.iso8601Format.format((Date)o);
				cv.put(methodName, isoDate);
			} else if (o instanceof Boolean){
				// Booleans are stored as 1 or 0, matching the read side, where only 1 is true.
				int zeroOrOne = ((Boolean) o).booleanValue() ? 1 : 0;
				cv.put(methodName, zeroOrOne);
			} else if (o instanceof BigDecimal){
				cv.put(methodName, CalcUtils.NullToZero((BigDecimal)o));
			}
		} catch (Throwable e){
				// A failing getter skips only this column; the other columns are still filled.
				Log.e(TAG, "Error invoking " + methodName + " in " + this.tableName, e);
		}
	}
	
	public String toXML(){
		StringBuffer xmlBuffer = new StringBuffer();
		
		xmlBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlBuffer.append(System.getProperty("line.separator"));
		xmlBuffer.append("<xml>");
		xmlBuffer.append(System.getProperty("line.separator"));
		
		// Loads every row, of every status, into memory before writing, and nests one row element
		// per entity inside the xml root element.
		List<Entity> allData = getAllData();
		for (Entity entity : allData){
			xmlBuffer.append(toXML(entity));
		}
				
		xmlBuffer.append("</xml>");
		
		return xmlBuffer.toString();
	}
	
	/**
	 * Import database rows from an XML string.
	 * @param xmlString
	 * @see #importFromXML(String, ImportTableProgressCallback)
	 */
	public void importFromXML(String xmlString){
		importFromXML(xmlString, null);
	}
	
	/**
	 * Import rows and insert or update, if the row already exists.
	 * @param xmlString
	 * @param callback
	 * @see #fromXML(String)
	 * @see #importFromXML(String)
	 * @see #syncData(SQLEntity)
	 */
	public void importFromXML(String xmlString, ImportTableProgressCallback<Entity> callback){
		
		// Callback order is onImportStarted, then one onEntitySynced or onEntitySyncedFailed per
		// entity, then onImportFinished with both counts; every call is skipped when callback is
		// null.
		if (callback != null)
			callback.onImportStarted();
		
		int success = 0;
		int failure = 0;
		
		try {
			List<Entity> entities = fromXML(xmlString);
			int max = entities.size();
			int i = 0;
			
			for (Entity e : entities) {
				
				i++;
				
				boolean syncDataException = false;
				
				// Integer percentage of entities handled so far; with 3 entities it gives 33, 66
				// and 100. An empty list never enters the loop, so max is never 0 here.
				int progress = (i*100)/max;				
				
				long ms = System.currentTimeMillis();
				
				try {
					// Updates the row matching dbRefID or gid, or inserts a new one; only a
					// SQLTableException counts as a failure and lets the loop go on.
					syncData(e);
					long diff = System.currentTimeMillis() - ms;
					if (diff >= 5){
						Logger.d(TAG, "Sync Data took about " + diff + "ms");
					}
				} catch (SQLTableException e1) {
					Logger.d(TAG, e1.getMessage(), e1);
					syncDataException = true;
				}
				
				if (syncDataException){
					failure++;
					if (callback != null)
						callback.onEntitySyncedFailed(e, progress);
				} else {
					success++;
					if (callback != null)
						callback.onEntitySynced(e, progress);
				}
			}

		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException ends the remaining loop; onImportFinished still runs
			// afterwards with the counts reached so far.
			Logger.d(TAG, e.getMessage(), e);
		}

		if (callback != null)
			callback.onImportFinished(success, failure);
	}

	/**
	 * Returns an empty list if no entries were found in the given xml
	 * @param xmlString
	 * @return Empty list, if nothing was found
	 * @see #fromXML(InputSource)
	 */
	public List<Entity> fromXML(String xmlString){
		// Wraps the string in a reader so the InputSource overload, which reads only the character
		// stream, can parse it.
		StringReader sr = new StringReader(xmlString);
		return fromXML(new InputSource(sr));
	}
	
	@Deprecated
	public Entity fromJsonObject(JSONObject jsonObj){
		Entity entity = createEntity();
		return entity;
	}
	
	/**
	 * Converts an xml input source to a list of entities.
	 * @param inputSource
	 * @see #fromXML(String)
	 */
	public List<Entity> fromXML(InputSource inputSource){
		List<Entity> list = new ArrayList<Entity>();
		
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			// Only the character stream of the InputSource is read.
			xpp.setInput(inputSource.getCharacterStream());
			int eventType = -1;
			String currentTag = "";
			long m = System.currentTimeMillis();
			Entity e = null;
			
			// eventType starts at -1, which matches no branch, so the first pass only advances the
			// parser to its first event.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					Logger.d(TAG, "Start document");
				} else if (eventType == XmlPullParser.START_TAG) {
					// Set for every element, including the root and row elements; text directly
					// inside a row element therefore reaches fillFromXML under the row's own name.
					currentTag = xpp.getName();
					// An element named like the table starts a new entity; its child elements are
					// read as field names.
					if (xpp.getName().equalsIgnoreCase(tableName)){
						long diff = System.currentTimeMillis() - m;
						if (diff > 5){
							Logger.d(TAG, "Entity parsing took " + diff + "ms, Length:" + list.size());
						}
						m = System.currentTimeMillis();
						e = createEntity();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (xpp.getName().equalsIgnoreCase(tableName)){
						list.add(e);
					}
					// Cleared on every end tag, so text between elements is never assigned to a
					// field.
					currentTag = null;
				} else if (eventType == XmlPullParser.TEXT) {
					if (e != null && currentTag != null){
						String value = xpp.getText();
						// Whitespace-only text, such as the line breaks toXML writes, is skipped.
						// An empty element produces no text at all, so that field keeps its
						// createEntity default.
						if (value == null || TextUtils.isEmpty(value.trim())){
							eventType = xpp.next();
							continue;
						}
						// Any exception from the conversion, such as a NumberFormatException,
						// reaches the outer catch, which ends parsing and returns only the rows
						// completed before it.
						fillFromXML(e, currentTag, value);
					}
				}
				eventType = xpp.next();
			}
			Logger.d(TAG, "End document");
		} 
		
		catch (Throwable e){
			Logger.e(TAG, e.getMessage(), e);
		}
		return list;
	}
	
	protected void fillFromXML(Entity eintrag, String currentTag, String value) throws IllegalAccessException, InvocationTargetException{
		// Tag names arrive lowercased from toXML, for example "dbrefid"; the case-insensitive
		// setter lookup still finds setDbRefID.
		Method m = retrieveSetterMethod(eintrag, currentTag);
		
		if (m != null){
			Class<?> clazz = m.getParameterTypes()[0];
			
			if (TextUtils.isEmpty(value)){ 
				m.invoke(eintrag);
			} else if (clazz.equals(Float.class) || clazz.equals(float.class)){
				m.invoke(eintrag, Float.valueOf(value));
			} else if (clazz.equals(Double.class) || clazz.equals(double.class)){
				m.invoke(eintrag, Double.valueOf(value));
			} else if (clazz.equals(BigDecimal.class)){
				// Same float route as the cursor read, so "19.99" becomes BigDecimal 19.99,
				// limited to float precision.
				String floatValue = Float.toString(Float.valueOf(value));
				m.invoke(eintrag, new BigDecimal(floatValue));
			} else if (clazz.equals(Integer.class) || clazz.equals(int.class)){
				m.invoke(eintrag, Integer.valueOf(value));
			} else if (clazz.equals(Long.class) || clazz.equals(long.class)){
				m.invoke(eintrag, Long.valueOf(value));
			}  else if (clazz.equals(Boolean.class) || clazz.equals(boolean.class)){
				// Boolean.valueOf yields true only for "true", ignoring case; toXML writes
				// booleans through toString, so "true" and "false" round-trip.
				m.invoke(eintrag, Boolean.valueOf(value));
			} else if (clazz.equals(String.class)){
				// Parameter types not listed here, Date among them, leave the field unset.
				m.invoke(eintrag, value);
			}
		}
	}
	
	public String toXML(Entity entity){
		StringBuffer xmlBuffer = new StringBuffer();
		
		xmlBuffer.append("<"+tableName+">");
		xmlBuffer.append(System.getProperty("line.separator"));
		
		for (String file : columnList){
			try {
				
				String value = null;
				Method getter = null;
				
				// Unlike performFillValues, the first matching get- or is-prefixed method is kept.
				for (Method eMethod : entity.getClass().getMethods()){
					if (eMethod.getName().equalsIgnoreCase("get"+file) || eMethod.getName().equalsIgnoreCase("is"+file)){
						getter = eMethod;
						break;
					}
				}

				if (getter == null) {
					throw new NoSuchMethodException("Missing GET method for: " + file);
				}
				
				// Dates are written in ISO 8601, BigDecimal goes through CalcUtils.NullToZero, and
				// other values use toString; a null value produces an empty element.
				Object invoke = getter.invoke(entity);
				if (invoke instanceof Date){
					value = DateUtils.iso8601Format.format((Date)invoke);
				} else if (invoke instanceof BigDecimal){
					value = String.valueOf(CalcUtils.NullToZero((BigDecimal)invoke));
				} else {
					// Just use the default toString method
					value = (invoke != null) ? invoke.toString() : null;
				}
				
				// Column tags are lowercased, so dbRefID is written as <dbrefid>.
				xmlBuffer.append("<"+file.toLowerCase()+">");
				// htmlEncode escapes markup characters such as &, < and >, and the parser decodes
				// them again on import.
				if (value != null) xmlBuffer.append(android.text.TextUtils.htmlEncode(value));
				xmlBuffer.append("</"+file.toLowerCase()+">");
				xmlBuffer.append(System.getProperty("line.separator"));				
			} 
			
			catch (Throwable e){
				// A failing column is left out of this row; the remaining columns are still
				// written.
				Log.e(TAG, "Error invoking " + file + " in " + this.tableName, e);
			}
		}

		xmlBuffer.append("</"+tableName+">");
		xmlBuffer.append(System.getProperty("line.separator"));

		return xmlBuffer.toString();
	}
	
	public Entity addData(Entity entity) throws SQLTableException {
		if (entity == null){
			throw new SQLTableException("Cannot insert empty values");
		}
		
		Logger.d(TAG, "addData: " + entity);
		
		// Includes gid whenever it is not -1, so inserting an entity whose gid already exists
		// violates the primary key; insert then returns -1 and this method throws.
		ContentValues values = getValues(entity);
		
		SQLiteDatabase database = datasource.getDatabase();
		if (database == null){
			throw new IllegalStateException("datasource#open() must called before using database");
		}
		
		// Unlike the other operations, this one checks for a null database first, so calling it
		// before the datasource is opened gives an IllegalStateException.
		long insertId = database.insert(tableName, null, values);
		
		if (insertId == -1){
			throw new SQLTableException("Error adding entity");
		}
		
		// insert returns the rowid, which equals gid because an INTEGER PRIMARY KEY column aliases
		// the rowid. The lookup uses allColumns, so getCreateStatement must already have run.
		Cursor cursor = database.query(tableName, allColumns, COLUMN_GID + " = " + insertId, null, null, null, null);

		cursor.moveToFirst();
		// Returns a new instance carrying the generated gid; the argument passed in is not
		// updated.
		Entity newEintrag = cursorToData(cursor);
		cursor.close();
		return newEintrag;
	}
	
	
	/**
	 * Removes all Tuple from DB
	 */
	public int removeAll(){
		// Deletes every row but keeps the table.
		return datasource.getDatabase().delete(tableName, null, null);
	}

	/**
	 * Syncs the data of the given entity by gid.
	 * @param eintrag
	 * @return New entity if nothing was updated, otherwise null
	 * @throws SQLTableException
	 */
	public Entity syncDataByGID(Entity eintrag) throws SQLTableException {
		int rowsAffected = 0;
		// A null entity or a gid of -1 skips the update; a null entity then reaches addData, which
		// throws SQLTableException.
		if (eintrag != null && eintrag.getGid() != -1){
			String whereClause = COLUMN_GID + " = " + eintrag.getGid();
			ContentValues contentValues = getValues(eintrag);
			rowsAffected = datasource.getDatabase().update(tableName, contentValues, whereClause, null);
		}
		
		if (rowsAffected <= 0){
			// No row matched, so the entity is inserted. Its gid is part of the values, so the new
			// row keeps the caller's id.
			return addData(eintrag);
		}
		
		return null;
	}
	

	/**
	 * Syncs the data of the given entity by dbRefID or gid.
	 * @param eintrag
	 * @throws SQLTableException if adding the entity fails
	 * @return New entity if nothing was updated, otherwise null
	 */
	public synchronized Entity syncData(Entity eintrag) throws SQLTableException {
		
		if (eintrag == null){
			throw new IllegalArgumentException("Entity cannot be null");
		}
			
		String whereClause = null;
		
		// Sync by reference ID
		if (eintrag.getDbRefID() != -1){
			whereClause = SQLTable.COLUMN_DBREFID + " = " + eintrag.getDbRefID();
		} 
		// Sync by GID
		else if (eintrag != null && eintrag.getGid() != -1){
			whereClause = SQLTable.COLUMN_GID + " = " + eintrag.getGid();
		}
		
		int rowsAffected = 0;
		
		if (whereClause != null){
			// These values include gid whenever it is not -1, so an update matched by dbRefID also
			// rewrites that row's gid.
			ContentValues contentValues = getValues(eintrag);
			rowsAffected = datasource.getDatabase().update(tableName, contentValues, whereClause, null);
		}
		
		if (rowsAffected <= 0){
			return addData(eintrag);
		}
		
		// null means an existing row was updated; a returned entity means a row was inserted.
		return null;
	}
	
	protected ContentValues getValues(Entity eintrag) {
		ContentValues contentValues = new ContentValues();
		
		// A gid of -1 lets the database generate the id
		if (eintrag.getGid() != -1){		
			contentValues.put(COLUMN_GID, eintrag.getGid());
		}
		
		fillValues(eintrag, contentValues);
		return contentValues;
	}

	public void removeData(Entity eintrag) {
		long gid = eintrag.getGid();
		// The row is deleted by gid alone; an entity with gid -1 matches no row.
		String whereClause = COLUMN_GID + " = " + gid;
		datasource.getDatabase().delete(tableName, whereClause, null);
	}
	
	public void removeId(long id) {
		remove(COLUMN_GID, String.valueOf(id));
	}
	
	public void removeDbRefId(long dbRefId) {
		remove(COLUMN_DBREFID, String.valueOf(dbRefId));
	}

	public void remove(String gidName, String gidValue) {
		// Both parts are inserted unquoted, so a text value must already carry its own quotes;
		// removeId and removeDbRefId pass plain numbers.
		String whereClause = gidName + " = " + gidValue;
		datasource.getDatabase().delete(tableName, whereClause, null);
	}

	public boolean idExists(String id) {
		return idExists(COLUMN_GID, id);
	}
	
	public boolean idExists(String field, String id) {
		// The field must be a declared column, compared case-sensitively, or a RuntimeException is
		// thrown.
		assertColumnName(field);
		// The value becomes a quoted literal with apostrophes doubled, so O'Brien becomes
		// 'O''Brien'. Against an integer column such as gid, SQLite applies the column's numeric
		// affinity, so '5' still matches row 5.
		String query = "SELECT count(*) FROM " + tableName + " WHERE " + field + "='" + String.valueOf(id).replace("'", "''") + "'";
		Cursor cursor = datasource.getDatabase().rawQuery(query, null);
	    cursor.moveToFirst();
	    int anzahl = cursor.getInt(0);
	    cursor.close();
		return (anzahl > 0);
	}

	private void assertColumnName(String field) {
		boolean found = false;
		// Exact, case-sensitive match against the declared names.
		for (String column : columnList){
			if (column.equals(field)){ 
				found = true;
			}
		}
		if (found == false){
			throw new RuntimeException("Column :" + field + " is unknown. Please contact your administrator");
		}
	}

	public boolean idExists(long id) {
		return idExists(String.valueOf(id));
	}
	
	/**
	 * Returns a list population with all entries in the database. Watch out!
	 * @return List<Entity>
	 */
	public List<Entity> getAllData() {
		// A null where clause returns every row, inactive and deleted ones included.
		return readMultipleEntities(null);
	}
	
	/**
	 * Returns a list population with all entries in the database that are status 'A'.
	 * @return List of active entries
	 * @throws SQLTableException 
	 */
	public List<Entity> getAllActiveData() throws SQLTableException {
		return readMultipleEntities(COLUMN_STATUS + " = '"+STATUS_ACTIVE+"'");
	}

	/**
	 * Liefert den höchsten Schlüsselwert
	 */
	public long getMaxId() {
		// On an empty table, MAX returns a single row holding NULL, which getInt reads as 0, so
		// the result is then 0.
		String query = "SELECT MAX(gid) AS max_id FROM "+tableName;
		Cursor cursor = datasource.getDatabase().rawQuery(query, null);
		long id = 0;

		if(cursor.moveToFirst()) {
			do{
				id = cursor.getInt(0);
			}while(cursor.moveToNext());
		}

		cursor.close();
		return (id==-1)?0:id;
	}
	
	public boolean dataExists(Entity eintrag){
		if (eintrag == null){
			return false;
		}
		long gid = eintrag.getGid();
		// A gid of -1 marks an entity that was never stored, so false is returned without
		// querying.
		if (gid != -1){
			return idExists(gid);
		} else {
			return false;
		}
	}
	
	public synchronized int updateData(Entity eintrag){
		// Updates by gid only, with no insert fallback; the return value is the number of rows
		// changed, 0 when nothing matched.
		String whereClause = SQLTable.COLUMN_GID + " = " + eintrag.getGid();
		ContentValues contentValues = getValues(eintrag);
		return datasource.getDatabase().update(tableName, contentValues, whereClause, null);
	}

	protected synchronized Entity readSingleEntity(String where) throws SQLTableException{
		// Uses the column array set by getCreateStatement, so the cursor order matches columnList.
		Cursor cursor = datasource.getDatabase().query(tableName, getAllColumns(), where, null, null, null, null);
		cursor.moveToFirst();
		// An empty result closes the cursor before throwing; with several matches, only the first
		// row is converted.
		if (cursor.isAfterLast()){ 
			// Free up cursor resources by closing it
			cursor.close();
			throw new SQLTableException("Nothing found: " + where);
		}
		
		Entity eintrag = cursorToData(cursor);
		cursor.moveToNext();
		cursor.close();
		return eintrag;
	}
	protected synchronized List<Entity> readMultipleEntities(String where, String orderBy, String limit){
		List<Entity> res = new ArrayList<Entity>();
		// A null orderBy or limit leaves that clause out of the query.
		Cursor cursor  = datasource.getDatabase().query(tableName, getAllColumns(), where, null, null, null, orderBy, limit);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Entity eintrag = cursorToData(cursor);
			res.add(eintrag);
			cursor.moveToNext();
		}
		cursor.close();
		return res;
	}
	
	protected synchronized List<Entity> readMultipleEntities(String where){
		
		long m = System.currentTimeMillis();
		
		List<Entity> res = new ArrayList<Entity>();
		
		SQLiteDatabase database = datasource.getDatabase();
		String[] allColumns = getAllColumns();
		// Rows are converted one by one into new entities; only queries taking 5 ms or longer are
		// logged.
		Cursor cursor  = database.query(tableName, allColumns, where, null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Entity eintrag = cursorToData(cursor);
			res.add(eintrag);
			cursor.moveToNext();
		}
		cursor.close();
		
		long diff = System.currentTimeMillis() - m;
		if (diff >= 5){
			Logger.d(TAG, "Query took about " + diff + "ms");
		}
		
		return res;
	}

	public Entity getDataByGID(long id) throws SQLTableException{
		String where = SQLTable.COLUMN_GID + " = " + id;
		return readSingleEntity(where);
	}

	public synchronized int delete(StatementBuilder statementBuilder) 
			throws SQLTableException {
		// The builder's where clause goes straight to delete; the return value is the number of
		// rows removed.
		String table = statementBuilder.getWhereClause();
		return datasource.getDatabase().delete(tableName, table, null);
	}

	public synchronized List<Entity> getDatas(StatementBuilder statementBuilder) 
			throws SQLTableException {
		long m = System.currentTimeMillis();
		
		// The builder supplies the where, order and limit clauses.
		String where = statementBuilder.getWhereClause();
		String orderBy = statementBuilder.getOrderBy();
		String limit = statementBuilder.getLimit();
		
		List<Entity> res = new ArrayList<Entity>();
		
		SQLiteDatabase database = datasource.getDatabase();
		String[] allColumns = getAllColumns();
		
		Cursor cursor  = database.query(tableName, allColumns, where, null, null, null, orderBy, limit);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Entity eintrag = cursorToData(cursor);
			res.add(eintrag);
			cursor.moveToNext();
		}
		cursor.close();
		
		long diff = System.currentTimeMillis() - m;
		
		Logger.d(TAG, "Query took about " + diff + "ms");
		
		return res;
	}

	public synchronized Entity getData(StatementBuilder statementBuilder) 
			throws SQLTableException {
		// Exactly one row is required: zero rows or more than one both throw SQLTableException,
		// which includes the where clause.
		List<Entity> datas = getDatas(statementBuilder);
		
		String where = statementBuilder.getWhereClause();
		
		if (ListUtils.isNullOrEmpty(datas)){
			throw new SQLTableException("Nothing found: " + where);
		}
		
		if (datas.size() > 1){
			throw new SQLTableException("Query returned more than one row: "+where);
		}
		
		return datas.get(0);
	}

	/**
	 * Looks up the single entity whose column matches the given number.
	 * @param key
	 * @param value
	 * @throws SQLTableException 
	 */
	public Entity getDataByValue(String key, Long value) throws SQLTableException {
		// A null Long becomes the text "null", so the query looks for key = 'null'.
		return getDataByValue(key, String.valueOf(value));
	}
	
	public List<Entity> getDatasByValue(String key, Object value) throws SQLTableException {		
		return getDatasByValues(key, value, null);
	}
	
	public List<Entity> getDatasByValues(String key, Object value, String orderBy) throws SQLTableException {	
		Object[] values = new Object[]{value};
		String[] keys = new String[]{key};
		return getDatasByValues(keys, values, orderBy);
	}
	
	public List<Entity> getDatasLikeValues(String key, Object value) throws SQLTableException {	
		Object[] values = new Object[]{value};
		String[] keys = new String[]{key};
		return getDatasLikeValues(keys, values);
	}
		
	public List<Entity> getDatasByValues(String[] keys, Object[] values) throws SQLTableException {		
		return getDatasByValues(keys, values, (String)null);
	}
	
	public List<Entity> getDatasByValues(String[] keys, Object[] values, String orderBy) throws SQLTableException {		
		return getDatasByValues(keys, values, orderBy, null);
	}
	
	public List<Entity> getDatasByValues(String[] keys, Object[] values, Integer limit) throws SQLTableException {		
		return getDatasByValues(keys, values, null, limit);
	}

	/**
	 * keys and values are paired by index: values must be at least as long as keys, and extra
	 * values are ignored. Keys are not checked against the declared columns.
	 */
	public List<Entity> getDatasByValues(String[] keys, Object[] values, String orderBy, Integer limit) throws SQLTableException {
		StringBuffer whereBuffer = new StringBuffer();

		for (int i = 0; i < keys.length; i++){
			
			// An Object[] value becomes an unquoted IN list; for example, keys {"status","gid"}
			// with values {"A", {1,2}} give "status = 'A' and gid in (1,2)". Text entries inside
			// such an array must carry their own quotes.
			if (values[i] instanceof Object[]){
				Object[] arr = (Object[]) values[i];			

				if (i > 0) whereBuffer.append(" and ");
				
				whereBuffer.append(keys[i] + " in (");
				for (int j = 0; j < arr.length; j++){
					whereBuffer.append(arr[j]);
					if (j < arr.length-1)
						whereBuffer.append(",");
				}
				
				whereBuffer.append(")");				
			} else {
				if (i > 0) whereBuffer.append(" and ");
				// Booleans are compared as '1' or '0', matching how performFillValues stores them.
				if (values[i] instanceof Boolean){
					boolean b = ((Boolean)values[i]).booleanValue();
					whereBuffer.append(keys[i] + " = '" + (b ? 1 : 0) +"'");
				} else {
					whereBuffer.append(keys[i] + " = '" + String.valueOf(values[i]).replace("'", "''") +"'");
				}
			}
		}
		
		String where = whereBuffer.toString();
		String limitValue = null;
		if (limit != null) limitValue = limit.toString();
		
		return readMultipleEntities(where, orderBy, limitValue);
	}
	
	public List<Entity> getDatasLikeValues(String[] keys, Object[] values) throws SQLTableException {
		StringBuffer whereBuffer = new StringBuffer();

		for (int i = 0; i < keys.length; i++){
			if (i > 0) whereBuffer.append(" and ");
			// Each value becomes a substring match such as name like '%ann%'; % and _ inside the
			// value still act as wildcards, and SQLite's LIKE ignores ASCII case.
			whereBuffer.append(keys[i] + " like '%" + String.valueOf(values[i]).replace("'", "''") +"%'");
		}
		
		String where = whereBuffer.toString();
		return readMultipleEntities(where);
	}

	public Entity getDataByValues(String[] keys, Object[] values) throws SQLTableException {
		StringBuffer whereBuffer = new StringBuffer();

		for (int i = 0; i < keys.length; i++){
			if (i > 0) whereBuffer.append(" and ");
			// All pairs must match; with several matching rows, readSingleEntity returns the
			// first.
			whereBuffer.append(keys[i] + " = '" + String.valueOf(values[i]).replace("'", "''") +"'");
		}
		
		String where = whereBuffer.toString();
		return readSingleEntity(where);
	}
	
	public Entity getDataByValue(String key, String value) throws SQLTableException {
		// Unlike getDataByValues, this method rejects keys that are not declared columns.
		assertColumnName(key);
		String where = key + " = '" + String.valueOf(value).replace("'", "''") +"'";
		return readSingleEntity(where);
	}
	
	protected synchronized boolean performExistQuery(String query){
		// The query must return the count as the first column of its first row.
		Cursor cursor = datasource.getDatabase().rawQuery(query, null);
	    cursor.moveToFirst();
	    int anzahl = cursor.getInt(0);
	    cursor.close();
		return (anzahl > 0);
	}

	/**
	 * Upgrade this table by dropping it and creating it again.
	 */
	protected void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and re-creating discards every stored row; building the create statement here
		// also refreshes allColumns.
		String dropStatement = getDeleteStatement();
		String createStatement = getCreateStatement();
		getUpdateStatement(oldVersion, newVersion);
		try {
			// A failed drop, such as one on a missing table, is only logged, and the create
			// statement still runs.
			db.execSQL(dropStatement);
		} catch (Throwable t){
			Logger.d(TAG, t.getMessage(), t);
		}
		db.execSQL(createStatement);
	}
	
	/**
	 * Return the table name.
	 * @return tableName
	 */
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * Return the column names as string array for this table including the id.
	 * @return columnNames
	 */
	public String[] getAllColumns() {
		// Null until getCreateStatement has run.
		return allColumns;
	}
	
	/**
	 * Return the column index for the given column name
	 * @return columnIndex
	 */
	public int getColumnIndex(String columnName){
		// Position in declaration order, or -1 when the name is absent; it equals the cursor index
		// only when the cursor was queried with allColumns.
		return columnList.indexOf(columnName);
	}
	
	protected BigDecimal getBigDecimal(Cursor cursor, String columnName) {
		// Built from the float's decimal string, so a stored 0.1 yields 0.1.
		float f = cursor.getFloat(getColumnIndex(columnName));
		return new BigDecimal(Float.toString(f));
	}
	
	protected String getString(Cursor cursor, String columnName){
		return cursor.getString(getColumnIndex(columnName));
	}
	
	protected boolean getBoolean(Cursor cursor, String columnName){
		// Only a stored 1 is true.
		return (cursor.getInt(getColumnIndex(columnName))==1);
	}
	
	protected Long getLong(Cursor cursor, String columnName){
		return cursor.getLong(getColumnIndex(columnName));
	}
	
	protected Integer getInt(Cursor cursor, String columnName){
		return cursor.getInt(getColumnIndex(columnName));
	}
	
	protected Float getFloat(Cursor cursor, String columnName){
		return cursor.getFloat(getColumnIndex(columnName));
	}

	protected Date getDate(Cursor cursor, String columnName) {
		try {
			String isoDate = getString(cursor, columnName);
			// A parse failure is logged and null is returned.
			return DateUtils.iso8601Format.parse(isoDate);
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
	
	protected BigDecimal getBigDecimal(String columnName, Cursor cursor) {
		for (int i = 0; i < columnList.size(); i++){
			if (columnList.get(i).equals(columnName)){
				float value = cursor.getFloat(i);				
				// Unlike the overload above, this uses the float directly, so a stored 0.1 becomes
				// 0.100000001490116119384765625. An unknown column yields -1.
				return new BigDecimal(value);
			}
		}
		return new BigDecimal(-1);
	}

	protected String getString(String columnName, Cursor cursor) {
		for (int i = 0; i < columnList.size(); i++){
			if (columnList.get(i).equals(columnName)){
				// Matches by exact name in declaration order; an unknown column yields null.
				return cursor.getString(i);
			}
		}
		return null;
	}
	
	protected Float getFloat(String columnName, Cursor cursor) {
		for (int i = 0; i < columnList.size(); i++){
			if (columnList.get(i).equals(columnName)){
				// An unknown column yields -1.
				return cursor.getFloat(i);				
			}
		}
		return new Float(-1);
	}
	
	protected Long getLong(String columnName, Cursor cursor) {
		for (int i = 0; i < columnList.size(); i++){
			if (columnList.get(i).equals(columnName)){
				// An unknown column yields -1; getBaseData relies on this for missing gid or
				// dbRefID columns.
				return cursor.getLong(i);				
			}
		}
		return new Long(-1);
	}
	
	protected void put(ContentValues cv, String key, BigDecimal bigDecimal) {
		// A null BigDecimal leaves the key out; otherwise it is stored as a double.
		if (bigDecimal != null){
			cv.put(key, bigDecimal.doubleValue());
		}
	}
	
}
