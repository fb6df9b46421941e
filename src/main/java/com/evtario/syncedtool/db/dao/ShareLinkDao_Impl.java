/*
 * Maps ShareLink objects to and from rows of the share_links SQLite table through Room, flattening
 * each link's optional file and folder into columns prefixed file_ and folder_. Writes take one of
 * three forms: a batch insert-or-replace, a full-row update matched on id, or single-column
 * updates and deletes. Each write runs in its own transaction on the shared RoomDatabase. Reads
 * come back in three ways: a paged source ordered by indexInResponse, a LiveData that re-queries
 * whenever share_links changes, or a single computed next index. Booleans are stored as 1 or 0,
 * and the subscriber array passes through one SubscribersTypeConverter as a single string column.
 */
package com.evtario.syncedtool.db.dao;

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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.Folder;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.api2.model.SubscriberEntity;
import com.evtario.syncedtool.db.SubscribersTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ShareLinkDao against one RoomDatabase. Every field is final and set in the
 * constructor, so the same adapters, converter and reusable statements serve every later call on
 * this instance.
 */
@SuppressWarnings("unchecked")
public final class ShareLinkDao_Impl implements ShareLinkDao {
  /**
   * Database handle used for transactions, cursor queries and the invalidation tracker that drives
   * the paged and LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole ShareLink rows for saveListShareLinks. Its SQL and bind order define the
   * placeholder layout that the update adapter repeats.
   */
  private final EntityInsertionAdapter<ShareLink> __insertionAdapterOfShareLink;


  /**
   * A single converter instance is shared by both write adapters and both readers. It turns the
   * SubscriberEntity array into the string stored in the subscribers column and back again.
   */
  private final SubscribersTypeConverter __subscribersTypeConverter = new SubscribersTypeConverter();

  /**
   * Rewrites every column of an existing row for saveShareLink. It matches the row by id and never
   * inserts.
   */
  private final EntityDeletionOrUpdateAdapter<ShareLink> __updateAdapterOfShareLink;

