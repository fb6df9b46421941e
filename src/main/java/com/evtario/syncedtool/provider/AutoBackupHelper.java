package com.evtario.syncedtool.provider;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.evtario.syncedtool.provider.SyncedToolContract.AutoBackup;

/**
 * Thin client for the auto_backup table of the content provider: one row per source file seen by
 * the auto backup, whose status is 1 once uploaded, -1 when the upload was refused and 0 while it
 * is still to be tried. A RemoteException is logged and turned into null or 0.
 */
public class AutoBackupHelper {

    public static final String TAG = "AutoBackupHelper";

    private Context mContext = null;
    private ContentProviderClient mClient = null;


    public AutoBackupHelper(Context context) {
        mContext = context;
    }

    /**
     * The row of a source path in AutoBackup.Query.PROJECTION order, moved to its first row, or
     * null when there is none. The caller closes a non-null cursor.
     */
    public Cursor get(String sourcePath) {
        Cursor cursor = null;
        try {
            cursor = getClient().query(AutoBackup.CONTENT_URI, AutoBackup.Query.PROJECTION,
                    AutoBackup.SOURCE_PATH_SELECTION, new String[]{sourcePath}, null);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * Returns the new row id, or 0 on failure.
     */
    public long insert(ContentValues values) {
        try {
            Uri uri = getClient().insert(AutoBackup.CONTENT_URI, values);
            if (uri != null) {
                return AutoBackup.getAutoBackupId(uri);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        return 0;
    }

    public int update(ContentValues values, String selection, String[] args) {
        try {
            return getClient().update(AutoBackup.CONTENT_URI, values, selection, args);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        return 0;
    }

    public int update(long id, ContentValues values) {
        return update(values, AutoBackup.ID_SELECTION, new String[]{Long.toString(id)});
    }

    public int updateStatus(String sourcePath, int status) {
        ContentValues values = new ContentValues();
        values.put(AutoBackup.STATUS, status);
        return update(values, AutoBackup.SOURCE_PATH_SELECTION, new String[]{sourcePath});
    }

    /**
     * Returns false if no client is held. The next call acquires a new one.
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
