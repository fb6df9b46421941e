/*
 * Unpins a folder tree from local storage, starting from one metadata id taken from the input
 * data. unpinSubFolders works level by level. For each parent id it reads the row's root id and
 * path, then asks MetadataHelper for the rows under that path. For each folder or pinned file
 * among them, it clears the pinned flag and cached value and deletes the local copy, and it
 * collects the folders for the next call. Each call opens its own MetadataHelper and releases it
 * before recursing.
 */
package com.evtario.syncedtool.workers;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.util.FileUtils;

import java.util.ArrayList;

public class UnpinFilesWorker extends Worker {
    public static String EXTRA_METADATAID = "metadata_uri";

    private final Context context;

    public UnpinFilesWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        // A missing key gives id 0.
        long metadataId = data.getLong(EXTRA_METADATAID, 0);

        // Seeds the walk with a one-element level, so the starting row is handled like any other
        // parent.
        ArrayList<Long> parents = new ArrayList<>(1);
        parents.add(metadataId);
        unpinSubFolders(parents);

        // Let the system know that the work was successful
        return Result.success();
    }

    private void unpinSubFolders(ArrayList<Long> parents) {
        MetadataHelper metadataHelper = new MetadataHelper(context);
        ArrayList<Long> subFolderIds = new ArrayList<>();

        // Unpin all descendants, then recurse into the folders among them
        for (Long parentId : parents) {
            Cursor metadataRow = metadataHelper.get(parentId);
            if (metadataRow != null) {
                long rootId = metadataRow.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
                String path = metadataRow.getString(MetadataHelper.MetadataQuery.PATH);
                metadataRow.close();

                Cursor children = metadataHelper.getDescendants(rootId, path);
                if (children != null && children.getCount() > 0) {
                    while (children.moveToNext()) {
                        long id = children.getLong(MetadataHelper.MetadataQuery._ID);
                        boolean isFolder = children.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0;
                        boolean isPinned = children.getInt(MetadataHelper.MetadataQuery.PINNED) > 0;

                        // Only folders and pinned files are changed; unpinned files are left as
                        // they are.
                        if (isFolder || isPinned) {
                            metadataHelper.updatePinned(id, false);
                            metadataHelper.updateCached(id, "");
                            FileUtils.deleteLocalFile(context, id);
                        }

                        if (isFolder) {
                            subFolderIds.add(id);
                        }
                    }
                }
                // Closed whether or not it held rows.
                if (children != null) {
                    children.close();
                }
            }
        }
        // Released before recursing, so at most one helper is open at any time.
        metadataHelper.release();

        // Recursion depth equals the folder nesting depth; it stops once a level yields no
        // folders.
        if (subFolderIds.size() > 0) {
            unpinSubFolders(subFolderIds);
        }
    }
}
