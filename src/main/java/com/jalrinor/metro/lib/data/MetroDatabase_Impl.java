/*
 * Room database implementation for three tables: tiles, tile groups and per-package application
 * info. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates the
 * schema at version 6 and forwards lifecycle events to the registered callbacks.
 * createInvalidationTracker registers the same three tables so observers hear about writes.
 * clearAllTables empties those tables, and metroDao lazily builds one shared DAO bound to this
 * database.
 */
package com.jalrinor.metro.lib.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MetroDatabase_Impl extends MetroDatabase {
  // Volatile so that a DAO published by one thread in metroDao is seen fully built by other
  // threads that read it without taking the lock.
  private volatile MetroDao _metroDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 is the schema version; RoomOpenHelper compares it with the version stored in the file
    // to decide between creating, migrating or only validating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `index` has to stay backquoted because INDEX is an SQL keyword. Only id is declared as a
        // key, and every column here may hold NULL, which matches the notNull false flags expected
        // in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MetroTileEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `size` INTEGER, `index` INTEGER, `smallIndex` INTEGER, `groupID` INTEGER, `content` TEXT, `background` TEXT, `type` INTEGER, `icon` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MetroTileGroupEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT)");
        // packageName is the primary key, and it and the three counters are NOT NULL;
        // onValidateSchema expects exactly these flags, so changing one side alone makes
        // validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationInfoEntity` (`packageName` TEXT NOT NULL, `customName` TEXT, `useCount` INTEGER NOT NULL, `lastUsed` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the first hash string passed to RoomOpenHelper below;
        // on a later open a mismatch is treated as a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af8caa374555bc14175817696a4f034e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table is kept.
        _db.execSQL("DROP TABLE IF EXISTS `MetroTileEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `MetroTileGroupEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ApplicationInfoEntity`");
        // Callbacks hear about the destructive migration only after the tables are gone, so they
        // see the emptied state.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set up before any callback runs,
        // so a callback that queries or observes tables finds them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table this builds the expected TableInfo, reads the real one with TableInfo.read
      // and returns the first mismatch with both descriptions. Tables are checked in creation
      // order, so a later table is compared only when the earlier ones match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMetroTileEntity = new HashMap<String, TableInfo.Column>(9);
        // The Column arguments are name, affinity, notNull, primary-key position (1 for the key
        // column, 0 otherwise), default value and origin.
        _columnsMetroTileEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetroTileEntity.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetroTileEntity.put("index", new TableInfo.Column("index", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetroTileEntity.put("smallIndex", new TableInfo.Column("smallIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetroTileEntity.put("groupID", new TableInfo.Column("groupID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetroTileEntity.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetroTileEntity.put("background", new TableInfo.Column("background", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetroTileEntity.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetroTileEntity.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected foreign-key and index sets are empty, so an index that exists only in the
        // database file makes equals fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetroTileEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetroTileEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMetroTileEntity = new TableInfo("MetroTileEntity", _columnsMetroTileEntity, _foreignKeysMetroTileEntity, _indicesMetroTileEntity);
        final TableInfo _existingMetroTileEntity = TableInfo.read(_db, "MetroTileEntity");
        if (! _infoMetroTileEntity.equals(_existingMetroTileEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MetroTileEntity(com.jalrinor.metro.lib.data.MetroTileEntity).\n"
                  + " Expected:\n" + _infoMetroTileEntity + "\n"
                  + " Found:\n" + _existingMetroTileEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsMetroTileGroupEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsMetroTileGroupEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetroTileGroupEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetroTileGroupEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetroTileGroupEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMetroTileGroupEntity = new TableInfo("MetroTileGroupEntity", _columnsMetroTileGroupEntity, _foreignKeysMetroTileGroupEntity, _indicesMetroTileGroupEntity);
        final TableInfo _existingMetroTileGroupEntity = TableInfo.read(_db, "MetroTileGroupEntity");
        if (! _infoMetroTileGroupEntity.equals(_existingMetroTileGroupEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MetroTileGroupEntity(com.jalrinor.metro.lib.data.MetroTileGroupEntity).\n"
                  + " Expected:\n" + _infoMetroTileGroupEntity + "\n"
                  + " Found:\n" + _existingMetroTileGroupEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsApplicationInfoEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsApplicationInfoEntity.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationInfoEntity.put("customName", new TableInfo.Column("customName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationInfoEntity.put("useCount", new TableInfo.Column("useCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationInfoEntity.put("lastUsed", new TableInfo.Column("lastUsed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationInfoEntity.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationInfoEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationInfoEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationInfoEntity = new TableInfo("ApplicationInfoEntity", _columnsApplicationInfoEntity, _foreignKeysApplicationInfoEntity, _indicesApplicationInfoEntity);
        final TableInfo _existingApplicationInfoEntity = TableInfo.read(_db, "ApplicationInfoEntity");
        if (! _infoApplicationInfoEntity.equals(_existingApplicationInfoEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ApplicationInfoEntity(com.jalrinor.metro.lib.data.ApplicationInfoEntity).\n"
                  + " Expected:\n" + _infoApplicationInfoEntity + "\n"
                  + " Found:\n" + _existingApplicationInfoEntity);
        }
        // All three tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "af8caa374555bc14175817696a4f034e", "ec8a52a33dc94d024f5af0539cebf44c");
    // The helper opens the file named in configuration and reports create, upgrade and open events
    // to _openCallback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so both maps stay empty and only the three base
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MetroTileEntity","MetroTileGroupEntity","ApplicationInfoEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because deleting, checkpointing and vacuuming all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so a failure partway through rolls back all three.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MetroTileEntity`");
      _db.execSQL("DELETE FROM `MetroTileGroupEntity`");
      _db.execSQL("DELETE FROM `ApplicationInfoEntity`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction even when a delete throws, and the checkpoint and
      // VACUUM below still run.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file; the cursor is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when clearAllTables runs inside another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MetroDao metroDao() {
    // Fast path without the lock; the second check inside the lock makes two racing threads create
    // only one MetroDao_Impl.
    if (_metroDao != null) {
      return _metroDao;
    } else {
      synchronized(this) {
        if(_metroDao == null) {
          _metroDao = new MetroDao_Impl(this);
        }
        return _metroDao;
      }
    }
  }
}
