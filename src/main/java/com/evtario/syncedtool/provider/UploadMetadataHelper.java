/*
 * Wraps calls to the upload_metadata content URI for callers that hold a Context. getClient
 * acquires a ContentProviderClient on first use and keeps it in mClient until release drops it, so
 * one helper reuses a single client across calls. Every remote call catches RemoteException, logs
 * it and returns a neutral value: a null cursor, 0 rows or id 0. The many update and delete
 * overloads build a filter or a small ContentValues set and pass it to the two general methods.
 */
package com.evtario.syncedtool.provider;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.format.Time;
import android.util.Log;

public class UploadMetadataHelper {

    public static final String TAG = "UploadMetadataHelper";

    private Context mContext = null;
    private ContentProviderClient mClient = null;



    public UploadMetadataHelper(Context ctx) {
        mContext = ctx;
    }

    public Cursor find(String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = getClient().query(SyncedToolContract.UploadMetadata.CONTENT_URI, projection,
                    selection, args, sortOrder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        return cursor;
    }

    /**
     * Returns the whole result cursor already moved to its first row, or null when nothing
     * matched; the caller must close a cursor that is returned.
     */
    public Cursor first(String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = find(projection, selection, args, sortOrder);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                return cursor;
            }
            cursor.close();
        }
        return null;
    }


    public Cursor get(long uploadId) {
        return first(SyncedToolContract.UploadMetadata.Query.PROJECTION, "_id = ?",
                new String[]{Long.toString(uploadId)}, null);
    }

    public Cursor get(String baseName, String parentPath, String sourceUri){
        return first(SyncedToolContract.UploadMetadata.Query.PROJECTION,
                "base_name=? AND parent_path=? AND uri=?",
                new String[]{baseName, parentPath, sourceUri}, null);
    }

    /**
     * Matches rows whose status equals the toString text of ERROR, CANCELED or PENDING; the
     * returned cursor holds every such row and is positioned on the first.
     */
    public Cursor getItemsForRetryAll() {
        return first(SyncedToolContract.UploadMetadata.Query.PROJECTION,
                "status=? OR status=? OR status=?",
                new String[]{SyncedToolContract.UploadMetadata.Status.ERROR.toString(),
                        SyncedToolContract.UploadMetadata.Status.CANCELED.toString(),
                        SyncedToolContract.UploadMetadata.Status.PENDING.toString()}, null);
    }

    public int update(ContentValues values, String selection, String[] args) {
        int rowsUpdated = 0;
        try {
            rowsUpdated = getClient().update(SyncedToolContract.UploadMetadata.CONTENT_URI,
                    values, selection, args);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        return rowsUpdated;
    }


    /**
     * Targets one row by _id and returns the updated count, which is 0 when the row is missing or
     * the call failed.
     */
    public int update(long uploadId, ContentValues values) {
        return update(values, "_id = ?", new String[]{Long.toString(uploadId)});
    }

    public int updateStatus(long id, String status, String message) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("message", message);
        return update(id, values);
    }

    public int updateFilesize(long id, long size) {
        ContentValues values = new ContentValues();
        values.put("file_size", size);
        return update(id, values);
    }

    public int updateCreated(long id, Time time) {
        ContentValues values = new ContentValues();
        // Stored as text with no zone suffix; updateCreated(long) passes a UTC time, so values
        // written through it are in UTC.
        values.put("created", time.format("%Y-%m-%dT%H:%M:%S"));
        return update(id, values);
    }

    public int updateCreated(long id) {
        Time time = new Time(Time.TIMEZONE_UTC);
        time.setToNow();
        return updateCreated(id, time);
    }

    public int updateProgress(long id, int progress) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        return update(id, values);
    }


    public long insert(ContentValues values) {

        try {
            Uri uri = getClient().insert(SyncedToolContract.UploadMetadata.CONTENT_URI, values);
            if(uri != null) {
                return SyncedToolContract.UploadMetadata.getUploadMetadataId(uri);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }

        // A result of 0 means either the provider returned no URI or the remote call failed.
        return 0;
    }

    public int delete(String selection, String[] args) {

        int rowsDeleted = 0;
        try {
            rowsDeleted = getClient().delete(SyncedToolContract.UploadMetadata.CONTENT_URI, selection, args);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        return rowsDeleted;
    }

    public int delete(long id) {
        return delete("_id = ?", new String[]{Long.toString(id)});
    }

    public int delete(SyncedToolContract.UploadMetadata.Status status) {
        return delete("status = ?", new String[]{status.toString()});
    }

    /**
     * A null selection removes every upload_metadata row.
     */
    public int clear() {
        return delete(null, null);
    }


    /**
     * Returns false when no client was ever acquired; after a release, getClient acquires a fresh
     * client the next time it is needed.
     */
    public boolean release() {
        if (mClient != null) {
            boolean released = mClient.release();
            mClient = null;
            return released;
        }
        return false;
    }

    private ContentProviderClient getClient() {
        if (mClient == null) {
            mClient = mContext.getContentResolver().acquireContentProviderClient(SyncedToolContract.CONTENT_AUTHORITY);
        }
        return mClient;
    }
}
