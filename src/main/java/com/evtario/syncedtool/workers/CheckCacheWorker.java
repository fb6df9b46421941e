/*
 * Trims locally cached file copies when their total size exceeds the user's cache-size preference.
 * doWork runs one trim pass and always reports success. The pass returns early when the limit is
 * zero or usage is within it. Otherwise it walks rows from getCachedAging, deleting each local
 * copy and clearing its cached pointer until the running usage reaches the limit. The
 * MetadataHelper is released on every exit path.
 */
package com.evtario.syncedtool.workers;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.util.FileUtils;

public class CheckCacheWorker extends Worker {
    private Context context;

    public CheckCacheWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork() {
        doActionCheckCache();

        return Result.success();
    }

    // Ensures we're under the cache limit
    private void doActionCheckCache() {
        MetadataHelper metadataHelper = new MetadataHelper(context);
        // User's maximum cache size in preferences
        long cachePreferenceSizeMegabytes = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString("cache_size", "50"));
        // Megabytes become decimal bytes, so the default "50" gives 50,000,000.
        long cachePreferenceSize = cachePreferenceSizeMegabytes * 1000000;

        // 0 means unlimited
        if (cachePreferenceSize == 0) {
            metadataHelper.release();
            return;
        }

        long cacheUsage = metadataHelper.getCacheUsage();

        // Are we under our limit?
        if (cacheUsage <= cachePreferenceSize) {
            metadataHelper.release();
            return;
        }

        Cursor c = metadataHelper.getCachedAging();

        if (c != null) {
            // For example, with a limit of 50,000,000, usage of 62,000,000 and rows of 8,000,000
            // and 5,000,000 bytes, usage drops to 54,000,000 and then 49,000,000, so exactly two
            // rows are processed before the size check stops the loop.
            while (c.moveToNext() && (cacheUsage > cachePreferenceSize)) {
                long id = c.getLong(MetadataHelper.MetadataQuery._ID);
                long cachedSize = c.getLong(MetadataHelper.MetadataQuery.FILE_SIZE);
                if (FileUtils.deleteLocalFile(context, id)) {
                    // Remove the pointer
                    metadataHelper.updateCached(id, "");
                }
                // The row's size is subtracted even when deleteLocalFile returns false, so the
                // loop counts that row as freed either way.
                cacheUsage -= cachedSize;
            }
            c.close();
        }

        metadataHelper.release();
    }
}
