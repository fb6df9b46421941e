/*
 * Stores and queries file and folder records in the SQLite table metadata through Room, and reads
 * upload records from upload_metadata. Writes go through three entity adapters and two reusable
 * folder-level statements, and each write runs in its own transaction. Reads come in three shapes:
 * blocking single-row or scalar lookups, LiveData lists that rerun when Room's invalidation
 * tracker reports a write to the watched table, and paging factories that read one LIMIT/OFFSET
 * window at a time. The indexInResponse column ties several members together: a folder's rows are
 * reset to 0, unpinned rows still at 0 can then be deleted, and the paged listing shows only rows
 * above 0 in ascending order. Every query and write goes through the single RoomDatabase passed to
 * the constructor.
 */
package com.evtario.syncedtool.roomdb.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.roomdb.entities.UploadMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of MyFilesDao. Every public method overrides an interface method and works
 * only through the shared database handle and the adapters and statements built in the
 * constructor, so the class keeps no per-call state in fields.
 */
@SuppressWarnings("unchecked")
public final class MyFilesDao_Impl implements MyFilesDao {
  /**
   * Database that supplies every connection, transaction and invalidation tracker used here. The
   * adapters and shared statements are all bound to this same instance, so their work joins the
   * transactions opened on it.
   */
  private final RoomDatabase __db;

  /**
   * Produces and binds the INSERT OR REPLACE statement for a whole Metadata row. Both
   * insertMetadata overloads use it, one row at a time.
   */
  private final EntityInsertionAdapter<Metadata> __insertionAdapterOfMetadata;

  /**
   * Deletes one row matched on _id. It reads no other field of the entity passed in.
   */
  private final EntityDeletionOrUpdateAdapter<Metadata> __deletionAdapterOfMetadata;

  /**
   * Rewrites every column of the row whose _id equals the entity's own _id.
   */
  private final EntityDeletionOrUpdateAdapter<Metadata> __updateAdapterOfMetadata;

