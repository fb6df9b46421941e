/*
 * Wraps the metadata table of the app's content provider in typed queries, updates, inserts and
 * deletes, all sent to Metadata.CONTENT_URI through one lazily acquired ContentProviderClient.
 * Reads go through find, which first narrows to either a cursor already on its first row or null.
 * The get, getParent and getParentId methods build on first, and hasImplicitLock and
 * generateUniqueName loop over those lookups. Each cursor handed back belongs to the caller, who
 * must close it, and the client stays held until release, after which the next call acquires a new
 * one. A RemoteException is logged and turned into null, 0 or -1 instead of being thrown.
 */
package com.evtario.syncedtool.provider;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.evtario.syncedtool.provider.SyncedToolContract.Metadata;
import com.evtario.syncedtool.util.FileUtils;

public class MetadataHelper {

    public static final String TAG = "MetadataHelper";

    private Context mContext = null;
    /**
     * Held between calls so repeated queries reuse one client; getClient fills it and release
     * clears it.
     */
    private ContentProviderClient mClient = null;


    /**
     * Only stores the context; no provider client is acquired until the first query or update.
     */
    public MetadataHelper(Context context) {
        mContext = context;
    }


    /**
     * Returns the provider's cursor, still before its first row, or null when the provider call
     * throws RemoteException; the caller owns and closes it.
     */
    public Cursor find(final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = getClient().query(Metadata.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        return cursor;
    }

    /**
     * Turns an empty result into null so callers test only for null, and moves a non-empty cursor
     * onto its first row so column reads can follow at once.
     */
    public Cursor first(final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        Cursor cursor = find(projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            // An empty cursor is closed here, since null is returned and no caller could close it;
            // on a fresh cursor moveToNext lands on row 0.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
            } else {
                cursor.close();
                cursor = null;
            }
        }

        return cursor;
    }

    public Cursor get(final long metadataId) {
        return this.first(MetadataQuery.PROJECTION, Metadata.ID_SELECTION, new String[]{Long.toString(metadataId)}, null);
    }

    public Cursor get(final long rootId, final String path) {
        return this.first(MetadataQuery.PROJECTION, Metadata.PATH_SELECTION, new String[]{Long.toString(rootId), path}, null);
    }

    /**
     * is_dir is bound as "1" or "0" to match the integer column, because selection arguments are
     * always strings.
     */
    public Cursor get(final long rootId, final long fid, final boolean is_dir) {
        return this.first(MetadataQuery.PROJECTION, Metadata.UNIQUE_FID_SELECTION, new String[]{Long.toString(rootId), Long.toString(fid), is_dir ? "1" : "0"}, null);
    }

    /**
     * ROOT_SELECTION has no placeholder, so the combined selection takes only the one rootId
     * argument.
     */
    public Cursor getRoot(final long rootId) {
        return this.first(MetadataQuery.PROJECTION, Metadata.ROOT_SELECTION + " AND " + Metadata.ROOT_ID_SELECTION, new String[]{Long.toString(rootId)}, null);
    }

    public String getHash(final long rootId, final String path) {
        String hash = null;
        // Deleted rows are skipped by binding "0" to IS_DELETED_SELECTION, the third placeholder
        // after root id and path.
        Cursor cursor = first(new String[]{Metadata.HASH}, Metadata.PATH_SELECTION + " AND " + Metadata.IS_DELETED_SELECTION, new String[]{Long.toString(rootId), path, "0"}, null);
        if (cursor != null) {
            hash = cursor.getString(0);
            cursor.close();
        }
        return hash;
    }

    /**
     * DESCENDANT_SELECTION matches parent_path by prefix, so rows at any depth below parentPath
     * come back, ordered by root id then path; unlike cursors from first, this one is not moved.
     */
    public Cursor getDescendants(final long rootId, final String parentPath) {
        return find(MetadataQuery.PROJECTION, Metadata.DESCENDANT_SELECTION, new String[]{Long.toString(rootId), parentPath}, Metadata.PATH_SORT);
    }

    /**
     * Looks up the row, reads its root id and parent path, then resolves the parent by path in the
     * same root; returns null for a missing row or an empty parent path.
     */
    public Cursor getParent(final long metadataId) {
        Cursor cursor = get(metadataId);
        if (cursor != null) {
            long rootId = cursor.getLong(MetadataQuery.ROOT_ID);
            String parentPath = cursor.getString(MetadataQuery.PARENT_PATH);
            // Closed before the second lookup so only the parent cursor is left for the caller.
            cursor.close();

            if (!TextUtils.isEmpty(parentPath)) {
                return get(rootId, parentPath);
            }
        }
        return null;
    }

