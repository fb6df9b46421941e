/*
 * Supplies Room with the concrete database for a single share_links table. createOpenHelper builds
 * a RoomOpenHelper delegate at version 14 that creates the table and Room's master row, runs
 * registered callbacks on create, open and destructive migration, and checks that the table on
 * disk matches the expected 42-column layout. That callback goes into a SupportSQLiteOpenHelper
 * made by the configured factory. clearAllTables empties the table and compacts the file, and
 * shareLinkDao lazily builds one ShareLinkDao_Impl that is then shared by every caller.
 */
package com.evtario.syncedtool.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evtario.syncedtool.db.dao.ShareLinkDao;
import com.evtario.syncedtool.db.dao.ShareLinkDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncedToolRoomDB_Impl extends SyncedToolRoomDB {
  // volatile, so that the unsynchronized first read in shareLinkDao sees a fully built instance
  // published by another thread.
  private volatile ShareLinkDao _shareLinkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 14 must match the @Database version; Room compares it with the version stored in the
    // file to decide whether to create, migrate or simply open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the sole primary key and is NOT NULL. Every file_ and folder_ column is nullable,
        // so a row may carry either set, both or neither, while subscribers must always hold text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `share_links` (`id` INTEGER NOT NULL, `hash` TEXT, `type` TEXT, `created` TEXT, `expires` TEXT, `isShareLinkReceived` INTEGER NOT NULL, `page` INTEGER NOT NULL, `maxPage` INTEGER NOT NULL, `indexInResponse` INTEGER NOT NULL, `rootId` INTEGER NOT NULL, `creatorId` INTEGER NOT NULL, `creatorName` TEXT, `anonEdit` INTEGER NOT NULL, `downloadLimit` INTEGER, `downloadNotify` INTEGER NOT NULL, `loginRequired` INTEGER NOT NULL, `timesDownloaded` INTEGER NOT NULL, `timesViewed` INTEGER NOT NULL, `uploadNotify` INTEGER NOT NULL, `generalUrl` TEXT, `subscribers` TEXT NOT NULL, `file_id` INTEGER, `file_hash` TEXT, `file_isLocked` INTEGER, `file_path` TEXT, `file_name` TEXT, `file_type` TEXT, `file_isDeleted` INTEGER, `file_revisionId` INTEGER, `file_rootId` INTEGER, `file_sizeFormatted` TEXT, `file_created` TEXT, `file_modified` TEXT, `file_size` INTEGER, `folder_id` INTEGER, `folder_hash` TEXT, `folder_isLocked` INTEGER, `folder_path` TEXT, `folder_name` TEXT, `folder_type` TEXT, `folder_isDeleted` INTEGER, `folder_rootId` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the schema identity hash, which Room checks on later opens against the
        // first hash passed to this helper; the two must change together with the table
        // definition.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb9ed24d248303eccda650d53366140b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to a destructive migration; after the drop, each registered
        // callback is told so it can react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `share_links`");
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
        // The handle is stored and invalidation tracking set up before user callbacks run, so
        // queries they issue find an open database and their writes are tracked.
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
        // Removes Room's FTS sync triggers before a migration changes the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column holds the name, SQL type, NOT NULL flag, primary-key position (1 for id, 0
        // elsewhere) and default value; the map is sized for the 42 columns.
        final HashMap<String, TableInfo.Column> _columnsShareLinks = new HashMap<String, TableInfo.Column>(42);
        _columnsShareLinks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("created", new TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("expires", new TableInfo.Column("expires", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("isShareLinkReceived", new TableInfo.Column("isShareLinkReceived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("maxPage", new TableInfo.Column("maxPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("rootId", new TableInfo.Column("rootId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("creatorId", new TableInfo.Column("creatorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("creatorName", new TableInfo.Column("creatorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("anonEdit", new TableInfo.Column("anonEdit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("downloadLimit", new TableInfo.Column("downloadLimit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("downloadNotify", new TableInfo.Column("downloadNotify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("loginRequired", new TableInfo.Column("loginRequired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("timesDownloaded", new TableInfo.Column("timesDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("timesViewed", new TableInfo.Column("timesViewed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("uploadNotify", new TableInfo.Column("uploadNotify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("generalUrl", new TableInfo.Column("generalUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("subscribers", new TableInfo.Column("subscribers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_id", new TableInfo.Column("file_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_hash", new TableInfo.Column("file_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_isLocked", new TableInfo.Column("file_isLocked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_type", new TableInfo.Column("file_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_isDeleted", new TableInfo.Column("file_isDeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_revisionId", new TableInfo.Column("file_revisionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_rootId", new TableInfo.Column("file_rootId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_sizeFormatted", new TableInfo.Column("file_sizeFormatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_created", new TableInfo.Column("file_created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_modified", new TableInfo.Column("file_modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("file_size", new TableInfo.Column("file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("folder_hash", new TableInfo.Column("folder_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("folder_isLocked", new TableInfo.Column("folder_isLocked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("folder_name", new TableInfo.Column("folder_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("folder_type", new TableInfo.Column("folder_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("folder_isDeleted", new TableInfo.Column("folder_isDeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShareLinks.put("folder_rootId", new TableInfo.Column("folder_rootId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so any found on disk makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysShareLinks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShareLinks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShareLinks = new TableInfo("share_links", _columnsShareLinks, _foreignKeysShareLinks, _indicesShareLinks);
        final TableInfo _existingShareLinks = TableInfo.read(_db, "share_links");
        // A false result makes Room abort the open as an invalid migration, with a message showing
        // both the expected and the found table.
        if (! _infoShareLinks.equals(_existingShareLinks)) {
          return new RoomOpenHelper.ValidationResult(false, "share_links(com.evtario.syncedtool.api2.model.ShareLink).\n"
                  + " Expected:\n" + _infoShareLinks + "\n"
                  + " Found:\n" + _existingShareLinks);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cb9ed24d248303eccda650d53366140b", "e90f2bab0099851e3473b91d97217efe");
    // The helper is named after the configured database file and uses the RoomOpenHelper above as
    // its lifecycle callback; the factory chosen in the configuration decides which SQLite
    // implementation backs it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so only writes to share_links notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "share_links");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed main-thread queries, because
    // the delete and vacuum hit the disk synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction; if it throws, setTransactionSuccessful is skipped and
      // endTransaction in the finally block rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `share_links`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ShareLinkDao shareLinkDao() {
    // Double-checked locking: the fast path skips the lock once the DAO is built, and the second
    // null check under the lock keeps two threads from each creating one.
    if (_shareLinkDao != null) {
      return _shareLinkDao;
    } else {
      synchronized(this) {
        if(_shareLinkDao == null) {
          _shareLinkDao = new ShareLinkDao_Impl(this);
        }
        return _shareLinkDao;
      }
    }
  }
}
