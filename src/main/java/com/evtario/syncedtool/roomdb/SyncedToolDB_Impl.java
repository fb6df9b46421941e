/*
 * Builds and checks the SQLite schema behind SyncedToolDB and hands out its DAO. createOpenHelper
 * wires up a RoomOpenHelper delegate. On a fresh file it creates the four tables, on a destructive
 * migration it drops them, and on every open it compares the live schema with the expected column
 * sets before the database is used. createInvalidationTracker names the same four tables so that
 * changes to them can reach observers. clearAllTables empties them in one transaction and then
 * compacts the file, while myFilesDao lazily builds one shared MyFilesDao_Impl. Table and column
 * definitions appear twice, in createAllTables and onValidateSchema, and the two must stay in
 * step.
 */
package com.evtario.syncedtool.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evtario.syncedtool.roomdb.dao.MyFilesDao;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every table name used in this class matches one of the constants in SyncedToolDB.Tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncedToolDB_Impl extends SyncedToolDB {
  // Cached DAO; volatile so that a thread which sees it non-null in myFilesDao also sees a fully
  // constructed object.
  private volatile MyFilesDao _myFilesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 34 is the schema version; RoomOpenHelper compares it with the version stored in the file to
    // choose between creating, migrating or simply opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(34) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Each NOT NULL column with a DEFAULT here must carry the same default text in
        // onValidateSchema, for example active defaults to 1 in both places; if they differ, a
        // freshly created database fails validation on its next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `metadata` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `company_id` TEXT, `fid` INTEGER NOT NULL DEFAULT 0, `is_locked` INTEGER NOT NULL DEFAULT 0, `revision_space_formatted` TEXT, `revision_space_used` INTEGER NOT NULL DEFAULT 0, `root_type` TEXT, `space_used` INTEGER NOT NULL DEFAULT 0, `space_used_formatted` TEXT, `base_name` TEXT, `parent_path` TEXT, `is_dir` INTEGER NOT NULL DEFAULT 0, `root_id` TEXT, `revision_id` INTEGER NOT NULL DEFAULT 0, `file_size` INTEGER NOT NULL DEFAULT 0, `file_size_formatted` TEXT, `last_access` TEXT, `is_root` INTEGER NOT NULL DEFAULT 0, `is_deleted` INTEGER NOT NULL DEFAULT 0, `hash` TEXT, `path` TEXT NOT NULL, `pinned` INTEGER NOT NULL DEFAULT 0, `active` INTEGER NOT NULL DEFAULT 1, `type` TEXT, `extension` TEXT, `created` TEXT, `modified` TEXT, `cached` TEXT, `indexInResponse` INTEGER NOT NULL DEFAULT 0, `page` INTEGER NOT NULL DEFAULT 0, `maxPage` INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `upload_metadata` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uri` TEXT NOT NULL, `root_id` TEXT NOT NULL, `parent_path` TEXT, `base_name` TEXT, `extension` TEXT, `file_size` INTEGER NOT NULL DEFAULT 0, `staging_path` TEXT, `metadata_id` INTEGER, `progress` INTEGER NOT NULL DEFAULT 0, `created` TEXT NOT NULL, `status` TEXT, `message` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `auto_backup` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `source_path` TEXT NOT NULL, `last_seen` TEXT, `status` INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `search_suggest` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `suggest_text_1` TEXT NOT NULL)");
        // room_master_table stores the identity hash that RoomOpenHelper reads back on open and
        // compares with the first hash string passed to it at the end of this delegate.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so recreating tables after a
        // destructive migration overwrites the stored hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '33be685d7f93164d284b121ea3319ca3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the four entity tables are dropped; room_master_table survives and its row is
        // rewritten by createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `metadata`");
        db.execSQL("DROP TABLE IF EXISTS `upload_metadata`");
        db.execSQL("DROP TABLE IF EXISTS `auto_backup`");
        db.execSQL("DROP TABLE IF EXISTS `search_suggest`");
        // Registered callbacks are told about the wipe only after all four drops have run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // RoomOpenHelper runs this after createAllTables, so callbacks see the complete schema and
        // can seed rows.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database reference and the invalidation tracker are set up before any user onOpen
        // callback runs, so callbacks work against an initialised database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Runs before migrations and removes any FTS sync triggers so that migration steps can
        // alter tables freely.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing is done after migrations; RoomOpenHelper still runs onValidateSchema on the
      // migrated file.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Builds the expected TableInfo for each table, reads the real one with TableInfo.read, and
      // returns on the first mismatch. Tables are checked in the order metadata, upload_metadata,
      // auto_backup, search_suggest, so a later table is reported only once the earlier ones pass.
      // A false result makes RoomOpenHelper throw instead of opening a mismatched database.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Capacity 31 equals the number of metadata columns. Each Column takes name, SQLite type,
        // not-null flag, primary-key position (0 when not part of the key) and default value as
        // SQL text.
        final HashMap<String, TableInfo.Column> _columnsMetadata = new HashMap<String, TableInfo.Column>(31);
        // _id has primary-key position 1 and no not-null flag because the CREATE statement
        // declares it INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL.
        _columnsMetadata.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("company_id", new TableInfo.Column("company_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("fid", new TableInfo.Column("fid", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("is_locked", new TableInfo.Column("is_locked", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("revision_space_formatted", new TableInfo.Column("revision_space_formatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("revision_space_used", new TableInfo.Column("revision_space_used", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("root_type", new TableInfo.Column("root_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("space_used", new TableInfo.Column("space_used", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("space_used_formatted", new TableInfo.Column("space_used_formatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("base_name", new TableInfo.Column("base_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("parent_path", new TableInfo.Column("parent_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("is_dir", new TableInfo.Column("is_dir", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("root_id", new TableInfo.Column("root_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("revision_id", new TableInfo.Column("revision_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("file_size_formatted", new TableInfo.Column("file_size_formatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("last_access", new TableInfo.Column("last_access", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("is_root", new TableInfo.Column("is_root", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // path is NOT NULL with no default, so every insert must supply it; validation accordingly
        // expects a null default.
        _columnsMetadata.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("pinned", new TableInfo.Column("pinned", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // active is the only metadata column whose default is "1"; this string must match the
        // DEFAULT 1 text in createAllTables.
        _columnsMetadata.put("active", new TableInfo.Column("active", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("created", new TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("modified", new TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("cached", new TableInfo.Column("cached", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("page", new TableInfo.Column("page", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("maxPage", new TableInfo.Column("maxPage", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so an extra index or foreign key present in the
        // file counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetadata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMetadata = new TableInfo("metadata", _columnsMetadata, _foreignKeysMetadata, _indicesMetadata);
        final TableInfo _existingMetadata = TableInfo.read(db, "metadata");
        // Example: if the file's metadata table lacks maxPage, read returns 30 columns, equals
        // fails, and the message prints both the expected and the found description.
        if (! _infoMetadata.equals(_existingMetadata)) {
          // The message names the table and its entity class so the resulting error points at what
          // diverged.
          return new RoomOpenHelper.ValidationResult(false, "metadata(com.evtario.syncedtool.roomdb.entities.Metadata).\n"
                  + " Expected:\n" + _infoMetadata + "\n"
                  + " Found:\n" + _existingMetadata);
        }
        // 13 columns; uri, root_id and created are NOT NULL without defaults, matching the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsUploadMetadata = new HashMap<String, TableInfo.Column>(13);
        _columnsUploadMetadata.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("root_id", new TableInfo.Column("root_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("parent_path", new TableInfo.Column("parent_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("base_name", new TableInfo.Column("base_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("staging_path", new TableInfo.Column("staging_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // metadata_id is a nullable INTEGER and no foreign key is declared, so the database does
        // not enforce that it refers to a metadata row.
        _columnsUploadMetadata.put("metadata_id", new TableInfo.Column("metadata_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("created", new TableInfo.Column("created", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadMetadata.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadMetadata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadMetadata = new TableInfo("upload_metadata", _columnsUploadMetadata, _foreignKeysUploadMetadata, _indicesUploadMetadata);
        final TableInfo _existingUploadMetadata = TableInfo.read(db, "upload_metadata");
        if (! _infoUploadMetadata.equals(_existingUploadMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "upload_metadata(com.evtario.syncedtool.roomdb.entities.UploadMetadata).\n"
                  + " Expected:\n" + _infoUploadMetadata + "\n"
                  + " Found:\n" + _existingUploadMetadata);
        }
        // In auto_backup, status is an INTEGER that defaults to 0, unlike the TEXT status column
        // of upload_metadata.
        final HashMap<String, TableInfo.Column> _columnsAutoBackup = new HashMap<String, TableInfo.Column>(4);
        _columnsAutoBackup.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoBackup.put("source_path", new TableInfo.Column("source_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoBackup.put("last_seen", new TableInfo.Column("last_seen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoBackup.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAutoBackup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAutoBackup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAutoBackup = new TableInfo("auto_backup", _columnsAutoBackup, _foreignKeysAutoBackup, _indicesAutoBackup);
        final TableInfo _existingAutoBackup = TableInfo.read(db, "auto_backup");
        if (! _infoAutoBackup.equals(_existingAutoBackup)) {
          return new RoomOpenHelper.ValidationResult(false, "auto_backup(com.evtario.syncedtool.roomdb.entities.AutoBackup).\n"
                  + " Expected:\n" + _infoAutoBackup + "\n"
                  + " Found:\n" + _existingAutoBackup);
        }
        // search_suggest holds one required text column besides the key.
        final HashMap<String, TableInfo.Column> _columnsSearchSuggest = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchSuggest.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchSuggest.put("suggest_text_1", new TableInfo.Column("suggest_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchSuggest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchSuggest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchSuggest = new TableInfo("search_suggest", _columnsSearchSuggest, _foreignKeysSearchSuggest, _indicesSearchSuggest);
        final TableInfo _existingSearchSuggest = TableInfo.read(db, "search_suggest");
        if (! _infoSearchSuggest.equals(_existingSearchSuggest)) {
          return new RoomOpenHelper.ValidationResult(false, "search_suggest(com.evtario.syncedtool.roomdb.entities.SearchSuggest).\n"
                  + " Expected:\n" + _infoSearchSuggest + "\n"
                  + " Found:\n" + _existingSearchSuggest);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "33be685d7f93164d284b121ea3319ca3", "4d14c8f820b81021e47627834735748b");
    // The file name comes from the configuration; the callback built above is what the opened
    // helper invokes on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration decides which SQLite helper implementation is
    // actually used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so the tracker
    // observes only the four listed table names.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A new table must also be added to this list, otherwise observers of that table are never
    // notified of changes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "metadata","upload_metadata","auto_backup","search_suggest");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes commit together or not at all; no foreign keys are declared, so their
      // order does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `metadata`");
      _db.execSQL("DELETE FROM `upload_metadata`");
      _db.execSQL("DELETE FROM `auto_backup`");
      _db.execSQL("DELETE FROM `search_suggest`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached, so an exception in
      // any DELETE leaves all four tables unchanged.
      super.endTransaction();
      // A full WAL checkpoint moves committed pages into the main file before VACUUM; the cursor
      // is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when this method is called from within one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MyFilesDao myFilesDao() {
    // Double-checked locking: the unlocked read serves the usual case, and the second check under
    // the lock stops two threads from each creating a DAO.
    if (_myFilesDao != null) {
      return _myFilesDao;
    } else {
      synchronized(this) {
        if(_myFilesDao == null) {
          _myFilesDao = new MyFilesDao_Impl(this);
        }
        return _myFilesDao;
      }
    }
  }
}