    public Cursor getParent(final long rootId, final String path) {
        Cursor cursor = get(rootId, path);
        if (cursor != null) {
            String parent_path = cursor.getString(MetadataQuery.PARENT_PATH);
            cursor.close();

            if (!TextUtils.isEmpty(parent_path)) {
                return get(rootId, parent_path);
            }
        }
        return null;
    }

    /**
     * Returns the parent's _ID, or 0 when the row is missing, its parent path is empty or "/", or
     * no row exists at that parent path.
     */
    public long getParentId(final long metadataId) {
        Cursor cursor = get(metadataId);
        if (cursor != null) {
            long rootId = cursor.getLong(MetadataQuery.ROOT_ID);
            String parentPath = cursor.getString(MetadataQuery.PARENT_PATH);
            cursor.close();

            if (!TextUtils.isEmpty(parentPath) && !parentPath.equals("/")) {
                cursor = get(rootId, parentPath);
                if (cursor != null) {
                    long parentId = cursor.getLong(MetadataQuery._ID);
                    cursor.close();
                    return parentId;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the FID column of the parent row, not its _ID, or 0 when no parent row is found;
     * getFolderId below likewise yields FID for the row at the given path.
     */
    public long getParentId(final long rootId, final String path) {
        Cursor cursor = getParent(rootId, path);
        if (cursor != null) {
            long parentId = cursor.getLong(MetadataQuery.FID);
            cursor.close();
            return parentId;
        }
        return 0;
    }

    public long getFolderId(final long rootId, final String path) {
        Cursor folderCursor = get(rootId, path);
        if (folderCursor != null) {
            long folderId = folderCursor.getLong(MetadataQuery.FID);
            folderCursor.close();
            return folderId;
        }
        return 0;
    }

    public Cursor getPinned() {
        return find(MetadataQuery.PROJECTION, Metadata.PINNED_SELECTION, null, null);
    }

    public Cursor getCached() {
        return find(MetadataQuery.PROJECTION, Metadata.ALL_CACHED_SELECTION, null, null);
    }

    /**
     * Only cached, unpinned rows, least recent last access first, so a caller walking the cursor
     * meets the oldest cache entries first.
     */
    public Cursor getCachedAging() {
        return find(MetadataQuery.PROJECTION, Metadata.CACHED_SELECTION, null, Metadata.CACHED_AGING_SORT);
    }

    /**
     * Sums file_size over cached, unpinned rows as one aggregate row; -1 comes back only when
     * first yields no cursor.
     */
    public long getCacheUsage() {
        long size = -1;
        Cursor cursor = first(new String[]{Metadata.SUM_FILE_SIZE}, Metadata.CACHED_SELECTION, null, null);
        if (cursor != null) {
            size = cursor.getLong(0);
            cursor.close();
        }
        return size;
    }

    public boolean exists(final long rootId, final String path) {
        boolean exists = false;
        Cursor cursor = get(rootId, path);
        if (cursor != null) {
            cursor.close();
            exists = true;
        }
        return exists;
    }

    /**
     * Walks up the ancestors one parent at a time and returns true at the first one whose
     * is_locked is positive; the row's own lock is not checked, and the walk ends with false once
     * getParent finds no further parent.
     */
    public boolean hasImplicitLock(final long metadataId) {
        Cursor parent = getParent(metadataId);

        while (parent != null) {
            // The id is read before close because the next step up needs it after this cursor is
            // gone.
            long parentId = parent.getLong(MetadataQuery._ID);
            boolean isLocked = parent.getInt(MetadataQuery.IS_LOCKED) > 0;
            parent.close();
            if (isLocked) {
                return true;
            } else {
                parent = getParent(parentId);
            }
        }
        return false;
    }

    /**
     * Returns the number of rows changed, or 0 when the provider call throws.
     */
    public int update(final ContentValues values, final String selection, final String[] selectionArgs) {
        try {
            return getClient().update(Metadata.CONTENT_URI, values, selection, selectionArgs);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        return 0;
    }

    public int update(final long metadataId, final ContentValues values) {
        return update(values, Metadata.ID_SELECTION, new String[]{Long.toString(metadataId)});
    }

    public int updateCached(final long metadataId, final String cachePath) {
        final ContentValues values = new ContentValues();
        values.put(Metadata.CACHED, cachePath);
        return update(metadataId, values);
    }

    public int updateHash(final long metadataId, final String hash) {
        final ContentValues values = new ContentValues();
        values.put(Metadata.HASH, hash);
        return update(metadataId, values);
    }

    public int updatePinned(final long metadataId, final boolean pinned) {
        final ContentValues values = new ContentValues();
        values.put(Metadata.PINNED, pinned ? 1 : 0);
        return update(metadataId, values);
    }

    /**
     * The fixed-width year-month-day T hour:minute:second text matches the strftime format in
     * RECENT_SELECTION, so plain string comparison there orders times correctly.
     */
    public int updateLastAccess(final long metadataId, final Time time) {
        final ContentValues values = new ContentValues();
        values.put(Metadata.LAST_ACCESS, time.format("%Y-%m-%dT%H:%M:%S"));
        return update(metadataId, values);
    }

    public int updateLastAccess(final long metadataId) {
        // UTC is used so stored times line up with SQLite's 'now', which is also UTC.
        Time now = new Time(Time.TIMEZONE_UTC);
        now.set(System.currentTimeMillis());

        return updateLastAccess(metadataId, now);
    }

    public int updateIsDeleted(final long metadataId, final boolean is_deleted) {
        final ContentValues values = new ContentValues();
        values.put(Metadata.IS_DELETED, is_deleted ? 1 : 0);
        return update(metadataId, values);
    }

    /**
     * No selection is passed, so the update reaches the provider with no row filter and sets hash
     * to the empty string.
     */
    public int clearHash() {
        final ContentValues values = new ContentValues();
        values.put(Metadata.HASH, "");
        return update(values, null, null);
    }

    /**
     * Returns the new row id parsed from segment 1 of the URI the provider returns, or 0 when that
     * URI is null or the call throws.
     */
    public int insert(final ContentValues values) {
        try {
            final Uri metadataUri = getClient().insert(Metadata.CONTENT_URI, values);
            if (metadataUri != null) {
                return Metadata.getMetadataId(metadataUri);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        return 0;
    }

    public int delete(final String selection, final String[] selectionArgs) {
        try {
            return getClient().delete(Metadata.CONTENT_URI, selection, selectionArgs);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: ", e);
        }
        return 0;
    }

    public int delete(final long metadataId) {
        return delete(Metadata.ID_SELECTION, new String[]{Long.toString(metadataId)});
    }

    /**
     * Removes rows whose active column equals "0".
     */
    public int deleteInactive() {
        return delete(Metadata.ACTIVE_SELECTION, new String[]{"0"});
    }

    /**
     * Tries baseName first, then FileUtils.appendIndex(baseName, 0, "_"), then index 1 and so on,
     * until no row exists at the joined path; each try starts from the original baseName, not from
     * the previous candidate.
     */
    public String generateUniqueName(final long rootId, final String parentPath, final String baseName) {
        int index = 0;
        String newBaseName = baseName;

        // A slash is inserted only when parentPath lacks a trailing one: "/docs" with "a.txt"
        // checks "/docs/a.txt", and "/" with "a.txt" checks "/a.txt".
        while (exists(rootId, parentPath + (parentPath.endsWith("/") ? "" : "/") + newBaseName)) {
            newBaseName = FileUtils.appendIndex(baseName, index, "_");
            index++;
        }

        return newBaseName;
    }

    /**
     * Release the content provider client when we're done with it.
     */
    public boolean release() {
        // Returns the client's own release result, or false when no client is held; clearing the
        // field makes the next getClient acquire afresh.
        if (mClient != null) {
            boolean ret = mClient.release();
            mClient = null;
            return ret;
        }
        return false;
    }

    private ContentProviderClient getClient() {
        // Acquired on first use for the contract's authority and kept until release.
        if (mClient == null) {
            mClient = mContext.getContentResolver().acquireContentProviderClient(SyncedToolContract.CONTENT_AUTHORITY);
        }
        return mClient;
    }



    /**
     * Column indexes into PROJECTION; each constant must equal its column's position in the array,
     * so adding or reordering a column means changing both together.
     */
    public interface MetadataQuery {
        int _ID = 0;
        int FID = 1;
        int PATH = 2;
        int BASE_NAME = 3;
        int PARENT_PATH = 4;
        int IS_DIR = 5;
        int ROOT_ID = 6;
        int FILE_SIZE = 7;
        int CREATED = 8;
        int MODIFIED = 9;
        int HASH = 10;
        int PINNED = 11;
        int CACHED = 12;
        int LAST_ACCESS = 13;
        int IS_ROOT = 14;
        int ROOT_TYPE = 15;
        int IS_DELETED = 16;
        int IS_LOCKED = 17;
        String[] PROJECTION = {
                Metadata._ID,
                Metadata.FID,
                Metadata.PATH,
                Metadata.BASE_NAME,
                Metadata.PARENT_PATH,
                Metadata.IS_DIR,
                Metadata.ROOT_ID,
                Metadata.FILE_SIZE,
                Metadata.CREATED,
                Metadata.MODIFIED,
                Metadata.HASH,
                Metadata.PINNED,
                Metadata.CACHED,
                Metadata.LAST_ACCESS,
                Metadata.IS_ROOT,
                Metadata.ROOT_TYPE,
                Metadata.IS_DELETED,
                Metadata.IS_LOCKED
        };
    }

}
