/*
 * Pins an item for offline use. Each file under it that is not yet pinned and has no current local
 * copy is fetched through the system DownloadManager and is marked pinned once its download
 * succeeds. doWork registers a receiver for download-complete broadcasts, walks the item's
 * descendants with getPinIds, and passes the file ids to startDownloadManager.
 * startDownloadManager enqueues requests and records their download ids in enqueuedDownloadIds.
 * The receiver removes each finished id and updates the pinned and cached columns, and
 * unregisterWhenIdle drops the receiver once enqueueing is done and the set is empty. doWork
 * returns before the downloads finish, so the receiver outlives it.
 */
package com.evtario.syncedtool.workers;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

// Downloads the files below a pinned item through the DownloadManager and marks them as pinned.
public class PinningFilesWorker extends Worker {
    private static final String TAG = PinningFilesWorker.class.getSimpleName();

    /**
     * Input key holding the metadata row id as a long; doWork reads 0 when the key is missing.
     */
    public static String EXTRA_METADATAID = "metadata_uri";

    private final NotificationManager mNotifyManager;
    private final PendingIntent mPendingIntentIgnored;
    private final Context context;
    /**
     * Holds the download ids this worker enqueued whose completion is not yet handled. A
     * synchronized set locks on itself, so the synchronized blocks on it below share one lock with
     * its add and remove.
     */
    private final Set<Long> enqueuedDownloadIds = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * Set by doWork once all requests are enqueued; until then an empty set does not mean the work
     * is done, because more ids may still be added.
     */
    private boolean enqueueFinished = false;
    /**
     * Guards against unregistering twice, since unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered, and both doWork and the receiver call
     * unregisterWhenIdle.
     */
    private boolean receiverRegistered = false;

    @Inject
    SyncedToolAPI2 syncedToolAPI2;

