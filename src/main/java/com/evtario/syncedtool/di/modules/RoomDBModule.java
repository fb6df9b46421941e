/*
 * Opens and upgrades the Room database file syncedtool.db. A singleton SyncedToolDB is built from
 * the Context that ContextModule supplies, with four chained schema migrations that carry an
 * existing file from version 30 up to 34. The steps run one after another, so a file at 31 goes
 * through 31 to 32, 32 to 33 and 33 to 34. Later steps copy columns by name, so each step must
 * keep the column names that the following steps read.
 */
package com.evtario.syncedtool.di.modules;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.evtario.syncedtool.roomdb.SyncedToolDB;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(includes = ContextModule.class)
public class RoomDBModule {

    /**
     * Adds the company, space-usage, type and formatted-size columns to metadata. Each NOT NULL
     * column gets DEFAULT 0 because SQLite refuses to add a NOT NULL column without a non-null
     * default; existing rows take 0 in the integer columns and NULL in the TEXT columns.
     */
    public static final Migration MIGRATION_30_31 = new Migration(30, 31) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE metadata ADD COLUMN company_id TEXT");
            database.execSQL("ALTER TABLE metadata ADD COLUMN revision_space_used INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE metadata ADD COLUMN revision_space_formatted TEXT");
            database.execSQL("ALTER TABLE metadata ADD COLUMN space_used INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE metadata ADD COLUMN space_used_formatted TEXT");
            database.execSQL("ALTER TABLE metadata ADD COLUMN type TEXT");
            database.execSQL("ALTER TABLE metadata ADD COLUMN file_size_formatted TEXT");
        }
    };

    /**
     * Adds two nullable TEXT columns to upload_metadata; existing uploads get NULL in both.
     */
    public static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE upload_metadata ADD COLUMN message TEXT");
            database.execSQL("ALTER TABLE upload_metadata ADD COLUMN staging_path TEXT");
        }
    };

    /**
     * Adds paging fields to metadata; existing rows start with page, maxPage and indexInResponse
     * all set to 0.
     */
    public static final Migration MIGRATION_32_33 = new Migration(32, 33) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE metadata ADD COLUMN page INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE metadata ADD COLUMN maxPage INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE metadata ADD COLUMN indexInResponse INTEGER NOT NULL DEFAULT 0");
        }
    };


    /**
     * Rebuilds both tables instead of altering them, because SQLite's ALTER TABLE cannot change a
     * column's constraints or defaults. The new definition is created under a temporary name,
     * filled from the old table, then swapped in.
     */
    public static final Migration MIGRATION_33_34 = new Migration(33, 34) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // ── metadata table ────────────────────────────────────────────────────
            db.execSQL("CREATE TABLE metadata_tmp (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "fid INTEGER NOT NULL DEFAULT 0, " +
                    "path TEXT NOT NULL, " +
                    "base_name TEXT, " +
                    "extension TEXT, " +
                    "parent_path TEXT, " +
                    "is_dir INTEGER NOT NULL DEFAULT 0, " +
                    "root_id TEXT, " +
                    "revision_id INTEGER NOT NULL DEFAULT 0, " +
                    "file_size INTEGER NOT NULL DEFAULT 0, " +
                    "created TEXT, " +
                    "modified TEXT, " +
                    "hash TEXT, " +
                    "pinned INTEGER NOT NULL DEFAULT 0, " +
                    "cached TEXT, " +
                    "last_access TEXT, " +
                    "active INTEGER NOT NULL DEFAULT 1, " +
                    "is_root INTEGER NOT NULL DEFAULT 0, " +
                    "root_type TEXT, " +
                    "is_deleted INTEGER NOT NULL DEFAULT 0, " +
                    "is_locked INTEGER NOT NULL DEFAULT 0, " +
                    "company_id TEXT, " +
                    "revision_space_used INTEGER NOT NULL DEFAULT 0, " +
                    "revision_space_formatted TEXT, " +
                    "space_used INTEGER NOT NULL DEFAULT 0, " +
                    "space_used_formatted TEXT, " +
                    "type TEXT, " +
                    "file_size_formatted TEXT, " +
                    "page INTEGER NOT NULL DEFAULT 0, " +
                    "maxPage INTEGER NOT NULL DEFAULT 0, " +
                    "indexInResponse INTEGER NOT NULL DEFAULT 0" +
                    ")");
            // INSERT without a column list fills metadata_tmp by position, so the SELECT order
            // must match the CREATE order column for column. A row whose path is NULL breaks the
            // NOT NULL rule and fails the statement. _id values are copied, so row ids stay the
            // same.
            db.execSQL("INSERT INTO metadata_tmp SELECT " +
                    "_id, fid, path, base_name, extension, parent_path, is_dir, root_id, " +
                    "revision_id, file_size, created, modified, hash, pinned, cached, last_access, " +
                    "active, is_root, root_type, is_deleted, is_locked, company_id, " +
                    "revision_space_used, revision_space_formatted, space_used, space_used_formatted, " +
                    "type, file_size_formatted, page, maxPage, indexInResponse " +
                    "FROM metadata");
            // The old table is dropped before the rename because metadata_tmp cannot take the name
            // metadata while that table still exists.
            db.execSQL("DROP TABLE metadata");
            db.execSQL("ALTER TABLE metadata_tmp RENAME TO metadata");

            // ── upload_metadata table ─────────────────────────────────────────────
            db.execSQL("CREATE TABLE upload_metadata_tmp (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "uri TEXT NOT NULL, " +
                    "root_id TEXT NOT NULL, " +
                    "parent_path TEXT, " +
                    "base_name TEXT, " +
                    "extension TEXT, " +
                    "file_size INTEGER NOT NULL DEFAULT 0, " +
                    "created TEXT NOT NULL, " +
                    "status TEXT, " +
                    "progress INTEGER NOT NULL DEFAULT 0, " +
                    "metadata_id INTEGER, " +
                    "message TEXT, " +
                    "staging_path TEXT" +
                    ")");
            // Same positional copy as above: the select lists the thirteen columns in the order of
            // upload_metadata_tmp, and a row with a NULL uri, root_id or created fails the NOT
            // NULL rules.
            db.execSQL("INSERT INTO upload_metadata_tmp SELECT " +
                    "_id, uri, root_id, parent_path, base_name, extension, " +
                    "file_size, created, status, progress, metadata_id, message, staging_path " +
                    "FROM upload_metadata");
            db.execSQL("DROP TABLE upload_metadata");
            db.execSQL("ALTER TABLE upload_metadata_tmp RENAME TO upload_metadata");
        }
    };

    @Provides
    @Singleton
    SyncedToolDB syncedToolRoomDb(Context context) {
        // The singleton scope marks one database object for the graph. All four migrations are
        // registered in one call, and none starts below version 30.
        return Room.databaseBuilder(context,
                        SyncedToolDB.class, "syncedtool.db")
                .addMigrations(MIGRATION_30_31, MIGRATION_31_32, MIGRATION_32_33, MIGRATION_33_34)
                .build();
    }

}
