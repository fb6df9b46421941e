/*
 * Clears every unpinned cached file copy and reports the outcome both as a Toast on the main
 * thread and as a broadcast carrying a ClearCacheResult. doWork runs one clear pass and returns
 * success whatever the outcome. The pass first checks that external storage is mounted. It then
 * deletes unpinned local files row by row, blanks the cached column in one bulk update, clears
 * hashes and releases the helper.
 */
package com.evtario.syncedtool.workers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.util.FileUtils;

import javax.inject.Inject;

public class ClearCacheWorker extends Worker {
    public static final String ACTION_CLEAR_CACHE_COMPLETE = "com.evtario.syncedtool.CLEAR_CACHE_COMPLETE";
    public static final String ACTION_CLEAR_CACHE = "com.evtario.syncedtool.CLEAR_CACHE";
    public static String TAG = "ClearCacheWorker";

    @Inject
    AppExecutors executors;

    private Context context;

    public ClearCacheWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;

        // The application component fills executors here, before doWork can run; without it the
        // Toast step would have no executor to post to.
        SyncedToolApplication.get(getApplicationContext()).getSyncedToolComponent().injectClearCacheWorker(this);
    }


    @Override
    public Result doWork() {
        doActionClearCache();

        return Result.success();
    }

    private void doActionClearCache() {
        ClearCacheResult result = ClearCacheResult.SUCCESS;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            result = ClearCacheResult.ERROR_STORAGE_UNAVAILABLE;
        } else {
            MetadataHelper metadataHelper = new MetadataHelper(context);
            Cursor c = metadataHelper.getCached();
            if (c != null){
                while (c.moveToNext()) {
                    // Don't delete pinned files
                    if (c.getInt(MetadataHelper.MetadataQuery.PINNED) == 0) {
                        long id = c.getLong(MetadataHelper.MetadataQuery._ID);
                        FileUtils.deleteLocalFile(context, id);
                    }
                }
                c.close();
                ContentValues values = new ContentValues();
                values.put("cached", "");
                // The bulk update is limited to unpinned rows, matching the loop's check, so a
                // pinned row keeps both its file and its cached pointer.
                metadataHelper.update(values, "cached != '' AND pinned = 0", null);
            }
            else {
                // Cursor is null
                result = ClearCacheResult.ERROR;
                Log.e(TAG, "Error clearing cache");
            }
            // Runs whenever storage is mounted, including when the cursor was null.
            metadataHelper.clearHash();
            metadataHelper.release();
        }

        // Send results to main thread to display a Toast.
        final ClearCacheResult resultForUi = result;
        // The result is copied to a final local so the lambda can capture it, and Toasts are
        // posted to the main thread because they must be shown there.
        executors.mainThread().execute(() -> {
            switch (resultForUi) {
                case SUCCESS:
                    Toast.makeText(context, context.getString(R.string.clear_cache_success), Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_STORAGE_UNAVAILABLE:
                    Toast.makeText(context, context.getString(R.string.clear_cache_error_storage_unavailable), Toast.LENGTH_SHORT).show();
                    break;
                case ERROR:
                default:
                    Toast.makeText(context, context.getString(R.string.clear_cache_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        });

        // Broadcast the result
        Intent caIntent = new Intent(ACTION_CLEAR_CACHE_COMPLETE);
        // The enum travels as a Serializable extra, which every Java enum is.
        caIntent.putExtra("com.evtario.syncedtool.extras.RESULT", result);
        context.sendBroadcast(caIntent);
    }

    /**
     * Outcome of one clear pass: ERROR means the cached-rows cursor was null, and
     * ERROR_STORAGE_UNAVAILABLE means external storage was not mounted.
     */
    public enum ClearCacheResult {
        SUCCESS, ERROR, ERROR_STORAGE_UNAVAILABLE
    }
}