  /**
   * Reusable single-statement writes follow. Each one is acquired, bound, executed and released
   * around a single call, so its compiled form is not rebuilt for each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateExpiryDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAnonEdit;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLoginRequired;

  /**
   * Deletes only the rows of one kind, received or not, chosen by the bound flag.
   * DeleteShareLinksData below clears the table regardless of kind.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteShareLinks;

  private final SharedSQLiteStatement __preparedStmtOfDeleteShareLinkById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteShareLinksData;

  /**
   * Nothing is executed here. Each adapter and statement only supplies its SQL through
   * createQuery, and Room compiles that SQL when the statement is first acquired.
   */
  public ShareLinkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShareLink = new EntityInsertionAdapter<ShareLink>(__db) {
      @Override
      public String createQuery() {
        // REPLACE means a row that collides on a unique constraint is removed and this one is
        // written in its place. The column order fixes the placeholder numbers used by bind: 1–21
        // hold the link's own fields, 22–34 the file, and 35–42 the folder.
        return "INSERT OR REPLACE INTO `share_links` (`id`,`hash`,`type`,`created`,`expires`,`isShareLinkReceived`,`page`,`maxPage`,`indexInResponse`,`rootId`,`creatorId`,`creatorName`,`anonEdit`,`downloadLimit`,`downloadNotify`,`loginRequired`,`timesDownloaded`,`timesViewed`,`uploadNotify`,`generalUrl`,`subscribers`,`file_id`,`file_hash`,`file_isLocked`,`file_path`,`file_name`,`file_type`,`file_isDeleted`,`file_revisionId`,`file_rootId`,`file_sizeFormatted`,`file_created`,`file_modified`,`file_size`,`folder_id`,`folder_hash`,`folder_isLocked`,`folder_path`,`folder_name`,`folder_type`,`folder_isDeleted`,`folder_rootId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareLink value) {
        stmt.bindLong(1, value.id);
        if (value.hash == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hash);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.created == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.created);
        }
        if (value.expires == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.expires);
        }
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false. The readers below treat any non-zero
        // value as true.
        _tmp = value.isShareLinkReceived ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.page);
        stmt.bindLong(8, value.maxPage);
        stmt.bindLong(9, value.indexInResponse);
        stmt.bindLong(10, value.rootId);
        stmt.bindLong(11, value.creatorId);
        if (value.creatorName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.creatorName);
        }
        final int _tmp_1;
        _tmp_1 = value.anonEdit ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // downloadLimit is a nullable Integer. A null stays NULL rather than becoming 0, so
        // readers can tell "no limit set" apart from a limit of 0.
        if (value.downloadLimit == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.downloadLimit.intValue());
        }
        final int _tmp_2;
        _tmp_2 = value.downloadNotify ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.loginRequired ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        stmt.bindLong(17, value.timesDownloaded);
        stmt.bindLong(18, value.timesViewed);
        final int _tmp_4;
        _tmp_4 = value.uploadNotify ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        if (value.generalUrl == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.generalUrl);
        }
        final String _tmp_5;
        // The converter turns the subscriber array into one string. If it returns null the column
        // is stored as NULL, and the readers hand that back to toSubscribersList.
        _tmp_5 = __subscribersTypeConverter.fromSubscribersList(value.subscribers);
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_5);
        }
        // The optional FileDao is flattened into columns 22–34 in the same order the INSERT lists
        // the file_ columns.
        final FileDao _tmpFile = value.file;
        if (_tmpFile != null) {
          // Whenever a file is present, its id, isLocked, isDeleted, revisionId, rootId and size
          // are always bound as numbers. A row written from a non-null file therefore never has
          // all 13 file columns NULL, and it reads back as a FileDao rather than null.
          stmt.bindLong(22, _tmpFile.getId());
          if (_tmpFile.getHash() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpFile.getHash());
          }
          final int _tmp_6;
          _tmp_6 = _tmpFile.isLocked() ? 1 : 0;
          stmt.bindLong(24, _tmp_6);
          if (_tmpFile.getPath() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpFile.getPath());
          }
          if (_tmpFile.getName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpFile.getName());
          }
          if (_tmpFile.getType() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpFile.getType());
          }
          final int _tmp_7;
          _tmp_7 = _tmpFile.isDeleted ? 1 : 0;
          stmt.bindLong(28, _tmp_7);
          stmt.bindLong(29, _tmpFile.revisionId);
          stmt.bindLong(30, _tmpFile.rootId);
          if (_tmpFile.sizeFormatted == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpFile.sizeFormatted);
          }
          if (_tmpFile.created == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpFile.created);
          }
          if (_tmpFile.modified == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _tmpFile.modified);
          }
          stmt.bindLong(34, _tmpFile.size);
        } else {
          // A null file binds NULL to all 13 file columns. That all-NULL state is exactly what the
          // readers test for to rebuild the file as null.
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
        }
        // The optional Folder uses columns 35–42 with the same scheme as the file. Id, isLocked,
        // isDeleted and rootId are always numeric when the folder is present.
        final Folder _tmpFolder = value.folder;
        if (_tmpFolder != null) {
          stmt.bindLong(35, _tmpFolder.getId());
          if (_tmpFolder.getHash() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmpFolder.getHash());
          }
          final int _tmp_8;
          _tmp_8 = _tmpFolder.isLocked() ? 1 : 0;
          stmt.bindLong(37, _tmp_8);
          if (_tmpFolder.getPath() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, _tmpFolder.getPath());
          }
          if (_tmpFolder.getName() == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindString(39, _tmpFolder.getName());
          }
          if (_tmpFolder.getType() == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmpFolder.getType());
          }
          final int _tmp_9;
          _tmp_9 = _tmpFolder.isDeleted ? 1 : 0;
          stmt.bindLong(41, _tmp_9);
          stmt.bindLong(42, _tmpFolder.rootId);
        } else {
          // A null folder writes NULL to all eight folder columns so the readers rebuild it as
          // null.
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
        }
      }
    };
    // Binds the same 42 values in the same order as the insertion adapter, plus the row's id as
    // placeholder 43 for the WHERE clause.
    this.__updateAdapterOfShareLink = new EntityDeletionOrUpdateAdapter<ShareLink>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement. Only rows whose id
        // equals placeholder 43 change. SET also writes id, but that placeholder is bound to the
        // same value.
        return "UPDATE OR ABORT `share_links` SET `id` = ?,`hash` = ?,`type` = ?,`created` = ?,`expires` = ?,`isShareLinkReceived` = ?,`page` = ?,`maxPage` = ?,`indexInResponse` = ?,`rootId` = ?,`creatorId` = ?,`creatorName` = ?,`anonEdit` = ?,`downloadLimit` = ?,`downloadNotify` = ?,`loginRequired` = ?,`timesDownloaded` = ?,`timesViewed` = ?,`uploadNotify` = ?,`generalUrl` = ?,`subscribers` = ?,`file_id` = ?,`file_hash` = ?,`file_isLocked` = ?,`file_path` = ?,`file_name` = ?,`file_type` = ?,`file_isDeleted` = ?,`file_revisionId` = ?,`file_rootId` = ?,`file_sizeFormatted` = ?,`file_created` = ?,`file_modified` = ?,`file_size` = ?,`folder_id` = ?,`folder_hash` = ?,`folder_isLocked` = ?,`folder_path` = ?,`folder_name` = ?,`folder_type` = ?,`folder_isDeleted` = ?,`folder_rootId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareLink value) {
        // Mirrors the insertion bind line for line. Adding or reordering a column means changing
        // both bind methods, both SQL strings and both readers together.
        stmt.bindLong(1, value.id);
        if (value.hash == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hash);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.created == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.created);
        }
        if (value.expires == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.expires);
        }
        final int _tmp;
        _tmp = value.isShareLinkReceived ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.page);
        stmt.bindLong(8, value.maxPage);
        stmt.bindLong(9, value.indexInResponse);
        stmt.bindLong(10, value.rootId);
        stmt.bindLong(11, value.creatorId);
        if (value.creatorName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.creatorName);
        }
        final int _tmp_1;
        _tmp_1 = value.anonEdit ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.downloadLimit == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.downloadLimit.intValue());
        }
        final int _tmp_2;
        _tmp_2 = value.downloadNotify ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.loginRequired ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        stmt.bindLong(17, value.timesDownloaded);
        stmt.bindLong(18, value.timesViewed);
        final int _tmp_4;
        _tmp_4 = value.uploadNotify ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        if (value.generalUrl == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.generalUrl);
        }
        final String _tmp_5;
        _tmp_5 = __subscribersTypeConverter.fromSubscribersList(value.subscribers);
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_5);
        }
        final FileDao _tmpFile = value.file;
        if (_tmpFile != null) {
          stmt.bindLong(22, _tmpFile.getId());
          if (_tmpFile.getHash() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpFile.getHash());
          }
          final int _tmp_6;
          _tmp_6 = _tmpFile.isLocked() ? 1 : 0;
          stmt.bindLong(24, _tmp_6);
          if (_tmpFile.getPath() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpFile.getPath());
          }
          if (_tmpFile.getName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpFile.getName());
          }
          if (_tmpFile.getType() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpFile.getType());
          }
          final int _tmp_7;
          _tmp_7 = _tmpFile.isDeleted ? 1 : 0;
          stmt.bindLong(28, _tmp_7);
          stmt.bindLong(29, _tmpFile.revisionId);
          stmt.bindLong(30, _tmpFile.rootId);
          if (_tmpFile.sizeFormatted == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpFile.sizeFormatted);
          }
          if (_tmpFile.created == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpFile.created);
          }
          if (_tmpFile.modified == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _tmpFile.modified);
          }
          stmt.bindLong(34, _tmpFile.size);
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
        }
        final Folder _tmpFolder = value.folder;
        if (_tmpFolder != null) {
          stmt.bindLong(35, _tmpFolder.getId());
          if (_tmpFolder.getHash() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmpFolder.getHash());
          }
          final int _tmp_8;
          _tmp_8 = _tmpFolder.isLocked() ? 1 : 0;
          stmt.bindLong(37, _tmp_8);
          if (_tmpFolder.getPath() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, _tmpFolder.getPath());
          }
          if (_tmpFolder.getName() == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindString(39, _tmpFolder.getName());
          }
          if (_tmpFolder.getType() == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmpFolder.getType());
          }
          final int _tmp_9;
          _tmp_9 = _tmpFolder.isDeleted ? 1 : 0;
          stmt.bindLong(41, _tmp_9);
          stmt.bindLong(42, _tmpFolder.rootId);
        } else {
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
        }
        // Placeholder 43 receives the same id as placeholder 1. For a link with id 7 the statement
        // becomes SET id = 7, … WHERE id = 7, so the key never changes.
        stmt.bindLong(43, value.id);
      }
    };
    // Placeholder 1 is the new expires text, which may be NULL; placeholder 2 is the link id.
    this.__preparedStmtOfUpdateExpiryDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE share_links SET expires = ? WHERE id = ?";
        return _query;
      }
    };
    // Placeholder 1 is anonEdit as 1 or 0; placeholder 2 is the link id.
    this.__preparedStmtOfUpdateAnonEdit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE share_links SET anonEdit = ? WHERE id = ?";
        return _query;
      }
    };
    // Placeholder 1 is loginRequired as 1 or 0; placeholder 2 is the link id.
    this.__preparedStmtOfUpdateLoginRequired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE share_links SET loginRequired = ? WHERE id = ?";
        return _query;
      }
    };
    // The single placeholder receives 1 to delete received links or 0 to delete the others.
    this.__preparedStmtOfDeleteShareLinks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM share_links WHERE isShareLinkReceived = ?";
        return _query;
      }
    };
    // Removes at most the rows carrying the bound id. An unknown id changes nothing.
    this.__preparedStmtOfDeleteShareLinkById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM share_links WHERE id = ?";
        return _query;
      }
    };
    // Takes no arguments and removes every row of share_links, both received and not.
    this.__preparedStmtOfDeleteShareLinksData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM share_links";
        return _query;
      }
    };
  }

  @Override
  public void saveListShareLinks(final List<ShareLink> shareLinks) {
    // Room refuses this blocking call when it is made inside a suspending Room transaction. The
    // same guard opens every method below.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the shared INSERT once for each element in list order. When two
      // elements collide, the later one replaces the earlier.
      __insertionAdapterOfShareLink.insert(shareLinks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int saveShareLink(final ShareLink shareLink) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle binds this entity and executes the UPDATE, returning the affected-row count that is
      // added to the running total.
      _total +=__updateAdapterOfShareLink.handle(shareLink);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateExpiryDate(final long idShareLink, final String expires) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExpiryDate.acquire();
    int _argIndex = 1;
    if (expires == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, expires);
    }
    _argIndex = 2;
    // Both arguments are bound before the transaction opens. Only the execution itself runs inside
    // it.
    _stmt.bindLong(_argIndex, idShareLink);
    __db.beginTransaction();
    try {
      // executeUpdateDelete yields the count of changed rows. That count is returned only after
      // the transaction is marked successful.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing in the same finally, after endTransaction, returns the shared statement even
      // when execution throws, so the next caller can acquire it again.
      __preparedStmtOfUpdateExpiryDate.release(_stmt);
    }
  }

  @Override
  public int updateAnonEdit(final long idShareLink, final boolean anonEdit) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAnonEdit.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = anonEdit ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, idShareLink);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAnonEdit.release(_stmt);
    }
  }

  @Override
  public int updateLoginRequired(final long idShareLink, final boolean loginRequired) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLoginRequired.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = loginRequired ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, idShareLink);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLoginRequired.release(_stmt);
    }
  }

  @Override
  public void deleteShareLinks(final boolean receivedLinks) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteShareLinks.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = receivedLinks ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteShareLinks.release(_stmt);
    }
  }

  @Override
  public void deleteShareLinkById(final long idShareLink) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteShareLinkById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, idShareLink);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteShareLinkById.release(_stmt);
    }
  }

  @Override
  public void deleteShareLinksData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteShareLinksData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteShareLinksData.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, ShareLink> getPagedListLinks(final boolean isLinksReceived) {
    // Rows of one kind come back ordered by indexInResponse, so the values assigned through
    // getNextIndex decide display order.
    final String _sql = "SELECT * FROM share_links WHERE isShareLinkReceived = ? ORDER BY indexInResponse ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isLinksReceived ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return new DataSource.Factory<Integer, ShareLink>() {
      @Override
      public LimitOffsetDataSource<ShareLink> create() {
        // LimitOffsetDataSource counts the matching rows and loads pages by wrapping this query
        // with LIMIT and OFFSET. Listing share_links makes any write to that table invalidate the
        // source. false means page loads are not wrapped in a transaction.
        return new LimitOffsetDataSource<ShareLink>(__db, _statement, false, new String[]{"share_links"}) {
          @Override
          protected List<ShareLink> convertRows(Cursor cursor) {
            // Columns are looked up by name, so their position in the table does not matter. A
            // missing column makes getColumnIndexOrThrow throw instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(cursor, "created");
            final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(cursor, "expires");
            final int _cursorIndexOfIsShareLinkReceived = CursorUtil.getColumnIndexOrThrow(cursor, "isShareLinkReceived");
            final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(cursor, "page");
            final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(cursor, "maxPage");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(cursor, "rootId");
            final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(cursor, "creatorId");
            final int _cursorIndexOfCreatorName = CursorUtil.getColumnIndexOrThrow(cursor, "creatorName");
            final int _cursorIndexOfAnonEdit = CursorUtil.getColumnIndexOrThrow(cursor, "anonEdit");
            final int _cursorIndexOfDownloadLimit = CursorUtil.getColumnIndexOrThrow(cursor, "downloadLimit");
            final int _cursorIndexOfDownloadNotify = CursorUtil.getColumnIndexOrThrow(cursor, "downloadNotify");
            final int _cursorIndexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(cursor, "loginRequired");
            final int _cursorIndexOfTimesDownloaded = CursorUtil.getColumnIndexOrThrow(cursor, "timesDownloaded");
            final int _cursorIndexOfTimesViewed = CursorUtil.getColumnIndexOrThrow(cursor, "timesViewed");
            final int _cursorIndexOfUploadNotify = CursorUtil.getColumnIndexOrThrow(cursor, "uploadNotify");
            final int _cursorIndexOfGeneralUrl = CursorUtil.getColumnIndexOrThrow(cursor, "generalUrl");
            final int _cursorIndexOfSubscribers = CursorUtil.getColumnIndexOrThrow(cursor, "subscribers");
            final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(cursor, "file_id");
            final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(cursor, "file_hash");
            final int _cursorIndexOfFileIsLocked = CursorUtil.getColumnIndexOrThrow(cursor, "file_isLocked");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
            final int _cursorIndexOfFileIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "file_isDeleted");
            final int _cursorIndexOfFileRevisionId = CursorUtil.getColumnIndexOrThrow(cursor, "file_revisionId");
            final int _cursorIndexOfFileRootId = CursorUtil.getColumnIndexOrThrow(cursor, "file_rootId");
            final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(cursor, "file_sizeFormatted");
            final int _cursorIndexOfFileCreated = CursorUtil.getColumnIndexOrThrow(cursor, "file_created");
            final int _cursorIndexOfFileModified = CursorUtil.getColumnIndexOrThrow(cursor, "file_modified");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(cursor, "folder_id");
            final int _cursorIndexOfFolderHash = CursorUtil.getColumnIndexOrThrow(cursor, "folder_hash");
            final int _cursorIndexOfFolderIsLocked = CursorUtil.getColumnIndexOrThrow(cursor, "folder_isLocked");
            final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(cursor, "folder_path");
            final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(cursor, "folder_name");
            final int _cursorIndexOfFolderType = CursorUtil.getColumnIndexOrThrow(cursor, "folder_type");
            final int _cursorIndexOfFolderIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "folder_isDeleted");
            final int _cursorIndexOfFolderRootId = CursorUtil.getColumnIndexOrThrow(cursor, "folder_rootId");
            // The list is sized to the page's row count up front, because each cursor row yields
            // exactly one ShareLink.
            final List<ShareLink> _result = new ArrayList<ShareLink>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ShareLink _item;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final String _tmpHash;
              _tmpHash = cursor.getString(_cursorIndexOfHash);
              final String _tmpType;
              _tmpType = cursor.getString(_cursorIndexOfType);
              final String _tmpCreated;
              _tmpCreated = cursor.getString(_cursorIndexOfCreated);
              final String _tmpExpires;
              _tmpExpires = cursor.getString(_cursorIndexOfExpires);
              final boolean _tmpIsShareLinkReceived;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsShareLinkReceived);
              // Any non-zero stored value reads as true, matching the 1/0 encoding used on write.
              _tmpIsShareLinkReceived = _tmp != 0;
              final int _tmpPage;
              _tmpPage = cursor.getInt(_cursorIndexOfPage);
              final int _tmpMaxPage;
              _tmpMaxPage = cursor.getInt(_cursorIndexOfMaxPage);
              final int _tmpIndexInResponse;
              _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              final long _tmpRootId;
              _tmpRootId = cursor.getLong(_cursorIndexOfRootId);
              final long _tmpCreatorId;
              _tmpCreatorId = cursor.getLong(_cursorIndexOfCreatorId);
              final String _tmpCreatorName;
              _tmpCreatorName = cursor.getString(_cursorIndexOfCreatorName);
              final boolean _tmpAnonEdit;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfAnonEdit);
              _tmpAnonEdit = _tmp_1 != 0;
              final Integer _tmpDownloadLimit;
              // NULL is checked before getInt so that a missing download limit stays null instead
              // of becoming 0.
              if (cursor.isNull(_cursorIndexOfDownloadLimit)) {
                _tmpDownloadLimit = null;
              } else {
                _tmpDownloadLimit = cursor.getInt(_cursorIndexOfDownloadLimit);
              }
              final boolean _tmpDownloadNotify;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfDownloadNotify);
              _tmpDownloadNotify = _tmp_2 != 0;
              final boolean _tmpLoginRequired;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfLoginRequired);
              _tmpLoginRequired = _tmp_3 != 0;
              final int _tmpTimesDownloaded;
              _tmpTimesDownloaded = cursor.getInt(_cursorIndexOfTimesDownloaded);
              final int _tmpTimesViewed;
              _tmpTimesViewed = cursor.getInt(_cursorIndexOfTimesViewed);
              final boolean _tmpUploadNotify;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfUploadNotify);
              _tmpUploadNotify = _tmp_4 != 0;
              final String _tmpGeneralUrl;
              _tmpGeneralUrl = cursor.getString(_cursorIndexOfGeneralUrl);
              final SubscriberEntity[] _tmpSubscribers;
              final String _tmp_5;
              _tmp_5 = cursor.getString(_cursorIndexOfSubscribers);
              // The subscriber string is turned back into an array by the same converter that
              // wrote it. How a NULL column is handled is left to toSubscribersList.
              _tmpSubscribers = __subscribersTypeConverter.toSubscribersList(_tmp_5);
              final FileDao _tmpFile;
              // The file is null only when all 13 file columns are NULL. A single non-NULL column,
              // such as file_id, is enough to build a FileDao from every file column.
              if (cursor.isNull(_cursorIndexOfFileId) && cursor.isNull(_cursorIndexOfFileHash) && cursor.isNull(_cursorIndexOfFileIsLocked) && cursor.isNull(_cursorIndexOfFilePath) && cursor.isNull(_cursorIndexOfFileName) && cursor.isNull(_cursorIndexOfFileType) && cursor.isNull(_cursorIndexOfFileIsDeleted) && cursor.isNull(_cursorIndexOfFileRevisionId) && cursor.isNull(_cursorIndexOfFileRootId) && cursor.isNull(_cursorIndexOfFileSizeFormatted) && cursor.isNull(_cursorIndexOfFileCreated) && cursor.isNull(_cursorIndexOfFileModified) && cursor.isNull(_cursorIndexOfFileSize)) {
                _tmpFile = null;
              } else {
                final long _tmpId_1;
                _tmpId_1 = cursor.getLong(_cursorIndexOfFileId);
                final String _tmpHash_1;
                _tmpHash_1 = cursor.getString(_cursorIndexOfFileHash);
                final boolean _tmpIsLocked;
                final int _tmp_6;
                _tmp_6 = cursor.getInt(_cursorIndexOfFileIsLocked);
                _tmpIsLocked = _tmp_6 != 0;
                final String _tmpPath;
                _tmpPath = cursor.getString(_cursorIndexOfFilePath);
                final String _tmpName;
                _tmpName = cursor.getString(_cursorIndexOfFileName);
                final String _tmpType_1;
                _tmpType_1 = cursor.getString(_cursorIndexOfFileType);
                final boolean _tmpIsDeleted;
                final int _tmp_7;
                _tmp_7 = cursor.getInt(_cursorIndexOfFileIsDeleted);
                _tmpIsDeleted = _tmp_7 != 0;
                final int _tmpRevisionId;
                _tmpRevisionId = cursor.getInt(_cursorIndexOfFileRevisionId);
                final long _tmpRootId_1;
                _tmpRootId_1 = cursor.getLong(_cursorIndexOfFileRootId);
                final String _tmpSizeFormatted;
                _tmpSizeFormatted = cursor.getString(_cursorIndexOfFileSizeFormatted);
                final String _tmpCreated_1;
                _tmpCreated_1 = cursor.getString(_cursorIndexOfFileCreated);
                final String _tmpModified;
                _tmpModified = cursor.getString(_cursorIndexOfFileModified);
                final long _tmpSize;
                _tmpSize = cursor.getLong(_cursorIndexOfFileSize);
                // Argument order follows the FileDao constructor: id, hash, locked, path, name,
                // type, deleted, revision, root, formatted size, created, modified, size.
                _tmpFile = new FileDao(_tmpId_1,_tmpHash_1,_tmpIsLocked,_tmpPath,_tmpName,_tmpType_1,_tmpIsDeleted,_tmpRevisionId,_tmpRootId_1,_tmpSizeFormatted,_tmpCreated_1,_tmpModified,_tmpSize);
              }
              final Folder _tmpFolder;
              // Same all-NULL rule as the file, applied to the eight folder columns. Any non-NULL
              // folder column yields a Folder.
              if (cursor.isNull(_cursorIndexOfFolderId) && cursor.isNull(_cursorIndexOfFolderHash) && cursor.isNull(_cursorIndexOfFolderIsLocked) && cursor.isNull(_cursorIndexOfFolderPath) && cursor.isNull(_cursorIndexOfFolderName) && cursor.isNull(_cursorIndexOfFolderType) && cursor.isNull(_cursorIndexOfFolderIsDeleted) && cursor.isNull(_cursorIndexOfFolderRootId)) {
                _tmpFolder = null;
              } else {
                final long _tmpId_2;
                _tmpId_2 = cursor.getLong(_cursorIndexOfFolderId);
                final String _tmpHash_2;
                _tmpHash_2 = cursor.getString(_cursorIndexOfFolderHash);
                final boolean _tmpIsLocked_1;
                final int _tmp_8;
                _tmp_8 = cursor.getInt(_cursorIndexOfFolderIsLocked);
                _tmpIsLocked_1 = _tmp_8 != 0;
                final String _tmpPath_1;
                _tmpPath_1 = cursor.getString(_cursorIndexOfFolderPath);
                final String _tmpName_1;
                _tmpName_1 = cursor.getString(_cursorIndexOfFolderName);
                final String _tmpType_2;
                _tmpType_2 = cursor.getString(_cursorIndexOfFolderType);
                final boolean _tmpIsDeleted_1;
                final int _tmp_9;
                _tmp_9 = cursor.getInt(_cursorIndexOfFolderIsDeleted);
                _tmpIsDeleted_1 = _tmp_9 != 0;
                final long _tmpRootId_2;
                _tmpRootId_2 = cursor.getLong(_cursorIndexOfFolderRootId);
                _tmpFolder = new Folder(_tmpId_2,_tmpHash_2,_tmpIsLocked_1,_tmpPath_1,_tmpName_1,_tmpType_2,_tmpIsDeleted_1,_tmpRootId_2);
              }
              // The constructor takes file and folder before subscribers, which differs from the
              // column order. The argument order must track ShareLink's constructor, not the
              // table.
              _item = new ShareLink(_tmpId,_tmpHash,_tmpType,_tmpCreated,_tmpExpires,_tmpIsShareLinkReceived,_tmpPage,_tmpMaxPage,_tmpIndexInResponse,_tmpRootId,_tmpCreatorId,_tmpCreatorName,_tmpAnonEdit,_tmpDownloadLimit,_tmpDownloadNotify,_tmpLoginRequired,_tmpTimesDownloaded,_tmpTimesViewed,_tmpUploadNotify,_tmpGeneralUrl,_tmpFile,_tmpFolder,_tmpSubscribers);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<ShareLink> getShareLinkById(final long idShareLink) {
    final String _sql = "SELECT * FROM share_links WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idShareLink);
    // The invalidation tracker reruns the Callable whenever share_links is written while the
    // LiveData is active. false means each rerun is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"share_links"}, false, new Callable<ShareLink>() {
      @Override
      public ShareLink call() throws Exception {
        // Runs the already-bound query against the database. The same RoomSQLiteQuery is reused by
        // every rerun.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
          final int _cursorIndexOfIsShareLinkReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "isShareLinkReceived");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfMaxPage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPage");
          final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "rootId");
          final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
          final int _cursorIndexOfCreatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorName");
          final int _cursorIndexOfAnonEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "anonEdit");
          final int _cursorIndexOfDownloadLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLimit");
          final int _cursorIndexOfDownloadNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadNotify");
          final int _cursorIndexOfLoginRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "loginRequired");
          final int _cursorIndexOfTimesDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "timesDownloaded");
          final int _cursorIndexOfTimesViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "timesViewed");
          final int _cursorIndexOfUploadNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadNotify");
          final int _cursorIndexOfGeneralUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "generalUrl");
          final int _cursorIndexOfSubscribers = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribers");
          final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "file_hash");
          final int _cursorIndexOfFileIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "file_isLocked");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfFileIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "file_isDeleted");
          final int _cursorIndexOfFileRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_revisionId");
          final int _cursorIndexOfFileRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_rootId");
          final int _cursorIndexOfFileSizeFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "file_sizeFormatted");
          final int _cursorIndexOfFileCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "file_created");
          final int _cursorIndexOfFileModified = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modified");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
          final int _cursorIndexOfFolderHash = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_hash");
          final int _cursorIndexOfFolderIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_isLocked");
          final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_path");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_name");
          final int _cursorIndexOfFolderType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_type");
          final int _cursorIndexOfFolderIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_isDeleted");
          final int _cursorIndexOfFolderRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_rootId");
          final ShareLink _result;
          // Only the first row is read, since rows are selected by id. An empty cursor falls
          // through to the null result.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpCreated;
            _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            final String _tmpExpires;
            _tmpExpires = _cursor.getString(_cursorIndexOfExpires);
            final boolean _tmpIsShareLinkReceived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsShareLinkReceived);
            _tmpIsShareLinkReceived = _tmp != 0;
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final int _tmpMaxPage;
            _tmpMaxPage = _cursor.getInt(_cursorIndexOfMaxPage);
            final int _tmpIndexInResponse;
            _tmpIndexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
            final long _tmpRootId;
            _tmpRootId = _cursor.getLong(_cursorIndexOfRootId);
            final long _tmpCreatorId;
            _tmpCreatorId = _cursor.getLong(_cursorIndexOfCreatorId);
            final String _tmpCreatorName;
            _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
            final boolean _tmpAnonEdit;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAnonEdit);
            _tmpAnonEdit = _tmp_1 != 0;
            final Integer _tmpDownloadLimit;
            // Same NULL check as the paged reader, so a cleared download limit reads back as null.
            if (_cursor.isNull(_cursorIndexOfDownloadLimit)) {
              _tmpDownloadLimit = null;
            } else {
              _tmpDownloadLimit = _cursor.getInt(_cursorIndexOfDownloadLimit);
            }
            final boolean _tmpDownloadNotify;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDownloadNotify);
            _tmpDownloadNotify = _tmp_2 != 0;
            final boolean _tmpLoginRequired;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoginRequired);
            _tmpLoginRequired = _tmp_3 != 0;
            final int _tmpTimesDownloaded;
            _tmpTimesDownloaded = _cursor.getInt(_cursorIndexOfTimesDownloaded);
            final int _tmpTimesViewed;
            _tmpTimesViewed = _cursor.getInt(_cursorIndexOfTimesViewed);
            final boolean _tmpUploadNotify;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfUploadNotify);
            _tmpUploadNotify = _tmp_4 != 0;
            final String _tmpGeneralUrl;
            _tmpGeneralUrl = _cursor.getString(_cursorIndexOfGeneralUrl);
            final SubscriberEntity[] _tmpSubscribers;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfSubscribers);
            _tmpSubscribers = __subscribersTypeConverter.toSubscribersList(_tmp_5);
            final FileDao _tmpFile;
            // The file is rebuilt as null only when every file column is NULL, the state that
            // binding a null file produces.
            if (_cursor.isNull(_cursorIndexOfFileId) && _cursor.isNull(_cursorIndexOfFileHash) && _cursor.isNull(_cursorIndexOfFileIsLocked) && _cursor.isNull(_cursorIndexOfFilePath) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfFileType) && _cursor.isNull(_cursorIndexOfFileIsDeleted) && _cursor.isNull(_cursorIndexOfFileRevisionId) && _cursor.isNull(_cursorIndexOfFileRootId) && _cursor.isNull(_cursorIndexOfFileSizeFormatted) && _cursor.isNull(_cursorIndexOfFileCreated) && _cursor.isNull(_cursorIndexOfFileModified) && _cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFile = null;
            } else {
              final long _tmpId_1;
              _tmpId_1 = _cursor.getLong(_cursorIndexOfFileId);
              final String _tmpHash_1;
              _tmpHash_1 = _cursor.getString(_cursorIndexOfFileHash);
              final boolean _tmpIsLocked;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfFileIsLocked);
              _tmpIsLocked = _tmp_6 != 0;
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfFilePath);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfFileName);
              final String _tmpType_1;
              _tmpType_1 = _cursor.getString(_cursorIndexOfFileType);
              final boolean _tmpIsDeleted;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfFileIsDeleted);
              _tmpIsDeleted = _tmp_7 != 0;
              final int _tmpRevisionId;
              _tmpRevisionId = _cursor.getInt(_cursorIndexOfFileRevisionId);
              final long _tmpRootId_1;
              _tmpRootId_1 = _cursor.getLong(_cursorIndexOfFileRootId);
              final String _tmpSizeFormatted;
              _tmpSizeFormatted = _cursor.getString(_cursorIndexOfFileSizeFormatted);
              final String _tmpCreated_1;
              _tmpCreated_1 = _cursor.getString(_cursorIndexOfFileCreated);
              final String _tmpModified;
              _tmpModified = _cursor.getString(_cursorIndexOfFileModified);
              final long _tmpSize;
              _tmpSize = _cursor.getLong(_cursorIndexOfFileSize);
              _tmpFile = new FileDao(_tmpId_1,_tmpHash_1,_tmpIsLocked,_tmpPath,_tmpName,_tmpType_1,_tmpIsDeleted,_tmpRevisionId,_tmpRootId_1,_tmpSizeFormatted,_tmpCreated_1,_tmpModified,_tmpSize);
            }
            final Folder _tmpFolder;
            // The folder follows the same rule over its eight columns.
            if (_cursor.isNull(_cursorIndexOfFolderId) && _cursor.isNull(_cursorIndexOfFolderHash) && _cursor.isNull(_cursorIndexOfFolderIsLocked) && _cursor.isNull(_cursorIndexOfFolderPath) && _cursor.isNull(_cursorIndexOfFolderName) && _cursor.isNull(_cursorIndexOfFolderType) && _cursor.isNull(_cursorIndexOfFolderIsDeleted) && _cursor.isNull(_cursorIndexOfFolderRootId)) {
              _tmpFolder = null;
            } else {
              final long _tmpId_2;
              _tmpId_2 = _cursor.getLong(_cursorIndexOfFolderId);
              final String _tmpHash_2;
              _tmpHash_2 = _cursor.getString(_cursorIndexOfFolderHash);
              final boolean _tmpIsLocked_1;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfFolderIsLocked);
              _tmpIsLocked_1 = _tmp_8 != 0;
              final String _tmpPath_1;
              _tmpPath_1 = _cursor.getString(_cursorIndexOfFolderPath);
              final String _tmpName_1;
              _tmpName_1 = _cursor.getString(_cursorIndexOfFolderName);
              final String _tmpType_2;
              _tmpType_2 = _cursor.getString(_cursorIndexOfFolderType);
              final boolean _tmpIsDeleted_1;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfFolderIsDeleted);
              _tmpIsDeleted_1 = _tmp_9 != 0;
              final long _tmpRootId_2;
              _tmpRootId_2 = _cursor.getLong(_cursorIndexOfFolderRootId);
              _tmpFolder = new Folder(_tmpId_2,_tmpHash_2,_tmpIsLocked_1,_tmpPath_1,_tmpName_1,_tmpType_2,_tmpIsDeleted_1,_tmpRootId_2);
            }
            _result = new ShareLink(_tmpId,_tmpHash,_tmpType,_tmpCreated,_tmpExpires,_tmpIsShareLinkReceived,_tmpPage,_tmpMaxPage,_tmpIndexInResponse,_tmpRootId,_tmpCreatorId,_tmpCreatorName,_tmpAnonEdit,_tmpDownloadLimit,_tmpDownloadNotify,_tmpLoginRequired,_tmpTimesDownloaded,_tmpTimesViewed,_tmpUploadNotify,_tmpGeneralUrl,_tmpFile,_tmpFolder,_tmpSubscribers);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a column lookup throws, while the
          // statement stays bound for later reruns.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getNextIndex(final boolean isLinksReceived) {
    // For stored indices 0, 1 and 4 this yields 5, since it uses the maximum rather than the
    // count. With no matching rows MAX is NULL, so the sum is NULL as well.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM share_links WHERE isShareLinkReceived = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isLinksReceived ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Unlike the LiveData reader, this query runs synchronously on the calling thread, after its
    // argument is bound.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always returns one row, so the first row is read. When the
      // sum is NULL, Android's SQLite cursor getInt returns 0 for it, making the first index 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the one-shot statement are released in finally, because nothing
      // outlives this call.
      _statement.release();
    }
  }
}
