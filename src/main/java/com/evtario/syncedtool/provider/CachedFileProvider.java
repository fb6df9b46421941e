/*
 * Serves files from LogcatHelper's log directory to other apps by file name. getFile maps a URI to
 * a file in that directory, openFile hands out a descriptor, and query reports name and size for
 * OpenableColumns. insert, delete and update change nothing.
 */
package com.evtario.syncedtool.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.evtario.syncedtool.util.logs.LogcatHelper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Read-only access to files in the log cache directory, as
 * content://com.evtario.syncedtool.provider.cache/&lt;file name&gt; (send-logs attachments).
 */
public class CachedFileProvider extends ContentProvider {
    /**
     * URIs handed to other apps for these files must use this authority.
     */
    public static final String AUTHORITY = "com.evtario.syncedtool.provider.cache";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Only the last path segment is used, so nothing outside the log directory is reachable.
     */
    private File getFile(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name != null) {
            // getName() drops any separators left after decoding; for example, a segment that
            // decodes to ../x becomes x.
            name = new File(name).getName();
        }
        return name == null ? null : new File(LogcatHelper.getLogDir(getContext()), name);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = getFile(uri);
        // Missing names and directories fail here, so only regular files are opened.
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        // The requested mode is ignored, so the descriptor is read-only even when "w" is asked
        // for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
        if (file == null || !file.isFile()) {
            return null;
        }
        if (projection == null) {
            // Without a projection, the cursor offers the two columns that OpenableColumns clients
            // read.
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        // Columns other than DISPLAY_NAME and SIZE stay null in the row; for example, projection
        // {_data, _size} gives {null, file length}.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every file is reported as text/plain, whatever its extension.
        return "text/plain";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