    public PinningFilesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mPendingIntentIgnored = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        SyncedToolApplication.get(getApplicationContext()).getSyncedToolComponent().injectPinningFilesWorker(this);

    }

    /**
     * Runs on the main thread for every download that finishes on the device, not only for this
     * worker's downloads.
     */
    BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // remove returns false for ids this worker did not enqueue or has already handled, so
            // those broadcasts are ignored and leave the set unchanged.
            if (!enqueuedDownloadIds.remove(id)) {
                return;
            }
            DownloadManager downloadManager = (DownloadManager)  context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            Cursor c = downloadManager.query(query);
            if (c.moveToNext()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Only a successful status goes on to update the metadata; a failed download
                // leaves the row unpinned.
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    // The download uri carries ".../files/<rootId>/<fileId>/..."
                    String downloadUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                    // For ".../files/12/345/report.pdf", ids is "12/345", so rootId is 12 and
                    // fileId is 345. lastIndexOf("/") cuts off the file name.
                    String ids = downloadUri.substring(downloadUri.lastIndexOf("files/") + 6, downloadUri.lastIndexOf("/"));
                    long rootId = Long.parseLong(ids.split("/")[0]);
                    long fileId = Long.parseLong(ids.split("/")[1]);

                    MetadataHelper metadataHelper = new MetadataHelper(getApplicationContext());
                    // A null cursor means no matching row, and the file's metadata is then left as
                    // it is.
                    Cursor metadataItem = metadataHelper.get(rootId, fileId,false);
                    if (metadataItem != null) {
                        long metadataid = metadataItem.getLong(MetadataHelper.MetadataQuery._ID);
                        metadataHelper.updatePinned(metadataid, true);

                        // The manager's last-modified time of the download is stored as the cached
                        // time, formatted with no zone suffix in the device's default time zone.
                        long timeMillis = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
                        SimpleDateFormat simpleDateFormatTO =
                                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        String lastCached = simpleDateFormatTO.format(Long.valueOf(timeMillis));
                        metadataHelper.updateCached(metadataid, lastCached);
                        metadataItem.close();
                    }
                }
            }
            // Closing and the idle check run for every handled id, successful or not, so whichever
            // download finishes last can unregister the receiver.
            c.close();
            unregisterWhenIdle();
        }
    };


    @NonNull
    @Override
    public Result doWork() {
        //do the downloading stuff
        context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        receiverRegistered = true;

        Data inputData = getInputData();
        long metadataid = inputData.getLong(EXTRA_METADATAID, 0);

        ArrayList<Long> lst = new ArrayList<Long> (1);
        lst.add(metadataid);
        // getPinIds takes a list, so the single id is wrapped in one.
        ArrayList<Long> pinIds = getPinIds(lst);
        if (pinIds.size() > 0) {
            startDownloadManager(pinIds);
        }
        // Set under the same lock unregisterWhenIdle takes, so a receiver call racing with this
        // line cannot see the flag and the set in a mixed state.
        synchronized (enqueuedDownloadIds) {
            enqueueFinished = true;
        }
        // If nothing was enqueued, or every download has already been handled, this unregisters at
        // once; otherwise the last handled broadcast does it.
        unregisterWhenIdle();
        // Success is returned as soon as the requests are queued, while the downloads may still be
        // running.
        return Result.success();
    }

    private void unregisterWhenIdle() {
        synchronized (enqueuedDownloadIds) {
            // All three must hold: no more ids will be added, the receiver is still registered,
            // and every enqueued download has been handled. Clearing the flag before unregistering
            // keeps a second caller from unregistering again.
            if (enqueueFinished && receiverRegistered && enqueuedDownloadIds.isEmpty()) {
                receiverRegistered = false;
                context.unregisterReceiver(onDownloadComplete);
            }
        }
    }

    /**
     * Reads descendants by path. Column 0 is the id, column 5 the folder flag and column 11 the
     * pinned flag; files already pinned are not collected.
     */
    private ArrayList<Long> getPinIds(ArrayList<Long> metadataIds) {
        MetadataHelper metadataHelper = new MetadataHelper(context);
        ArrayList<Long> pinIds = new ArrayList<Long>();
        ArrayList<Long> folderIds = new ArrayList<Long>();
        for(Long metadataId : metadataIds) {
            Cursor c = metadataHelper.get(metadataId);
            if (c != null) {
                long rootId = c.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
                c.getLong(MetadataHelper.MetadataQuery.FID);
                String path = c.getString(MetadataHelper.MetadataQuery.PATH);
                c.getString(MetadataHelper.MetadataQuery.PARENT_PATH);
                c.close();
                // Descendants are looked up by the row's root id and path.
                Cursor allMetaData = metadataHelper.getDescendants(rootId, path);
                if (allMetaData != null && allMetaData.getCount() > 0) {
                    while (allMetaData.moveToNext()) {
                        long childId = allMetaData.getLong(MetadataHelper.MetadataQuery._ID);
                        boolean isFolder = allMetaData.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0;
                        boolean isPinned = allMetaData.getInt(MetadataHelper.MetadataQuery.PINNED) > 0;
                        // Folders are marked pinned at once and kept for a further pass; files are
                        // collected only when not yet pinned, so pinning again skips files already
                        // done.
                        if (isFolder) {
                            metadataHelper.updatePinned(childId, true);
                            folderIds.add(childId);
                        } else {
                            if (!isPinned) {
                                pinIds.add(childId);
                            }
                        }
                    }
                    allMetaData.close();
                }  else {
                    if (allMetaData != null) {
                        allMetaData.close();
                    }
                    Cursor folderMetadata = metadataHelper.getDescendants(rootId, path);
                    while (folderMetadata != null && folderMetadata.moveToNext()) {
                        long childId = folderMetadata.getLong(MetadataHelper.MetadataQuery._ID);
                        boolean isFolder = folderMetadata.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0;
                        boolean isPinned = folderMetadata.getInt(MetadataHelper.MetadataQuery.PINNED) > 0;
                        if (isFolder) {
                            metadataHelper.updatePinned(childId, true);
                            folderIds.add(childId);
                        } else {
                            if (!isPinned) {
                                pinIds.add(childId);
                            }
                        }
                    }
                    if (folderMetadata != null) {
                        folderMetadata.close();
                    }
                }
            }
            // The collected folder ids are passed to getPinIds again; this check sits inside the
            // loop, so it runs after each input id.
            if (folderIds.size() > 0) {
                getPinIds(folderIds);
            }
        }
        return pinIds;
    }

    /**
     * For each collected file id, reads its row and decides whether the local copy is current,
     * then either marks the file pinned or enqueues a download to its local file.
     */
    private void startDownloadManager(ArrayList<Long> downloadIds) {
        MetadataHelper metadataHelper = new MetadataHelper(context);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        for(long id: downloadIds) {
            Cursor c = metadataHelper.get(id);
            if (c != null) {
                long rootId = c.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
                long fileId = c.getLong(MetadataHelper.MetadataQuery.FID);
                String path = c.getString(MetadataHelper.MetadataQuery.PATH);
                String name = c.getString(MetadataHelper.MetadataQuery.BASE_NAME);
                String cachedTimeStamp = c.getString(MetadataHelper.MetadataQuery.CACHED);
                String modifiedTimeStamp = c.getString(MetadataHelper.MetadataQuery.MODIFIED);
                c.getLong(MetadataHelper.MetadataQuery.FILE_SIZE);
                c.close();

                long cachedTimeMillis = Utils.parseTime(cachedTimeStamp);

                long modifiedTimeMillis = Utils.parseTime(modifiedTimeStamp);
                // The server's modified stamp is shifted to local time before it is compared with
                // the cached one.
                modifiedTimeMillis = Utils.toLocalTime(modifiedTimeMillis);

                // The file counts as up to date when both times parse above 0 and cached >= modified,
                // or when the two stamp strings are equal. For example, cached 1000 and modified 900
                // is up to date.
                boolean localFileUpToDate = ((cachedTimeMillis > 0L && modifiedTimeMillis > 0L && cachedTimeMillis >= modifiedTimeMillis) ||
                        (cachedTimeStamp != null && cachedTimeStamp.equals(modifiedTimeStamp)));

                FileUtils.extension(FileUtils.basename(path));

                // The destination comes from the row id and path; a null file ends the whole
                // method, so ids later in the list are neither enqueued nor marked.
                File localFile = FileUtils.getLocalFile(context, id, path);
                if (localFile == null) {
                    return;
                }
                // When offline with a stale copy, neither branch runs: nothing is enqueued and the
                // file stays unpinned.
                if (!localFileUpToDate && Utils.isOnline(context)) {
                    try {
                        // The download uri must contain "files/<rootId>/<fileId>/" for the
                        // receiver to parse it; the request carries the API token as its
                        // Authorization header and may use metered networks but not roaming.
                        String downloadUri = syncedToolAPI2.getDownloadUri(rootId, fileId);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUri))
                                .addRequestHeader("Authorization", syncedToolAPI2.getToken())
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                                .setDestinationUri(Uri.fromFile(localFile))
                                .setTitle(context.getString(R.string.notify_download_file_pinning, name))
                                .setAllowedOverMetered(true)
                                .setAllowedOverRoaming(false);

                        // enqueue runs inside the lock, so a completion broadcast for this id
                        // waits in remove until the id is in the set and is not ignored as
                        // foreign.
                        synchronized (enqueuedDownloadIds) {
                            enqueuedDownloadIds.add(manager.enqueue(request));
                        }
                    } catch (IOException e) {
                        // An IOException skips only this file, and the loop goes on with the next
                        // id.
                        e.printStackTrace();
                    }
                } else if (localFileUpToDate) {
                    // A current local copy is marked pinned without a download, and its cached
                    // time is left unchanged.
                    metadataHelper.updatePinned(id, true);
                }
            }
        }
    }
}