  /**
   * Compiled once and reused: it zeroes indexInResponse for one folder. Each use acquires it and
   * releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIndexInResponse;

  /**
   * Compiled once and reused: it removes the unpinned rows of one folder whose indexInResponse is
   * 0.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteErasedFiles;

  /**
   * Creates the adapters and shared statements ahead of use. Their SQL is compiled later, when a
   * statement is first acquired, so building this object does not touch the database file.
   */
  public MyFilesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMetadata = new EntityInsertionAdapter<Metadata>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing one on the primary key or on a
        // unique constraint deletes the old row and writes the new one, so inserting an entity
        // with an existing _id overwrites that row instead of failing. The 31 column names must
        // stay in the same order as bind indexes 1 to 31 below, or values would land in the wrong
        // columns.
        return "INSERT OR REPLACE INTO `metadata` (`_id`,`company_id`,`fid`,`is_locked`,`revision_space_formatted`,`revision_space_used`,`root_type`,`space_used`,`space_used_formatted`,`base_name`,`parent_path`,`is_dir`,`root_id`,`revision_id`,`file_size`,`file_size_formatted`,`last_access`,`is_root`,`is_deleted`,`hash`,`path`,`pinned`,`active`,`type`,`extension`,`created`,`modified`,`cached`,`indexInResponse`,`page`,`maxPage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies the entity into the statement by position. Reference fields get a null check and
      // are bound as SQL NULL when null, since a null string cannot be passed to bindString. The
      // other fields are bound with bindLong and no check.
      @Override
      public void bind(SupportSQLiteStatement stmt, Metadata value) {
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
        if (value.companyId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.companyId);
        }
        // fid, isLocked and the other numeric fields go straight to bindLong. An int value widens
        // to long unchanged, so it reads back the same through getInt.
        stmt.bindLong(3, value.fid);
        stmt.bindLong(4, value.isLocked);
        if (value.revisionSpaceFormatted == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.revisionSpaceFormatted);
        }
        stmt.bindLong(6, value.revisionSpaceUsed);
        if (value.rootType == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.rootType);
        }
        stmt.bindLong(8, value.spaceUsed);
        if (value.spaceUsedFormatted == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.spaceUsedFormatted);
        }
        if (value.baseName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.baseName);
        }
        if (value.parentPath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.parentPath);
        }
        stmt.bindLong(12, value.isDir);
        if (value.rootId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.rootId);
        }
        stmt.bindLong(14, value.revisionId);
        stmt.bindLong(15, value.fileSize);
        if (value.fileSizeFormatted == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.fileSizeFormatted);
        }
        if (value.lastAccess == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.lastAccess);
        }
        stmt.bindLong(18, value.isRoot);
        stmt.bindLong(19, value.isDeleted);
        if (value.hash == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.hash);
        }
        if (value.path == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.path);
        }
        stmt.bindLong(22, value.pinned);
        stmt.bindLong(23, value.active);
        if (value.type == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.type);
        }
        if (value.extension == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.extension);
        }
        if (value.created == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.created);
        }
        if (value.modified == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.modified);
        }
        if (value.cached == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.cached);
        }
        // The last three values are stored with the row. indexInResponse decides whether
        // getMyFiles lists the row (only values above 0) and where it appears. page feeds
        // getMaxPageForFolder.
        stmt.bindLong(29, value.indexInResponse);
        stmt.bindLong(30, value.page);
        stmt.bindLong(31, value.maxPage);
      }
    };
    // Delete adapter. handle returns how many rows it removed.
    this.__deletionAdapterOfMetadata = new EntityDeletionOrUpdateAdapter<Metadata>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `metadata` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Metadata value) {
        // Only _id is bound. If it is null, the WHERE clause becomes _id = NULL, which SQL never
        // treats as true, so nothing is deleted and the count is 0.
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
      }
    };
    // Update adapter. handle returns the number of rows changed, which is 0 when no row has the
    // entity's _id.
    this.__updateAdapterOfMetadata = new EntityDeletionOrUpdateAdapter<Metadata>(__db) {
      @Override
      public String createQuery() {
        // There are 32 placeholders. Numbers 1 to 31 set every column, _id included, and number 32
        // picks the row, so the key is written back with its own value. OR ABORT makes a
        // constraint violation stop this statement with an error. The exception then skips
        // setTransactionSuccessful in the caller below, so the transaction rolls back.
        return "UPDATE OR ABORT `metadata` SET `_id` = ?,`company_id` = ?,`fid` = ?,`is_locked` = ?,`revision_space_formatted` = ?,`revision_space_used` = ?,`root_type` = ?,`space_used` = ?,`space_used_formatted` = ?,`base_name` = ?,`parent_path` = ?,`is_dir` = ?,`root_id` = ?,`revision_id` = ?,`file_size` = ?,`file_size_formatted` = ?,`last_access` = ?,`is_root` = ?,`is_deleted` = ?,`hash` = ?,`path` = ?,`pinned` = ?,`active` = ?,`type` = ?,`extension` = ?,`created` = ?,`modified` = ?,`cached` = ?,`indexInResponse` = ?,`page` = ?,`maxPage` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Metadata value) {
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
        if (value.companyId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.companyId);
        }
        stmt.bindLong(3, value.fid);
        stmt.bindLong(4, value.isLocked);
        if (value.revisionSpaceFormatted == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.revisionSpaceFormatted);
        }
        stmt.bindLong(6, value.revisionSpaceUsed);
        if (value.rootType == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.rootType);
        }
        stmt.bindLong(8, value.spaceUsed);
        if (value.spaceUsedFormatted == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.spaceUsedFormatted);
        }
        if (value.baseName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.baseName);
        }
        if (value.parentPath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.parentPath);
        }
        stmt.bindLong(12, value.isDir);
        if (value.rootId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.rootId);
        }
        stmt.bindLong(14, value.revisionId);
        stmt.bindLong(15, value.fileSize);
        if (value.fileSizeFormatted == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.fileSizeFormatted);
        }
        if (value.lastAccess == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.lastAccess);
        }
        stmt.bindLong(18, value.isRoot);
        stmt.bindLong(19, value.isDeleted);
        if (value.hash == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.hash);
        }
        if (value.path == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.path);
        }
        stmt.bindLong(22, value.pinned);
        stmt.bindLong(23, value.active);
        if (value.type == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.type);
        }
        if (value.extension == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.extension);
        }
        if (value.created == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.created);
        }
        if (value.modified == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.modified);
        }
        if (value.cached == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.cached);
        }
        stmt.bindLong(29, value.indexInResponse);
        stmt.bindLong(30, value.page);
        stmt.bindLong(31, value.maxPage);
        // The same _id is bound a second time for the WHERE clause. If it were left unbound,
        // SQLite would treat parameter 32 as NULL and no row would match.
        if (value._id == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value._id);
        }
      }
    };
    this.__preparedStmtOfUpdateIndexInResponse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks every row of one folder, matched on both root_id and parent_path, with index 0. A
        // null path binds NULL, and parent_path = NULL is never true, so the statement then
        // changes nothing.
        final String _query = "UPDATE metadata SET indexInResponse = 0 where root_id=? and parent_path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteErasedFiles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows that are both unpinned and still at index 0. Example: a folder's rows
        // at 1, 2 and 3 are all reset to 0; rows 1 and 3 are then written again with indexes 1 and
        // 2. Only the old row 2 is left at 0, so it is deleted here if its pinned is 0, and kept
        // if it is pinned.
        final String _query = "DELETE FROM metadata where root_id=? and parent_path = ? and pinned=0 and indexInResponse = 0";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one row in its own transaction and returns the row id that the insert
   * reports. If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the
   * finally block rolls back.
   */
  @Override
  public long insertMetadata(final Metadata metadata) {
    // Room's check that this blocking call is not made from a coroutine context inherited from a
    // suspending transaction. It throws IllegalStateException in that case, before any transaction
    // is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMetadata.insertAndReturnId(metadata);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list in one transaction, so either every element is stored or, if any insert
   * fails, none are. Elements are inserted in list order. Two elements that clash on a key
   * therefore leave the later one in the table, through OR REPLACE. An empty list commits an empty
   * transaction.
   */
  @Override
  public void insertMetadata(final List<Metadata> metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMetadata.insert(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by the entity's _id alone, so a copy whose other fields are out of date still removes
   * the right row. The removed count is discarded.
   */
  @Override
  public void delete(final Metadata metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMetadata.handle(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows rewritten: 0 when no row has this _id, including when _id is null.
   */
  @Override
  public int updateMetadata(final Metadata metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfMetadata.handle(metadata);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the update once per element and adds up the counts, all inside one
   * transaction. Example: three entities, one of whose _id is not in the table, return 2. If any
   * element hits a constraint, the whole batch is rolled back.
   */
  @Override
  public int updateMetadata(final List<Metadata> metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfMetadata.handleMultiple(metadata);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the folder keys, runs the UPDATE in a transaction and returns how many rows were reset.
   * The root id is bound as a number.
   */
  @Override
  public int updateIndexInResponse(final long rootID, final String path) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement if it is free, or a new one if another
    // caller holds it. The bindings below therefore belong to this call only.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIndexInResponse.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, rootID);
    _argIndex = 2;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    // Only the execution is inside the transaction. Binding happens first, on a statement no other
    // caller can see.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the shared statement becomes
      // available again even when execution throws.
      __preparedStmtOfUpdateIndexInResponse.release(_stmt);
    }
  }

  /**
   * Returns the number of rows removed. It gives the intended result only after
   * updateIndexInResponse has run and the folder's current entries have been written back with
   * indexes above 0. Called right after the reset alone, it would delete every unpinned row of the
   * folder.
   */
  @Override
  public int deleteErasedFiles(final long rootId, final String path) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteErasedFiles.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, rootId);
    _argIndex = 2;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteErasedFiles.release(_stmt);
    }
  }

  /**
   * Returns every row of the table, with no filter and no order, as LiveData. Room runs the
   * callable on a background executor when the LiveData becomes active, and again each time a
   * write to metadata is reported, so observers get a fresh list after each change made through
   * Room. The false argument means the query does not run inside a transaction.
   */
  @Override
  public LiveData<List<Metadata>> getMetadata() {
    final String _sql = "SELECT * FROM metadata";
    // Borrowed from Room's pool with no arguments. It stays reserved for as long as the LiveData
    // lives, and finalize below returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"metadata"}, false, new Callable<List<Metadata>>() {
      @Override
      public List<Metadata> call() throws Exception {
        // Each rerun opens a new cursor with the same pooled query. The finally block closes it
        // even if converting a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The throwing lookup is used because SELECT * over this table always has these columns.
          // A renamed column fails here with IllegalArgumentException rather than reading the
          // wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_locked");
          final int _cursorIndexOfRevisionSpaceFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_formatted");
          final int _cursorIndexOfRevisionSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_used");
          final int _cursorIndexOfRootType = CursorUtil.getColumnIndexOrThrow(_cursor, "root_type");
          final int _cursorIndexOfSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used");
          final int _cursorIndexOfSpaceUsedFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used_formatted");
          final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "base_name");
          final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
          final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
          final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size_formatted");
          final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access");
          final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "cached");
          final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPage");
          // getCount sizes the list to the number of rows up front, so adding them never has to
          // grow the backing array.
          final List<Metadata> _result = new ArrayList<Metadata>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Metadata _item;
            _item = new Metadata();
            // _id is the only Metadata field read with a null check, because it is a reference
            // type. Text columns come back as null from getString. Numeric columns are read with
            // getInt or getLong and never become null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item._id = null;
            } else {
              _item._id = _cursor.getInt(_cursorIndexOfId);
            }
            _item.companyId = _cursor.getString(_cursorIndexOfCompanyId);
            _item.fid = _cursor.getLong(_cursorIndexOfFid);
            _item.isLocked = _cursor.getInt(_cursorIndexOfIsLocked);
            _item.revisionSpaceFormatted = _cursor.getString(_cursorIndexOfRevisionSpaceFormatted);
            _item.revisionSpaceUsed = _cursor.getLong(_cursorIndexOfRevisionSpaceUsed);
            _item.rootType = _cursor.getString(_cursorIndexOfRootType);
            _item.spaceUsed = _cursor.getLong(_cursorIndexOfSpaceUsed);
            _item.spaceUsedFormatted = _cursor.getString(_cursorIndexOfSpaceUsedFormatted);
            _item.baseName = _cursor.getString(_cursorIndexOfBaseName);
            _item.parentPath = _cursor.getString(_cursorIndexOfParentPath);
            _item.isDir = _cursor.getInt(_cursorIndexOfIsDir);
            _item.rootId = _cursor.getString(_cursorIndexOfRootId);
            _item.revisionId = _cursor.getInt(_cursorIndexOfRevisionId);
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.fileSizeFormatted = _cursor.getString(_cursorIndexOfFileSizeFormatted);
            _item.lastAccess = _cursor.getString(_cursorIndexOfLastAccess);
            _item.isRoot = _cursor.getInt(_cursorIndexOfIsRoot);
            _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            _item.hash = _cursor.getString(_cursorIndexOfHash);
            _item.path = _cursor.getString(_cursorIndexOfPath);
            _item.pinned = _cursor.getInt(_cursorIndexOfPinned);
            _item.active = _cursor.getInt(_cursorIndexOfActive);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.extension = _cursor.getString(_cursorIndexOfExtension);
            _item.created = _cursor.getString(_cursorIndexOfCreated);
            _item.modified = _cursor.getString(_cursorIndexOfModified);
            _item.cached = _cursor.getString(_cursorIndexOfCached);
            _item.indexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
            _item.page = _cursor.getInt(_cursorIndexOfPage);
            _item.maxPage = _cursor.getInt(_cursorIndexOfMaxPage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Builds a paging factory for the listed children of one folder. A row is listed when it is not
   * deleted and its index is above 0, and rows come in ascending indexInResponse order. Rows reset
   * to 0 by updateIndexInResponse drop out of the listing until they get a positive index again.
   */
  @Override
  public DataSource.Factory<Integer, Metadata> getMyFiles(final long rootId, final String parentPath) {
    final String _sql = "SELECT * FROM metadata WHERE root_id= ? and parent_path = ? AND is_deleted = 0 AND indexInResponse > 0 ORDER BY indexInResponse ASC";
    // Two arguments are bound once, here. Every DataSource the factory creates reuses this same
    // bound query. A null parentPath binds NULL and yields an empty listing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rootId);
    _argIndex = 2;
    if (parentPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentPath);
    }
    return new DataSource.Factory<Integer, Metadata>() {
      @Override
      public LimitOffsetDataSource<Metadata> create() {
        // LimitOffsetDataSource counts the rows, then reads each range by wrapping this query with
        // LIMIT and OFFSET. When metadata changes it invalidates itself, and the pager asks this
        // factory for a new source. Example: a range starting at position 20 with 20 items returns
        // the 21st to 40th rows of the ordered result.
        return new LimitOffsetDataSource<Metadata>(__db, _statement, false, "metadata") {
          @Override
          protected List<Metadata> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(cursor, "company_id");
            final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(cursor, "fid");
            final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(cursor, "is_locked");
            final int _cursorIndexOfRevisionSpaceFormatted = CursorUtil.getColumnIndexOrThrow(cursor, "revision_space_formatted");
            final int _cursorIndexOfRevisionSpaceUsed = CursorUtil.getColumnIndexOrThrow(cursor, "revision_space_used");
            final int _cursorIndexOfRootType = CursorUtil.getColumnIndexOrThrow(cursor, "root_type");
            final int _cursorIndexOfSpaceUsed = CursorUtil.getColumnIndexOrThrow(cursor, "space_used");
            final int _cursorIndexOfSpaceUsedFormatted = CursorUtil.getColumnIndexOrThrow(cursor, "space_used_formatted");
            final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(cursor, "base_name");
            final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(cursor, "parent_path");
            final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(cursor, "is_dir");
            final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(cursor, "root_id");
            final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(cursor, "revision_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
            final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(cursor, "file_size_formatted");
            final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(cursor, "last_access");
            final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(cursor, "is_root");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "is_deleted");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(cursor, "pinned");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(cursor, "active");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(cursor, "extension");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(cursor, "created");
            final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
            final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(cursor, "cached");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(cursor, "page");
            final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(cursor, "maxPage");
            // The list is sized to this page's rows only, not the whole folder.
            final List<Metadata> _result = new ArrayList<Metadata>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Metadata _item;
              _item = new Metadata();
              if (cursor.isNull(_cursorIndexOfId)) {
                _item._id = null;
              } else {
                _item._id = cursor.getInt(_cursorIndexOfId);
              }
              _item.companyId = cursor.getString(_cursorIndexOfCompanyId);
              _item.fid = cursor.getLong(_cursorIndexOfFid);
              _item.isLocked = cursor.getInt(_cursorIndexOfIsLocked);
              _item.revisionSpaceFormatted = cursor.getString(_cursorIndexOfRevisionSpaceFormatted);
              _item.revisionSpaceUsed = cursor.getLong(_cursorIndexOfRevisionSpaceUsed);
              _item.rootType = cursor.getString(_cursorIndexOfRootType);
              _item.spaceUsed = cursor.getLong(_cursorIndexOfSpaceUsed);
              _item.spaceUsedFormatted = cursor.getString(_cursorIndexOfSpaceUsedFormatted);
              _item.baseName = cursor.getString(_cursorIndexOfBaseName);
              _item.parentPath = cursor.getString(_cursorIndexOfParentPath);
              _item.isDir = cursor.getInt(_cursorIndexOfIsDir);
              _item.rootId = cursor.getString(_cursorIndexOfRootId);
              _item.revisionId = cursor.getInt(_cursorIndexOfRevisionId);
              _item.fileSize = cursor.getLong(_cursorIndexOfFileSize);
              _item.fileSizeFormatted = cursor.getString(_cursorIndexOfFileSizeFormatted);
              _item.lastAccess = cursor.getString(_cursorIndexOfLastAccess);
              _item.isRoot = cursor.getInt(_cursorIndexOfIsRoot);
              _item.isDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
              _item.hash = cursor.getString(_cursorIndexOfHash);
              _item.path = cursor.getString(_cursorIndexOfPath);
              _item.pinned = cursor.getInt(_cursorIndexOfPinned);
              _item.active = cursor.getInt(_cursorIndexOfActive);
              _item.type = cursor.getString(_cursorIndexOfType);
              _item.extension = cursor.getString(_cursorIndexOfExtension);
              _item.created = cursor.getString(_cursorIndexOfCreated);
              _item.modified = cursor.getString(_cursorIndexOfModified);
              _item.cached = cursor.getString(_cursorIndexOfCached);
              _item.indexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              _item.page = cursor.getInt(_cursorIndexOfPage);
              _item.maxPage = cursor.getInt(_cursorIndexOfMaxPage);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Lists the non-deleted root entries of one type as LiveData, rerun on each write to metadata.
   * Within the result, directories (is_dir 1) come before other rows, then names sort with ASCII
   * case folded by LOWER. Example: a folder zeta and files beta and Alpha come back as zeta,
   * Alpha, beta.
   */
  @Override
  public LiveData<List<Metadata>> getRootsByType(final String rootType) {
    final String _sql = "SELECT * FROM metadata WHERE is_root = 1 and root_type = ? AND is_deleted = 0 ORDER BY is_root DESC, is_dir DESC, LOWER(base_name) ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL. root_type = NULL never matches, so the LiveData then holds an empty
    // list.
    if (rootType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rootType);
    }
    // The table list names only metadata, so a write to another table does not rerun this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"metadata"}, false, new Callable<List<Metadata>>() {
      @Override
      public List<Metadata> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_locked");
          final int _cursorIndexOfRevisionSpaceFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_formatted");
          final int _cursorIndexOfRevisionSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_used");
          final int _cursorIndexOfRootType = CursorUtil.getColumnIndexOrThrow(_cursor, "root_type");
          final int _cursorIndexOfSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used");
          final int _cursorIndexOfSpaceUsedFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used_formatted");
          final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "base_name");
          final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
          final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
          final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size_formatted");
          final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access");
          final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "cached");
          final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPage");
          final List<Metadata> _result = new ArrayList<Metadata>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Metadata _item;
            _item = new Metadata();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item._id = null;
            } else {
              _item._id = _cursor.getInt(_cursorIndexOfId);
            }
            _item.companyId = _cursor.getString(_cursorIndexOfCompanyId);
            _item.fid = _cursor.getLong(_cursorIndexOfFid);
            _item.isLocked = _cursor.getInt(_cursorIndexOfIsLocked);
            _item.revisionSpaceFormatted = _cursor.getString(_cursorIndexOfRevisionSpaceFormatted);
            _item.revisionSpaceUsed = _cursor.getLong(_cursorIndexOfRevisionSpaceUsed);
            _item.rootType = _cursor.getString(_cursorIndexOfRootType);
            _item.spaceUsed = _cursor.getLong(_cursorIndexOfSpaceUsed);
            _item.spaceUsedFormatted = _cursor.getString(_cursorIndexOfSpaceUsedFormatted);
            _item.baseName = _cursor.getString(_cursorIndexOfBaseName);
            _item.parentPath = _cursor.getString(_cursorIndexOfParentPath);
            _item.isDir = _cursor.getInt(_cursorIndexOfIsDir);
            _item.rootId = _cursor.getString(_cursorIndexOfRootId);
            _item.revisionId = _cursor.getInt(_cursorIndexOfRevisionId);
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.fileSizeFormatted = _cursor.getString(_cursorIndexOfFileSizeFormatted);
            _item.lastAccess = _cursor.getString(_cursorIndexOfLastAccess);
            _item.isRoot = _cursor.getInt(_cursorIndexOfIsRoot);
            _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            _item.hash = _cursor.getString(_cursorIndexOfHash);
            _item.path = _cursor.getString(_cursorIndexOfPath);
            _item.pinned = _cursor.getInt(_cursorIndexOfPinned);
            _item.active = _cursor.getInt(_cursorIndexOfActive);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.extension = _cursor.getString(_cursorIndexOfExtension);
            _item.created = _cursor.getString(_cursorIndexOfCreated);
            _item.modified = _cursor.getString(_cursorIndexOfModified);
            _item.cached = _cursor.getString(_cursorIndexOfCached);
            _item.indexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
            _item.page = _cursor.getInt(_cursorIndexOfPage);
            _item.maxPage = _cursor.getInt(_cursorIndexOfMaxPage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same release as in getMetadata. The query stays bound to this rootType until the LiveData
      // is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches upload_metadata, not metadata, so only writes to that table rerun it. Rows are ordered
   * newest first by the created text, with ties broken by name ignoring ASCII case. Ordering by
   * created text matches time order only when every value uses the same fixed-width layout.
   */
  @Override
  public LiveData<List<UploadMetadata>> getUploads() {
    final String _sql = "SELECT * FROM upload_metadata ORDER BY created DESC, LOWER(base_name) ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"upload_metadata"}, false, new Callable<List<UploadMetadata>>() {
      @Override
      public List<UploadMetadata> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The index lookups find columns by name, so the column order in the upload table does
          // not matter here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
          final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
          final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "base_name");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfStagingPath = CursorUtil.getColumnIndexOrThrow(_cursor, "staging_path");
          final int _cursorIndexOfMetadataId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_id");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final List<UploadMetadata> _result = new ArrayList<UploadMetadata>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadMetadata _item;
            _item = new UploadMetadata();
            // _id is read as a long here, while the metadata queries read their _id as an int.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item._id = null;
            } else {
              _item._id = _cursor.getLong(_cursorIndexOfId);
            }
            _item.uri = _cursor.getString(_cursorIndexOfUri);
            _item.rootId = _cursor.getString(_cursorIndexOfRootId);
            _item.parentPath = _cursor.getString(_cursorIndexOfParentPath);
            _item.baseName = _cursor.getString(_cursorIndexOfBaseName);
            _item.extension = _cursor.getString(_cursorIndexOfExtension);
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.stagingPath = _cursor.getString(_cursorIndexOfStagingPath);
            // A NULL metadata_id stays null instead of becoming 0, so a caller can tell a missing
            // link from a link to 0.
            if (_cursor.isNull(_cursorIndexOfMetadataId)) {
              _item.metadataId = null;
            } else {
              _item.metadataId = _cursor.getInt(_cursorIndexOfMetadataId);
            }
            _item.progress = _cursor.getInt(_cursorIndexOfProgress);
            _item.created = _cursor.getString(_cursorIndexOfCreated);
            _item.status = _cursor.getString(_cursorIndexOfStatus);
            _item.message = _cursor.getString(_cursorIndexOfMessage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the non-deleted rows whose last_access is within the last month, ordered as the caller
   * asks. The strftime call yields a UTC timestamp with date and time joined by T, and >= compares
   * as text. last_access therefore filters correctly only when stored in that same layout. Rows
   * with NULL last_access never match.
   */
  @Override
  public LiveData<List<Metadata>> getRecentData(final String sort) {
    // sort is joined into the SQL text, not bound as an argument. It must be a complete ORDER BY
    // list, such as LOWER(base_name) ASC or modified DESC, and it is compiled with the rest of the
    // statement. That is why the query is acquired with 0 arguments.
    final String _sql = "SELECT * FROM metadata WHERE last_access >= strftime('%Y-%m-%dT%H:%M:%S', 'now', '-1 month') AND is_deleted = 0 ORDER BY " + sort;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each rerun evaluates 'now' again, so the one-month window moves forward whenever a write to
    // metadata triggers a refresh. Without such a write it keeps its earlier result.
    return __db.getInvalidationTracker().createLiveData(new String[]{"metadata"}, false, new Callable<List<Metadata>>() {
      @Override
      public List<Metadata> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_locked");
          final int _cursorIndexOfRevisionSpaceFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_formatted");
          final int _cursorIndexOfRevisionSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_used");
          final int _cursorIndexOfRootType = CursorUtil.getColumnIndexOrThrow(_cursor, "root_type");
          final int _cursorIndexOfSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used");
          final int _cursorIndexOfSpaceUsedFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used_formatted");
          final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "base_name");
          final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
          final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
          final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size_formatted");
          final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access");
          final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "cached");
          final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPage");
          final List<Metadata> _result = new ArrayList<Metadata>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Metadata _item;
            _item = new Metadata();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item._id = null;
            } else {
              _item._id = _cursor.getInt(_cursorIndexOfId);
            }
            _item.companyId = _cursor.getString(_cursorIndexOfCompanyId);
            _item.fid = _cursor.getLong(_cursorIndexOfFid);
            _item.isLocked = _cursor.getInt(_cursorIndexOfIsLocked);
            _item.revisionSpaceFormatted = _cursor.getString(_cursorIndexOfRevisionSpaceFormatted);
            _item.revisionSpaceUsed = _cursor.getLong(_cursorIndexOfRevisionSpaceUsed);
            _item.rootType = _cursor.getString(_cursorIndexOfRootType);
            _item.spaceUsed = _cursor.getLong(_cursorIndexOfSpaceUsed);
            _item.spaceUsedFormatted = _cursor.getString(_cursorIndexOfSpaceUsedFormatted);
            _item.baseName = _cursor.getString(_cursorIndexOfBaseName);
            _item.parentPath = _cursor.getString(_cursorIndexOfParentPath);
            _item.isDir = _cursor.getInt(_cursorIndexOfIsDir);
            _item.rootId = _cursor.getString(_cursorIndexOfRootId);
            _item.revisionId = _cursor.getInt(_cursorIndexOfRevisionId);
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.fileSizeFormatted = _cursor.getString(_cursorIndexOfFileSizeFormatted);
            _item.lastAccess = _cursor.getString(_cursorIndexOfLastAccess);
            _item.isRoot = _cursor.getInt(_cursorIndexOfIsRoot);
            _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            _item.hash = _cursor.getString(_cursorIndexOfHash);
            _item.path = _cursor.getString(_cursorIndexOfPath);
            _item.pinned = _cursor.getInt(_cursorIndexOfPinned);
            _item.active = _cursor.getInt(_cursorIndexOfActive);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.extension = _cursor.getString(_cursorIndexOfExtension);
            _item.created = _cursor.getString(_cursorIndexOfCreated);
            _item.modified = _cursor.getString(_cursorIndexOfModified);
            _item.cached = _cursor.getString(_cursorIndexOfCached);
            _item.indexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
            _item.page = _cursor.getInt(_cursorIndexOfPage);
            _item.maxPage = _cursor.getInt(_cursorIndexOfMaxPage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once this LiveData's callable is collected. A new call with a
      // different sort builds a separate query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Matches base_name as a substring: the pattern is '%', then the term, then '%', joined with ||.
   * Example: the term rep builds %rep%, which matches Report.pdf and prep.txt, since SQLite's LIKE
   * ignores ASCII case by default. A % or _ inside the term acts as a wildcard. An empty term
   * matches every non-null name. A null term makes the whole pattern NULL, so nothing matches.
   */
  @Override
  public LiveData<List<Metadata>> search(final String search, final String sort) {
    // sort is joined into the SQL text as in getRecentData, and only the search term is bound.
    final String _sql = "SELECT * FROM metadata WHERE base_name like '%' || ? || '%' AND is_deleted = 0 ORDER BY " + sort;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"metadata"}, false, new Callable<List<Metadata>>() {
      @Override
      public List<Metadata> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_locked");
          final int _cursorIndexOfRevisionSpaceFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_formatted");
          final int _cursorIndexOfRevisionSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_used");
          final int _cursorIndexOfRootType = CursorUtil.getColumnIndexOrThrow(_cursor, "root_type");
          final int _cursorIndexOfSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used");
          final int _cursorIndexOfSpaceUsedFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used_formatted");
          final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "base_name");
          final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
          final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
          final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size_formatted");
          final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access");
          final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "cached");
          final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPage");
          final List<Metadata> _result = new ArrayList<Metadata>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Metadata _item;
            _item = new Metadata();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item._id = null;
            } else {
              _item._id = _cursor.getInt(_cursorIndexOfId);
            }
            _item.companyId = _cursor.getString(_cursorIndexOfCompanyId);
            _item.fid = _cursor.getLong(_cursorIndexOfFid);
            _item.isLocked = _cursor.getInt(_cursorIndexOfIsLocked);
            _item.revisionSpaceFormatted = _cursor.getString(_cursorIndexOfRevisionSpaceFormatted);
            _item.revisionSpaceUsed = _cursor.getLong(_cursorIndexOfRevisionSpaceUsed);
            _item.rootType = _cursor.getString(_cursorIndexOfRootType);
            _item.spaceUsed = _cursor.getLong(_cursorIndexOfSpaceUsed);
            _item.spaceUsedFormatted = _cursor.getString(_cursorIndexOfSpaceUsedFormatted);
            _item.baseName = _cursor.getString(_cursorIndexOfBaseName);
            _item.parentPath = _cursor.getString(_cursorIndexOfParentPath);
            _item.isDir = _cursor.getInt(_cursorIndexOfIsDir);
            _item.rootId = _cursor.getString(_cursorIndexOfRootId);
            _item.revisionId = _cursor.getInt(_cursorIndexOfRevisionId);
            _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.fileSizeFormatted = _cursor.getString(_cursorIndexOfFileSizeFormatted);
            _item.lastAccess = _cursor.getString(_cursorIndexOfLastAccess);
            _item.isRoot = _cursor.getInt(_cursorIndexOfIsRoot);
            _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            _item.hash = _cursor.getString(_cursorIndexOfHash);
            _item.path = _cursor.getString(_cursorIndexOfPath);
            _item.pinned = _cursor.getInt(_cursorIndexOfPinned);
            _item.active = _cursor.getInt(_cursorIndexOfActive);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.extension = _cursor.getString(_cursorIndexOfExtension);
            _item.created = _cursor.getString(_cursorIndexOfCreated);
            _item.modified = _cursor.getString(_cursorIndexOfModified);
            _item.cached = _cursor.getString(_cursorIndexOfCached);
            _item.indexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
            _item.page = _cursor.getInt(_cursorIndexOfPage);
            _item.maxPage = _cursor.getInt(_cursorIndexOfMaxPage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the first row with this root, fid and directory flag, or null if there is none.
   * Deleted rows are included, because is_deleted is not filtered. No ORDER BY is given, so when
   * several rows match, the one returned is whichever SQLite yields first.
   */
  @Override
  public Metadata isExists(final String rootID, final long fid, final int isDir) {
    final String _sql = "SELECT * FROM metadata WHERE root_id=? and fid=? and is_dir=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (rootID == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Here the root is bound as text, matching how the insert adapter stores root_id.
      _statement.bindString(_argIndex, rootID);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, fid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, isDir);
    // Runs synchronously on the calling thread. Room rejects queries on the main thread unless the
    // database was built to allow them.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_locked");
      final int _cursorIndexOfRevisionSpaceFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_formatted");
      final int _cursorIndexOfRevisionSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_used");
      final int _cursorIndexOfRootType = CursorUtil.getColumnIndexOrThrow(_cursor, "root_type");
      final int _cursorIndexOfSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used");
      final int _cursorIndexOfSpaceUsedFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used_formatted");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "base_name");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size_formatted");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
      final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "cached");
      final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPage");
      final Metadata _result;
      // moveToFirst is false on an empty result, which gives null. Only the first row is read,
      // even if more match.
      if(_cursor.moveToFirst()) {
        _result = new Metadata();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result._id = null;
        } else {
          _result._id = _cursor.getInt(_cursorIndexOfId);
        }
        _result.companyId = _cursor.getString(_cursorIndexOfCompanyId);
        _result.fid = _cursor.getLong(_cursorIndexOfFid);
        _result.isLocked = _cursor.getInt(_cursorIndexOfIsLocked);
        _result.revisionSpaceFormatted = _cursor.getString(_cursorIndexOfRevisionSpaceFormatted);
        _result.revisionSpaceUsed = _cursor.getLong(_cursorIndexOfRevisionSpaceUsed);
        _result.rootType = _cursor.getString(_cursorIndexOfRootType);
        _result.spaceUsed = _cursor.getLong(_cursorIndexOfSpaceUsed);
        _result.spaceUsedFormatted = _cursor.getString(_cursorIndexOfSpaceUsedFormatted);
        _result.baseName = _cursor.getString(_cursorIndexOfBaseName);
        _result.parentPath = _cursor.getString(_cursorIndexOfParentPath);
        _result.isDir = _cursor.getInt(_cursorIndexOfIsDir);
        _result.rootId = _cursor.getString(_cursorIndexOfRootId);
        _result.revisionId = _cursor.getInt(_cursorIndexOfRevisionId);
        _result.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _result.fileSizeFormatted = _cursor.getString(_cursorIndexOfFileSizeFormatted);
        _result.lastAccess = _cursor.getString(_cursorIndexOfLastAccess);
        _result.isRoot = _cursor.getInt(_cursorIndexOfIsRoot);
        _result.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.hash = _cursor.getString(_cursorIndexOfHash);
        _result.path = _cursor.getString(_cursorIndexOfPath);
        _result.pinned = _cursor.getInt(_cursorIndexOfPinned);
        _result.active = _cursor.getInt(_cursorIndexOfActive);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.extension = _cursor.getString(_cursorIndexOfExtension);
        _result.created = _cursor.getString(_cursorIndexOfCreated);
        _result.modified = _cursor.getString(_cursorIndexOfModified);
        _result.cached = _cursor.getString(_cursorIndexOfCached);
        _result.indexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
        _result.page = _cursor.getInt(_cursorIndexOfPage);
        _result.maxPage = _cursor.getInt(_cursorIndexOfMaxPage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both released here, because no LiveData holds on to
      // them after this call returns.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the largest indexInResponse in the folder, counting deleted rows and rows at 0. MAX
   * over no matching rows still yields one row holding NULL, which Android's cursor reads as 0
   * through getInt. Example: indexes 0, 3 and 7 give 7, and an empty folder gives 0.
   */
  @Override
  public int getNextIndex(final long rootId, final String parentPath) {
    final String _sql = "SELECT MAX(indexInResponse) FROM metadata where root_id=? and parent_path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rootId);
    _argIndex = 2;
    if (parentPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The aggregate has no alias, so its single column is read by position 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by key and returns null when no row has this _id. Deleted rows are returned
   * too, since nothing filters is_deleted.
   */
  @Override
  public Metadata getMetadataById(final long id) {
    final String _sql = "SELECT * FROM metadata WHERE _id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_locked");
      final int _cursorIndexOfRevisionSpaceFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_formatted");
      final int _cursorIndexOfRevisionSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_used");
      final int _cursorIndexOfRootType = CursorUtil.getColumnIndexOrThrow(_cursor, "root_type");
      final int _cursorIndexOfSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used");
      final int _cursorIndexOfSpaceUsedFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used_formatted");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "base_name");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size_formatted");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
      final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "cached");
      final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPage");
      final Metadata _result;
      if(_cursor.moveToFirst()) {
        _result = new Metadata();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result._id = null;
        } else {
          _result._id = _cursor.getInt(_cursorIndexOfId);
        }
        _result.companyId = _cursor.getString(_cursorIndexOfCompanyId);
        _result.fid = _cursor.getLong(_cursorIndexOfFid);
        _result.isLocked = _cursor.getInt(_cursorIndexOfIsLocked);
        _result.revisionSpaceFormatted = _cursor.getString(_cursorIndexOfRevisionSpaceFormatted);
        _result.revisionSpaceUsed = _cursor.getLong(_cursorIndexOfRevisionSpaceUsed);
        _result.rootType = _cursor.getString(_cursorIndexOfRootType);
        _result.spaceUsed = _cursor.getLong(_cursorIndexOfSpaceUsed);
        _result.spaceUsedFormatted = _cursor.getString(_cursorIndexOfSpaceUsedFormatted);
        _result.baseName = _cursor.getString(_cursorIndexOfBaseName);
        _result.parentPath = _cursor.getString(_cursorIndexOfParentPath);
        _result.isDir = _cursor.getInt(_cursorIndexOfIsDir);
        _result.rootId = _cursor.getString(_cursorIndexOfRootId);
        _result.revisionId = _cursor.getInt(_cursorIndexOfRevisionId);
        _result.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _result.fileSizeFormatted = _cursor.getString(_cursorIndexOfFileSizeFormatted);
        _result.lastAccess = _cursor.getString(_cursorIndexOfLastAccess);
        _result.isRoot = _cursor.getInt(_cursorIndexOfIsRoot);
        _result.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.hash = _cursor.getString(_cursorIndexOfHash);
        _result.path = _cursor.getString(_cursorIndexOfPath);
        _result.pinned = _cursor.getInt(_cursorIndexOfPinned);
        _result.active = _cursor.getInt(_cursorIndexOfActive);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.extension = _cursor.getString(_cursorIndexOfExtension);
        _result.created = _cursor.getString(_cursorIndexOfCreated);
        _result.modified = _cursor.getString(_cursorIndexOfModified);
        _result.cached = _cursor.getString(_cursorIndexOfCached);
        _result.indexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
        _result.page = _cursor.getInt(_cursorIndexOfPage);
        _result.maxPage = _cursor.getInt(_cursorIndexOfMaxPage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the non-deleted row whose path column equals the given path exactly within one root. It
   * returns null when no such row exists or when path is null. The root is bound as a number.
   */
  @Override
  public Metadata getParent(final long rootID, final String path) {
    final String _sql = "SELECT * FROM metadata WHERE root_id=? and path = ? AND is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rootID);
    _argIndex = 2;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_locked");
      final int _cursorIndexOfRevisionSpaceFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_formatted");
      final int _cursorIndexOfRevisionSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_space_used");
      final int _cursorIndexOfRootType = CursorUtil.getColumnIndexOrThrow(_cursor, "root_type");
      final int _cursorIndexOfSpaceUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used");
      final int _cursorIndexOfSpaceUsedFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "space_used_formatted");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "base_name");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size_formatted");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
      final int _cursorIndexOfCached = CursorUtil.getColumnIndexOrThrow(_cursor, "cached");
      final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPage");
      final Metadata _result;
      if(_cursor.moveToFirst()) {
        _result = new Metadata();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result._id = null;
        } else {
          _result._id = _cursor.getInt(_cursorIndexOfId);
        }
        _result.companyId = _cursor.getString(_cursorIndexOfCompanyId);
        _result.fid = _cursor.getLong(_cursorIndexOfFid);
        _result.isLocked = _cursor.getInt(_cursorIndexOfIsLocked);
        _result.revisionSpaceFormatted = _cursor.getString(_cursorIndexOfRevisionSpaceFormatted);
        _result.revisionSpaceUsed = _cursor.getLong(_cursorIndexOfRevisionSpaceUsed);
        _result.rootType = _cursor.getString(_cursorIndexOfRootType);
        _result.spaceUsed = _cursor.getLong(_cursorIndexOfSpaceUsed);
        _result.spaceUsedFormatted = _cursor.getString(_cursorIndexOfSpaceUsedFormatted);
        _result.baseName = _cursor.getString(_cursorIndexOfBaseName);
        _result.parentPath = _cursor.getString(_cursorIndexOfParentPath);
        _result.isDir = _cursor.getInt(_cursorIndexOfIsDir);
        _result.rootId = _cursor.getString(_cursorIndexOfRootId);
        _result.revisionId = _cursor.getInt(_cursorIndexOfRevisionId);
        _result.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _result.fileSizeFormatted = _cursor.getString(_cursorIndexOfFileSizeFormatted);
        _result.lastAccess = _cursor.getString(_cursorIndexOfLastAccess);
        _result.isRoot = _cursor.getInt(_cursorIndexOfIsRoot);
        _result.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.hash = _cursor.getString(_cursorIndexOfHash);
        _result.path = _cursor.getString(_cursorIndexOfPath);
        _result.pinned = _cursor.getInt(_cursorIndexOfPinned);
        _result.active = _cursor.getInt(_cursorIndexOfActive);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.extension = _cursor.getString(_cursorIndexOfExtension);
        _result.created = _cursor.getString(_cursorIndexOfCreated);
        _result.modified = _cursor.getString(_cursorIndexOfModified);
        _result.cached = _cursor.getString(_cursorIndexOfCached);
        _result.indexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
        _result.page = _cursor.getInt(_cursorIndexOfPage);
        _result.maxPage = _cursor.getInt(_cursorIndexOfMaxPage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the largest page number among the folder's non-deleted rows, or 0 when there are none,
   * because MAX then yields NULL, which is read as 0. Example: rows stored with pages 1, 1 and 2
   * give 2.
   */
  @Override
  public int getMaxPageForFolder(final long rootId, final String parentPath) {
    final String _sql = "SELECT MAX(page) FROM metadata WHERE root_id=? and parent_path = ? AND is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rootId);
    _argIndex = 2;
    if (parentPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // As in getNextIndex, position 0 is the only column of the aggregate result.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of the upload rows whose status is exactly one of error, canceled or pending. No
   * ORDER BY is given, so the order of the list is left to SQLite.
   */
  @Override
  public List<UploadMetadata> getItemsForRetryAll() {
    // The columns are listed by name, and the lookups below find them by name, so their order in
    // the SELECT does not have to match the table.
    final String _sql = "SELECT _id, uri, root_id, parent_path, base_name, extension, file_size, created, status, progress, metadata_id, message, staging_path FROM upload_metadata WHERE status = 'error' or status = 'canceled' or status = 'pending' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfBaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "base_name");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfMetadataId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfStagingPath = CursorUtil.getColumnIndexOrThrow(_cursor, "staging_path");
      // An empty result gives an empty list, not null.
      final List<UploadMetadata> _result = new ArrayList<UploadMetadata>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UploadMetadata _item;
        _item = new UploadMetadata();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item._id = null;
        } else {
          _item._id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.uri = _cursor.getString(_cursorIndexOfUri);
        _item.rootId = _cursor.getString(_cursorIndexOfRootId);
        _item.parentPath = _cursor.getString(_cursorIndexOfParentPath);
        _item.baseName = _cursor.getString(_cursorIndexOfBaseName);
        _item.extension = _cursor.getString(_cursorIndexOfExtension);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.created = _cursor.getString(_cursorIndexOfCreated);
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        _item.progress = _cursor.getInt(_cursorIndexOfProgress);
        if (_cursor.isNull(_cursorIndexOfMetadataId)) {
          _item.metadataId = null;
        } else {
          _item.metadataId = _cursor.getInt(_cursorIndexOfMetadataId);
        }
        _item.message = _cursor.getString(_cursorIndexOfMessage);
        _item.stagingPath = _cursor.getString(_cursorIndexOfStagingPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query goes back to Room's pool at once, because nothing keeps observing this
      // result.
      _statement.release();
    }
  }

  /**
   * Paging variant for a query built at run time. Room cannot know which columns such a query
   * returns, so rows go through the converter below, which skips absent columns instead of
   * throwing. Only writes to metadata invalidate the source, so a query that also reads other
   * tables does not refresh when only those tables change.
   */
  @Override
  public DataSource.Factory<Integer, Metadata> getMyFiles(final SupportSQLiteQuery _internalQuery) {
    return new DataSource.Factory<Integer, Metadata>() {
      @Override
      public LimitOffsetDataSource<Metadata> create() {
        return new LimitOffsetDataSource<Metadata>(__db, _internalQuery, false, "metadata") {
          @Override
          protected List<Metadata> convertRows(Cursor cursor) {
            final List<Metadata> _result = new ArrayList<Metadata>(cursor.getCount());
            while(cursor.moveToNext()) {
              // The converter looks up column indexes again for every row, where the fixed queries
              // look them up once per cursor.
              final Metadata _item = __entityCursorConverter_comAnchorworksSyncedtoolRoomdbEntitiesMetadata(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * LiveData over a query the caller builds, rerun after each write to metadata. This method did
   * not borrow the query from Room's pool, so it has no finalize step to release it.
   */
  @Override
  public LiveData<List<Metadata>> getOfflineData(final SupportSQLiteQuery _internalQuery) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"metadata"}, false, new Callable<List<Metadata>>() {
      @Override
      public List<Metadata> call() throws Exception {
        // The caller's query is run as given. Its filter, ordering and bound arguments all come
        // from the caller.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Metadata> _result = new ArrayList<Metadata>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Metadata _item = __entityCursorConverter_comAnchorworksSyncedtoolRoomdbEntitiesMetadata(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Same mechanics as getOfflineData. The two differ only in what the caller's query selects and
   * how it orders the rows.
   */
  @Override
  public LiveData<List<Metadata>> getBackups(final SupportSQLiteQuery _internalQuery) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"metadata"}, false, new Callable<List<Metadata>>() {
      @Override
      public List<Metadata> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Metadata> _result = new ArrayList<Metadata>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Metadata _item = __entityCursorConverter_comAnchorworksSyncedtoolRoomdbEntitiesMetadata(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Maps the cursor's current row to a Metadata. getColumnIndex returns -1 for any column the
   * query did not select, and each field is set only when its column is present; an absent column
   * leaves the field with whatever value the Metadata constructor gave it. Example: a query
   * selecting only _id and base_name yields entities with just those two fields filled in.
   */
  private Metadata __entityCursorConverter_comAnchorworksSyncedtoolRoomdbEntitiesMetadata(
      final Cursor cursor) {
    final Metadata _entity = new Metadata();
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfCompanyId = cursor.getColumnIndex("company_id");
    final int _cursorIndexOfFid = cursor.getColumnIndex("fid");
    final int _cursorIndexOfIsLocked = cursor.getColumnIndex("is_locked");
    final int _cursorIndexOfRevisionSpaceFormatted = cursor.getColumnIndex("revision_space_formatted");
    final int _cursorIndexOfRevisionSpaceUsed = cursor.getColumnIndex("revision_space_used");
    final int _cursorIndexOfRootType = cursor.getColumnIndex("root_type");
    final int _cursorIndexOfSpaceUsed = cursor.getColumnIndex("space_used");
    final int _cursorIndexOfSpaceUsedFormatted = cursor.getColumnIndex("space_used_formatted");
    final int _cursorIndexOfBaseName = cursor.getColumnIndex("base_name");
    final int _cursorIndexOfParentPath = cursor.getColumnIndex("parent_path");
    final int _cursorIndexOfIsDir = cursor.getColumnIndex("is_dir");
    final int _cursorIndexOfRootId = cursor.getColumnIndex("root_id");
    final int _cursorIndexOfRevisionId = cursor.getColumnIndex("revision_id");
    final int _cursorIndexOfFileSize = cursor.getColumnIndex("file_size");
    final int _cursorIndexOfFileSizeFormatted = cursor.getColumnIndex("file_size_formatted");
    final int _cursorIndexOfLastAccess = cursor.getColumnIndex("last_access");
    final int _cursorIndexOfIsRoot = cursor.getColumnIndex("is_root");
    final int _cursorIndexOfIsDeleted = cursor.getColumnIndex("is_deleted");
    final int _cursorIndexOfHash = cursor.getColumnIndex("hash");
    final int _cursorIndexOfPath = cursor.getColumnIndex("path");
    final int _cursorIndexOfPinned = cursor.getColumnIndex("pinned");
    final int _cursorIndexOfActive = cursor.getColumnIndex("active");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfExtension = cursor.getColumnIndex("extension");
    final int _cursorIndexOfCreated = cursor.getColumnIndex("created");
    final int _cursorIndexOfModified = cursor.getColumnIndex("modified");
    final int _cursorIndexOfCached = cursor.getColumnIndex("cached");
    final int _cursorIndexOfIndexInResponse = cursor.getColumnIndex("indexInResponse");
    final int _cursorIndexOfPage = cursor.getColumnIndex("page");
    final int _cursorIndexOfMaxPage = cursor.getColumnIndex("maxPage");
    // _id keeps its own null check inside the presence check, because a selected column can still
    // hold NULL.
    if (_cursorIndexOfId != -1) {
      if (cursor.isNull(_cursorIndexOfId)) {
        _entity._id = null;
      } else {
        _entity._id = cursor.getInt(_cursorIndexOfId);
      }
    }
    if (_cursorIndexOfCompanyId != -1) {
      _entity.companyId = cursor.getString(_cursorIndexOfCompanyId);
    }
    if (_cursorIndexOfFid != -1) {
      _entity.fid = cursor.getLong(_cursorIndexOfFid);
    }
    if (_cursorIndexOfIsLocked != -1) {
      _entity.isLocked = cursor.getInt(_cursorIndexOfIsLocked);
    }
    if (_cursorIndexOfRevisionSpaceFormatted != -1) {
      _entity.revisionSpaceFormatted = cursor.getString(_cursorIndexOfRevisionSpaceFormatted);
    }
    if (_cursorIndexOfRevisionSpaceUsed != -1) {
      _entity.revisionSpaceUsed = cursor.getLong(_cursorIndexOfRevisionSpaceUsed);
    }
    if (_cursorIndexOfRootType != -1) {
      _entity.rootType = cursor.getString(_cursorIndexOfRootType);
    }
    if (_cursorIndexOfSpaceUsed != -1) {
      _entity.spaceUsed = cursor.getLong(_cursorIndexOfSpaceUsed);
    }
    if (_cursorIndexOfSpaceUsedFormatted != -1) {
      _entity.spaceUsedFormatted = cursor.getString(_cursorIndexOfSpaceUsedFormatted);
    }
    if (_cursorIndexOfBaseName != -1) {
      _entity.baseName = cursor.getString(_cursorIndexOfBaseName);
    }
    if (_cursorIndexOfParentPath != -1) {
      _entity.parentPath = cursor.getString(_cursorIndexOfParentPath);
    }
    if (_cursorIndexOfIsDir != -1) {
      _entity.isDir = cursor.getInt(_cursorIndexOfIsDir);
    }
    if (_cursorIndexOfRootId != -1) {
      _entity.rootId = cursor.getString(_cursorIndexOfRootId);
    }
    if (_cursorIndexOfRevisionId != -1) {
      _entity.revisionId = cursor.getInt(_cursorIndexOfRevisionId);
    }
    if (_cursorIndexOfFileSize != -1) {
      _entity.fileSize = cursor.getLong(_cursorIndexOfFileSize);
    }
    if (_cursorIndexOfFileSizeFormatted != -1) {
      _entity.fileSizeFormatted = cursor.getString(_cursorIndexOfFileSizeFormatted);
    }
    if (_cursorIndexOfLastAccess != -1) {
      _entity.lastAccess = cursor.getString(_cursorIndexOfLastAccess);
    }
    if (_cursorIndexOfIsRoot != -1) {
      _entity.isRoot = cursor.getInt(_cursorIndexOfIsRoot);
    }
    if (_cursorIndexOfIsDeleted != -1) {
      _entity.isDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
    }
    if (_cursorIndexOfHash != -1) {
      _entity.hash = cursor.getString(_cursorIndexOfHash);
    }
    if (_cursorIndexOfPath != -1) {
      _entity.path = cursor.getString(_cursorIndexOfPath);
    }
    if (_cursorIndexOfPinned != -1) {
      _entity.pinned = cursor.getInt(_cursorIndexOfPinned);
    }
    if (_cursorIndexOfActive != -1) {
      _entity.active = cursor.getInt(_cursorIndexOfActive);
    }
    if (_cursorIndexOfType != -1) {
      _entity.type = cursor.getString(_cursorIndexOfType);
    }
    if (_cursorIndexOfExtension != -1) {
      _entity.extension = cursor.getString(_cursorIndexOfExtension);
    }
    if (_cursorIndexOfCreated != -1) {
      _entity.created = cursor.getString(_cursorIndexOfCreated);
    }
    if (_cursorIndexOfModified != -1) {
      _entity.modified = cursor.getString(_cursorIndexOfModified);
    }
    if (_cursorIndexOfCached != -1) {
      _entity.cached = cursor.getString(_cursorIndexOfCached);
    }
    if (_cursorIndexOfIndexInResponse != -1) {
      _entity.indexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
    }
    if (_cursorIndexOfPage != -1) {
      _entity.page = cursor.getInt(_cursorIndexOfPage);
    }
    if (_cursorIndexOfMaxPage != -1) {
      _entity.maxPage = cursor.getInt(_cursorIndexOfMaxPage);
    }
    // The cursor is left on the same row, so the caller's moveToNext loop still controls the
    // iteration.
    return _entity;
  }
}
