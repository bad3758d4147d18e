/*
 * Implements MetroDao over a Room database holding three tables: tile groups, tiles, and
 * per-package application info. The constructor builds one insertion adapter per table and one
 * deletion adapter each for tiles and groups, all sharing the same database handle. Each write
 * method wraps a single adapter call in its own transaction. Each read method acquires a pooled
 * query, binds its argument, walks the cursor to build entities, and closes the cursor and
 * releases the query in a finally block. Every method runs synchronously on the calling thread.
 */
package com.jalrinor.metro.lib.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MetroDao_Impl implements MetroDao {
  // Shared by every adapter and query below; all reads and writes go through this one handle.
  private final RoomDatabase __db;

  // Insert adapters compile their statement once and reuse it across calls, so the SQL text and
  // the bind order must stay in step with each other.
  private final EntityInsertionAdapter<MetroTileGroupEntity> __insertionAdapterOfMetroTileGroupEntity;

  private final EntityInsertionAdapter<MetroTileEntity> __insertionAdapterOfMetroTileEntity;

  private final EntityInsertionAdapter<ApplicationInfoEntity> __insertionAdapterOfApplicationInfoEntity;

  // Delete adapters bind only the primary key, so a delete removes a row by id no matter what the
  // entity's other fields hold.
  private final EntityDeletionOrUpdateAdapter<MetroTileEntity> __deletionAdapterOfMetroTileEntity;

  private final EntityDeletionOrUpdateAdapter<MetroTileGroupEntity> __deletionAdapterOfMetroTileGroupEntity;

  // Builds all five adapters up front; they keep a reference to the database but touch it only
  // when a write method calls them.
  public MetroDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Group rows carry only id and name, bound to placeholders 1 and 2 in column order.
    this.__insertionAdapterOfMetroTileGroupEntity = new EntityInsertionAdapter<MetroTileGroupEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means an insert whose id already exists removes the old row and writes the
        // new one instead of failing with a constraint error.
        return "INSERT OR REPLACE INTO `MetroTileGroupEntity` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final MetroTileGroupEntity entity) {
        // A null id is bound as SQL NULL rather than skipped, so the placeholder count always
        // matches the nine or two columns listed.
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        if (entity.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getName());
        }
      }
    };
    // Tile rows bind nine values; positions 1 to 9 follow the column list exactly, e.g. groupID
    // goes to 5 and icon to 9.
    this.__insertionAdapterOfMetroTileEntity = new EntityInsertionAdapter<MetroTileEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Because this is INSERT OR REPLACE, updateData reuses this adapter and overwrites the
        // whole row keyed by id.
        return "INSERT OR REPLACE INTO `MetroTileEntity` (`id`,`size`,`index`,`smallIndex`,`groupID`,`content`,`background`,`type`,`icon`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final MetroTileEntity entity) {
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        if (entity.getSize() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, entity.getSize());
        }
        if (entity.getIndex() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, entity.getIndex());
        }
        if (entity.getSmallIndex() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, entity.getSmallIndex());
        }
        if (entity.getGroupID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, entity.getGroupID());
        }
        if (entity.getContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getContent());
        }
        if (entity.getBackground() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getBackground());
        }
        if (entity.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, entity.getType());
        }
        if (entity.getIcon() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getIcon());
        }
      }
    };
    // App info is keyed by packageName; useCount, lastUsed and hidden are always bound because
    // their getters return primitives.
    this.__insertionAdapterOfApplicationInfoEntity = new EntityInsertionAdapter<ApplicationInfoEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Calling insert for an existing package replaces that package's row, which is how
        // updateApplicationInfo changes counts and flags.
        return "INSERT OR REPLACE INTO `ApplicationInfoEntity` (`packageName`,`customName`,`useCount`,`lastUsed`,`hidden`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ApplicationInfoEntity entity) {
        if (entity.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getPackageName());
        }
        if (entity.getCustomName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getCustomName());
        }
        stmt.bindLong(3, entity.getUseCount());
        stmt.bindLong(4, entity.getLastUsed());
        // SQLite has no boolean type, so hidden is stored as 1 for true and 0 for false; the read
        // paths turn any nonzero value back into true.
        final int _tmp = entity.getHidden() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    // The WHERE clause uses only id, so two tile objects with the same id delete the same row.
    this.__deletionAdapterOfMetroTileEntity = new EntityDeletionOrUpdateAdapter<MetroTileEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `MetroTileEntity` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final MetroTileEntity entity) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so deleting an entity
        // without an id removes nothing.
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
      }
    };
    // Group deletion removes only the group row; tiles whose groupID points at it are left
    // untouched by this statement.
    this.__deletionAdapterOfMetroTileGroupEntity = new EntityDeletionOrUpdateAdapter<MetroTileGroupEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `MetroTileGroupEntity` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final MetroTileGroupEntity entity) {
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
      }
    };
  }

  // Returns the row id SQLite assigns to the inserted group row, which callers can store as the
  // group's id.
  @Override
  public long addData(@NonNull final MetroTileGroupEntity item) {
    // Fails fast when a suspending transaction is active, before a blocking transaction is opened
    // on this thread.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful runs; an exception from the insert
    // skips it, so endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMetroTileGroupEntity.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction must run on every path to close the transaction opened above; leaving it
      // out would keep the database locked.
      __db.endTransaction();
    }
  }

  // Same transaction pattern as the group overload; the returned id is the new tile row's rowid.
  @Override
  public long addData(@NonNull final MetroTileEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMetroTileEntity.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Update is done as a full-row REPLACE keyed by id, so every column is rewritten from the
  // entity, including fields left null.
  @Override
  public void updateData(@NonNull final MetroTileEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMetroTileEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes or replaces one package row; a second insert for the same package overwrites the first.
  @Override
  public void insert(@NonNull final ApplicationInfoEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfApplicationInfoEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same statement as insert, so the two methods currently behave identically for a given entity.
  @Override
  public void updateApplicationInfo(@NonNull final ApplicationInfoEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfApplicationInfoEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the id-keyed delete inside a transaction; the number of rows affected is not returned to
  // the caller.
  @Override
  public void removeData(@NonNull final MetroTileEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMetroTileEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one group row by id in its own transaction, using the same pattern as the tile
  // overload.
  @Override
  public void removeData(@NonNull final MetroTileGroupEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMetroTileGroupEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reads every tile row into a new list; an empty table gives an empty list, never null.
  @NonNull
  @Override
  public List<MetroTileEntity> getAllTiles() {
    final String _sql = "SELECT * FROM MetroTileEntity";
    // Takes a statement from a shared pool with zero bind slots; it must be released after the
    // cursor is closed so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag keeps the cursor unbuffered and null means no cancellation signal, so the
    // query runs to completion on this thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop, and a missing column name throws here
      // rather than yielding wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfSmallIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smallIndex");
      final int _cursorIndexOfGroupID = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      // getCount sizes the list up front, e.g. a table with 12 tiles allocates room for 12 entries
      // and never grows.
      final List<MetroTileEntity> _result = new ArrayList<MetroTileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MetroTileEntity _item;
        final Long _tmpId;
        // Nullable numeric columns are tested with isNull first so SQL NULL stays Java null
        // instead of turning into a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        final Long _tmpIndex;
        if (_cursor.isNull(_cursorIndexOfIndex)) {
          _tmpIndex = null;
        } else {
          _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        }
        final Long _tmpSmallIndex;
        if (_cursor.isNull(_cursorIndexOfSmallIndex)) {
          _tmpSmallIndex = null;
        } else {
          _tmpSmallIndex = _cursor.getLong(_cursorIndexOfSmallIndex);
        }
        final Long _tmpGroupID;
        if (_cursor.isNull(_cursorIndexOfGroupID)) {
          _tmpGroupID = null;
        } else {
          _tmpGroupID = _cursor.getLong(_cursorIndexOfGroupID);
        }
        final String _tmpContent;
        // Text columns are read straight through getString without an isNull check, unlike the
        // numeric columns.
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpBackground;
        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        final Long _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getLong(_cursorIndexOfType);
        }
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        // The constructor argument order must match the entity's parameter order; swapping two
        // Long columns here would compile but scramble the data.
        _item = new MetroTileEntity(_tmpId,_tmpSize,_tmpIndex,_tmpSmallIndex,_tmpGroupID,_tmpContent,_tmpBackground,_tmpType,_tmpIcon);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Release comes after close in the finally block so the pooled statement is handed back even
      // when mapping throws.
      _statement.release();
    }
  }

  @NonNull
  @Override
  public List<MetroTileGroupEntity> getAllGroups() {
    // Groups map only id and name; an empty group table gives an empty list.
    final String _sql = "SELECT * FROM MetroTileGroupEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<MetroTileGroupEntity> _result = new ArrayList<MetroTileGroupEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MetroTileGroupEntity _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new MetroTileGroupEntity(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a single tile by its primary key; the gid argument is matched against the id column,
  // not groupID.
  @Override
  public MetroTileEntity getDataByGID(final long gid) {
    final String _sql = "SELECT * FROM MetroTileEntity WHERE id = ?";
    // One bind slot is reserved because the SQL has a single placeholder, bound at index 1 on the
    // next lines.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfSmallIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smallIndex");
      final int _cursorIndexOfGroupID = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final MetroTileEntity _result;
      // Only the first row is used; since id is compared for equality, at most one row is
      // expected, and no row leads to null below.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        final Long _tmpIndex;
        if (_cursor.isNull(_cursorIndexOfIndex)) {
          _tmpIndex = null;
        } else {
          _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        }
        final Long _tmpSmallIndex;
        if (_cursor.isNull(_cursorIndexOfSmallIndex)) {
          _tmpSmallIndex = null;
        } else {
          _tmpSmallIndex = _cursor.getLong(_cursorIndexOfSmallIndex);
        }
        final Long _tmpGroupID;
        if (_cursor.isNull(_cursorIndexOfGroupID)) {
          _tmpGroupID = null;
        } else {
          _tmpGroupID = _cursor.getLong(_cursorIndexOfGroupID);
        }
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpBackground;
        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        final Long _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getLong(_cursorIndexOfType);
        }
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _result = new MetroTileEntity(_tmpId,_tmpSize,_tmpIndex,_tmpSmallIndex,_tmpGroupID,_tmpContent,_tmpBackground,_tmpType,_tmpIcon);
      } else {
        // Callers must check for null, since a gid with no matching row returns no entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  @Override
  public List<MetroTileEntity> getTilesByGroupID(final long id) {
    // Filters tiles on the groupID column, so for groupID 3 only tiles whose stored groupID is 3
    // are returned.
    final String _sql = "SELECT * FROM MetroTileEntity WHERE groupID =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The group id is bound as a long; tiles with a NULL groupID never match any value bound here.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfSmallIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "smallIndex");
      final int _cursorIndexOfGroupID = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      // Row mapping below is the same as in getAllTiles; a change to tile columns has to be made
      // in all three tile readers.
      final List<MetroTileEntity> _result = new ArrayList<MetroTileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MetroTileEntity _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        final Long _tmpIndex;
        if (_cursor.isNull(_cursorIndexOfIndex)) {
          _tmpIndex = null;
        } else {
          _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        }
        final Long _tmpSmallIndex;
        if (_cursor.isNull(_cursorIndexOfSmallIndex)) {
          _tmpSmallIndex = null;
        } else {
          _tmpSmallIndex = _cursor.getLong(_cursorIndexOfSmallIndex);
        }
        final Long _tmpGroupID;
        if (_cursor.isNull(_cursorIndexOfGroupID)) {
          _tmpGroupID = null;
        } else {
          _tmpGroupID = _cursor.getLong(_cursorIndexOfGroupID);
        }
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpBackground;
        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        final Long _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getLong(_cursorIndexOfType);
        }
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item = new MetroTileEntity(_tmpId,_tmpSize,_tmpIndex,_tmpSmallIndex,_tmpGroupID,_tmpContent,_tmpBackground,_tmpType,_tmpIcon);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every stored package row, with hidden decoded from its integer form.
  @NonNull
  @Override
  public List<ApplicationInfoEntity> getApplicationInfos() {
    final String _sql = "SELECT * FROM ApplicationInfoEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "useCount");
      final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsed");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final List<ApplicationInfoEntity> _result = new ArrayList<ApplicationInfoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ApplicationInfoEntity _item;
        final String _tmpPackageName;
        // packageName and customName are null-checked so SQL NULL survives as Java null in the
        // entity.
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        final String _tmpCustomName;
        if (_cursor.isNull(_cursorIndexOfCustomName)) {
          _tmpCustomName = null;
        } else {
          _tmpCustomName = _cursor.getString(_cursorIndexOfCustomName);
        }
        final long _tmpUseCount;
        // useCount and lastUsed are read without a null check because the entity holds them as
        // primitive longs.
        _tmpUseCount = _cursor.getLong(_cursorIndexOfUseCount);
        final long _tmpLastUsed;
        _tmpLastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
        final boolean _tmpHidden;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHidden);
        // Any nonzero stored value counts as hidden, e.g. 1 becomes true and 0 becomes false.
        _tmpHidden = _tmp != 0;
        _item = new ApplicationInfoEntity(_tmpPackageName,_tmpCustomName,_tmpUseCount,_tmpLastUsed,_tmpHidden);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Fetches one package's row by exact packageName match, or null when no row exists.
  @Override
  public ApplicationInfoEntity getApplicationInfo(@NonNull final String packageName) {
    final String _sql = "SELECT * FROM ApplicationInfoEntity WHERE packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds NULL for a null name, which matches no row, so the method then returns null.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "useCount");
      final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsed");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final ApplicationInfoEntity _result;
      // The first matching row is mapped; further rows with the same packageName, if any, are
      // ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        final String _tmpCustomName;
        if (_cursor.isNull(_cursorIndexOfCustomName)) {
          _tmpCustomName = null;
        } else {
          _tmpCustomName = _cursor.getString(_cursorIndexOfCustomName);
        }
        final long _tmpUseCount;
        _tmpUseCount = _cursor.getLong(_cursorIndexOfUseCount);
        final long _tmpLastUsed;
        _tmpLastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
        final boolean _tmpHidden;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHidden);
        _tmpHidden = _tmp != 0;
        _result = new ApplicationInfoEntity(_tmpPackageName,_tmpCustomName,_tmpUseCount,_tmpLastUsed,_tmpHidden);
      } else {
        // An unknown package yields null rather than a default entity, so callers decide what a
        // first-time package looks like.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to the shared pool here, so it must not be used after this method
      // returns.
      _statement.release();
    }
  }
}
