/*
 * Exposes the app's Room database through a content provider: a static matcher turns each URI into
 * an integer code, and each operation builds a SelectionBuilder for one of the search_suggest,
 * metadata, auto_backup or upload_metadata tables from that code. query serves every matched code
 * except metadata/search, while update and delete share buildSimpleSelection to get the table and
 * any filter the URI implies. Inserts into metadata and auto_backup fall back to updating the
 * existing row when the plain insert fails. Completed inserts, updates and table deletes notify
 * observers of the URI they were given, and openFile resolves a URI to exactly one row whose _id
 * and path locate a local file.
 */
package com.evtario.syncedtool.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.roomdb.SyncedToolDB;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.SelectionBuilder;

import java.io.FileNotFoundException;

import javax.inject.Inject;

public class SyncedToolProvider extends ContentProvider {
    private static final String TAG = "SyncedToolProvider";


    /**
     * Open helper of the Room database, set in onCreate and fetched again after deleteDatabase
     * clears the tables; each operation asks it for a database handle instead of keeping one.
     */
    private SupportSQLiteOpenHelper mOpenHelper;

    /**
     * Match codes are grouped by hundreds per table: 1xx search suggestions, 2xx metadata
     * variants, 3xx auto backup, 4xx upload metadata.
     */
    private static final int SEARCH_SUGGEST = 100;
    private static final int METADATA = 200;
    private static final int METADATA_PINNED = 201;
    private static final int METADATA_PATH = 202;
    private static final int METADATA_SEARCH = 203;
    private static final int METADATA_ID = 204;
    private static final int AUTO_BACKUP = 300;
    private static final int UPLOAD_METADATA = 400;

    /**
     * Supplied by the application component in onCreate and null until then.
     */
    @Inject
    SyncedToolDB roomDB;

    @Inject
    AppExecutors appExecutors;



