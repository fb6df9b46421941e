/*
 * Declares the app's Room database: the file name used to open and delete it, the one DAO
 * accessor, and the names of its four tables.
 */
package com.evtario.syncedtool.roomdb;

import android.content.Context;

import androidx.room.RoomDatabase;

import com.evtario.syncedtool.roomdb.dao.MyFilesDao;

public abstract class SyncedToolDB extends RoomDatabase {

    public static final String DB_NAME = "syncedtool.db";

    public void deleteDatabase(Context context) {
        context.deleteDatabase(DB_NAME);
    }

    public abstract MyFilesDao myFilesDao();

    public interface Tables {
        String METADATA = "metadata";
        String UPLOAD_METADATA = "upload_metadata";
        String AUTO_BACKUP = "auto_backup";
        String SEARCH_SUGGEST = "search_suggest";
    }
}