    /**
     * Built once when the class loads and shared by every instance.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = SyncedToolContract.CONTENT_AUTHORITY;
        matcher.addURI(authority, "search_suggest_query", SEARCH_SUGGEST);
        matcher.addURI(authority, "metadata", METADATA);
        matcher.addURI(authority, "metadata/pinned", METADATA_PINNED);
        matcher.addURI(authority, "metadata/path/*", METADATA_PATH);
        matcher.addURI(authority, "metadata/search/*", METADATA_SEARCH);
        matcher.addURI(authority, "metadata/*", METADATA_ID);
        matcher.addURI(authority, "auto_backup", AUTO_BACKUP);
        matcher.addURI(authority, "upload_metadata", UPLOAD_METADATA);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Injection has to run before the next line reads roomDB, because the field is null until
        // then.
        SyncedToolApplication.get(getContext()).getSyncedToolComponent().injectSyncedToolProvider(this);
        mOpenHelper = roomDB.getOpenHelper();
        // The database itself is opened on demand later, when getReadableDatabase or
        // getWritableDatabase is first called.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Collections (whole table, pinned rows, search) report a dir type and single-row URIs an
        // item type; the suggestion, auto_backup and upload_metadata codes have no type here and
        // throw just like an unknown URI.
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd.syncedtool.metadata";
            case METADATA_PINNED:
                return "vnd.android.cursor.dir/vnd.syncedtool.metadata";
            case METADATA_PATH:
                return "vnd.android.cursor.item/vnd.syncedtool.metadata";
            case METADATA_SEARCH:
                return "vnd.android.cursor.dir/vnd.syncedtool.metadata";
            case METADATA_ID:
                return "vnd.android.cursor.item/vnd.syncedtool.metadata";
            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final SupportSQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case SEARCH_SUGGEST: {
                final SelectionBuilder builder = new SelectionBuilder();
                // Prefix match on the typed text
                selectionArgs[0] = selectionArgs[0] + "%";
                builder.table("search_suggest");
                builder.where(selection, selectionArgs);
                // Registers SUGGEST_COLUMN_QUERY in the builder as mapped to
                // SUGGEST_COLUMN_TEXT_1, and the fixed projection below then asks for both.
                builder.map(
                        SearchManager.SUGGEST_COLUMN_QUERY,
                        SearchManager.SUGGEST_COLUMN_TEXT_1);
                // Optional row limit read from the search framework's query parameter; it is null
                // when the parameter is absent.
                String limit = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
                // The caller's projection is replaced, so the cursor always carries the three
                // columns the search UI reads.
                projection = new String[] {
                        BaseColumns._ID,
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_QUERY,
                };
                // The selection was already added through where, so none is passed here; rows are
                // sorted by suggestion text ignoring case, e.g. apple, Banana, cherry.
                cursor = builder.query(db, projection, null, null,
                        SearchManager.SUGGEST_COLUMN_TEXT_1 + " COLLATE NOCASE ASC", limit);
                break;
            }
            case METADATA: {
                cursor = new SelectionBuilder()
                        .table("metadata")
                        .where(selection, selectionArgs)
                        .query(db, projection, sortOrder);
                break;
            }
            case METADATA_PINNED: {
                // This filter is fixed, and any selection or arguments from the caller are
                // ignored.
                cursor = new SelectionBuilder()
                        .table("metadata")
                        .where("pinned = 1")
                        .query(db, projection, sortOrder);
                break;
            }
            case METADATA_PATH: {
                String path = SyncedToolContract.Metadata.getMetadataPath(uri);
                cursor = new SelectionBuilder()
                        .table("metadata")
                        .where("root_id = ? AND path = ?", path)
                        .query(db, projection, sortOrder);
                break;
            }
            case METADATA_SEARCH: {
                throw new UnsupportedOperationException("Uri not implemented: " + uri);
            }
            case METADATA_ID: {
                // The row id is taken from the URI by the contract helper and bound as a string
                // argument.
                long metadataId = SyncedToolContract.Metadata.getMetadataId(uri);
                cursor = new SelectionBuilder()
                        .table("metadata")
                        .where("_id = ?", Long.toString(metadataId))
                        .query(db, projection, sortOrder);
                break;
            }
            case AUTO_BACKUP:
                cursor = new SelectionBuilder()
                        .table("auto_backup")
                        .where(selection, selectionArgs)
                        .query(db, projection, sortOrder);
                break;
            case UPLOAD_METADATA:
                cursor = new SelectionBuilder()
                        .table("upload_metadata")
                        .where(selection, selectionArgs)
                        .query(db, projection, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return cursor;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SupportSQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentResolver resolver = null;
        if (getContext() != null) {
            resolver = getContext().getContentResolver();
        }
        long id = 0;
        switch (sUriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                // A suggestion insert is not checked for failure, and it returns the table URI
                // rather than a row URI.
                db.insert("search_suggest", SQLiteDatabase.CONFLICT_FAIL, values);
                if (resolver != null) resolver.notifyChange(uri, null, false);
                return SyncedToolContract.SearchSuggest.CONTENT_URI;
            case METADATA:
                // Starting at -1 sends both failure paths, a -1 result and an SQLException, into
                // the update branch below.
                id = -1;
                try {
                    id = db.insert("metadata", SQLiteDatabase.CONFLICT_FAIL, values);
                } catch (SQLException ignore) {
                    // ignore
                }
                // Row already exists: update it instead
                if(id == -1) {
                    SelectionBuilder selectionBuilder = new SelectionBuilder();
                    // Looks up the existing row by its root_id and path pair; the same builder,
                    // with this filter still set, is then reused for the update, so only the
                    // matched rows change.
                    Cursor cursor = selectionBuilder
                            .table("metadata")
                            .where("root_id = ? AND path = ?",
                                    values.getAsString("root_id"),
                                    values.getAsString("path"))
                            .query(db, new String[]{BaseColumns._ID}, null);
                    if(cursor != null && cursor.getCount() > 0){
                        cursor.moveToNext();
                        // Example: inserting root_id r and path /a when row 7 already holds them
                        // fails, finds id 7 here, overwrites that row with the new values and
                        // returns the metadata URI for 7.
                        id = cursor.getInt(0);
                        cursor.close();
                        selectionBuilder.update(db, values);
                    } else {
                        if (cursor != null) cursor.close();
                        // No row has that key, so the failure was not a duplicate; null is
                        // returned and no change is notified.
                        return null;
                    }
                }
                if (resolver != null) resolver.notifyChange(uri, null, false);
                return SyncedToolContract.Metadata.buildMetadataUri((int) id);
            case AUTO_BACKUP:
                id = -1;
                try {
                    id = db.insert("auto_backup", SQLiteDatabase.CONFLICT_FAIL, values);
                } catch (SQLException ignore ) {
                    // ignore
                }
                // Row already exists: update it instead
                if(id == -1) {
                    SelectionBuilder selectionBuilder = new SelectionBuilder();
                    // auto_backup rows are matched by source_path alone.
                    Cursor cursor = selectionBuilder
                            .table("auto_backup")
                            .where("source_path = ?",
                                    values.getAsString("source_path"))
                            .query(db, new String[]{BaseColumns._ID}, null);
                    if(cursor != null && cursor.getCount() > 0){
                        cursor.moveToNext();
                        id = cursor.getLong(0);
                        cursor.close();
                        selectionBuilder.update(db, values);
                    } else {
                        if (cursor != null) cursor.close();
                        return null;
                    }
                }
                if (resolver != null) resolver.notifyChange(uri, null, false);
                return SyncedToolContract.AutoBackup.buildAutoBackupUri(id);
            case UPLOAD_METADATA:
                // Not wrapped in a try, so a failed insert here is never turned into an update.
                id = db.insert("upload_metadata", SQLiteDatabase.CONFLICT_FAIL, values);
                if(resolver != null) resolver.notifyChange(uri, null, false);
                return SyncedToolContract.UploadMetadata.buildUploadMetadataUri(id);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentResolver resolver = null;
        if (getContext() != null) {
            resolver = getContext().getContentResolver();
        }
        final SupportSQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The URI supplies the table and, for path or id URIs, a fixed filter; the caller's
        // selection is added on top through where.
        int result = buildSimpleSelection(uri).where(selection, selectionArgs).update(db, values);
        if (resolver != null) {
            resolver.notifyChange(uri, null, false);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d(TAG, "delete(uri=" + uri + ")");
        ContentResolver resolver = null;
        if (getContext() != null) {
            resolver = getContext().getContentResolver();
        }
        // The bare authority URI wipes every table instead of deleting rows; it reports 1 no
        // matter how many rows went and sends no change notification.
        if (uri.equals(SyncedToolContract.BASE_CONTENT_URI)) {
            deleteDatabase();
            return 1;
        }
        final SupportSQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int result = buildSimpleSelection(uri).where(selection, selectionArgs).delete(db);
        if (resolver != null) {
            resolver.notifyChange(uri, null, false);
        }
        return result;
    }


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // This goes through the provider's own query, so only URIs that query accepts, such as a
        // metadata id URI, can be opened.
        Cursor cursor = query(uri, new String[] { "_id", "path" },
                null, null, null);
        String realPath = null;
        long docId = 0;
        int count = (cursor != null) ? cursor.getCount() : 0;
        // Exactly one row is required; both zero rows and several rows end in
        // FileNotFoundException after the cursor is closed.
        if (count == 1) {
            cursor.moveToFirst();
            docId = cursor.getLong(0);
            realPath = cursor.getString(1);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (count == 0) {
                throw new FileNotFoundException("No entry for " + uri);
            } else {
                throw new FileNotFoundException("Multiple items at " + uri);
            }
        }
        cursor.close();

        // FileUtils uses the row's _id and stored path to locate the local file, and the mode
        // string is converted into the flags ParcelFileDescriptor expects.
        return ParcelFileDescriptor.open(FileUtils.getLocalFile(getContext(), docId, realPath),
                FileUtils.modeToMode(mode));

    }

    /**
     * Pinned and search URIs are not handled here, so update and delete reject them as unknown.
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case SEARCH_SUGGEST: {
                return builder.table("search_suggest");
            }
            case METADATA: {
                return builder.table("metadata");
            }
            case METADATA_PATH: {
                String path = SyncedToolContract.Metadata.getMetadataPath(uri);
                return builder.table("metadata").where("root_id = ? AND path = ?", path);
            }
            case METADATA_ID: {
                long metadataId = SyncedToolContract.Metadata.getMetadataId(uri);
                return builder.table("metadata")
                        .where("_id = ?", Long.toString(metadataId));
            }
            case AUTO_BACKUP: {
                return builder.table("auto_backup");
            }
            case UPLOAD_METADATA: {
                return builder.table("upload_metadata");
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Empties every Room table rather than deleting the database file, then re-reads the open
     * helper for later calls.
     */
    private void deleteDatabase() {
        roomDB.clearAllTables();
        mOpenHelper = roomDB.getOpenHelper();
    }
}
