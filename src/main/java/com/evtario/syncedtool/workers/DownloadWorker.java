/*
 * Runs as a WorkManager job that brings one file, or every file under a folder, into a local cache
 * through the system DownloadManager. doWork reads a metadata id and flags from the input data. A
 * single file goes to startDownloadManager. A folder is walked by checkSubFolders, which asks the
 * remote API for children when none are stored locally. Each enqueued request is tracked in static
 * maps and lists shared by every worker instance in the process, and gets its own polling thread
 * that broadcasts progress and the final status, records the cached time and can open the file.
 * One class-wide completion receiver handles a cancelled request by undoing pins and clearing all
 * the shared state.
 */
package com.evtario.syncedtool.workers;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.model.Folder;
import com.evtario.syncedtool.api2.model.IMetadata;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;
import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

public class DownloadWorker extends Worker {

    private final static String TAG = "DownloadWorker";

    /**
     * Broadcast when no installed activity can view a downloaded file; it carries a true
     * OPEN_ON_WEB extra.
     */
    public static final String ACTION_OPEN_FILE_ON_WEB = "com.evtario.syncedtool.OPEN_ON_WEB";

    /**
     * Progress broadcasts carry the metadata id and a whole percentage from 0 to 100.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.evtario.syncedtool.DOWNLOAD_PROGRESS";
    /**
     * Status broadcasts carry the metadata id and a DownloadResult; the CANCELLED broadcast from
     * the receiver carries no metadata id.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.evtario.syncedtool.DOWNLOAD_COMPLETE";

    /**
     * Input-data flag; when true the id names a folder and its whole subtree is processed.
     */
    public static final String EXTRA_IS_FOLDER = "com.evtario.syncedtool.extras.IS_FOLDER";

    /**
     * Input-data key under which doWork reads the metadata row id as a long, 0 when absent.
     */
    public static String EXTRA_URI = "metadata_uri";

    /**
     * A sender must hold this permission for the completion receiver to get its broadcast.
     */
    private static final String PERMISSION_SEND_DOWNLOAD_COMPLETED = "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";

    private final Context context;
    private final DownloadManager downloadManager;

    /**
     * Metadata ids of files queued or being checked, shared across workers; addPinId uses it to
     * drop duplicate requests, and ids leave it on success, error or cancel.
     */
    public static volatile ArrayList<Long> pinIds = new ArrayList<>();
    /**
     * Folder ids marked pinned during folder walks; on a cancel each one is unpinned, and only a
     * cancel empties the list.
     */
    private final static ArrayList<Long> pinnedFolders = new ArrayList<>();
    /**
     * Maps a DownloadManager request id to its metadata id; poll threads use it to tag broadcasts,
     * and an empty map lets the receiver be unregistered.
     */
    public static volatile Map<Long,Long> downloadRequests = new ConcurrentHashMap<Long,Long>();
    /**
     * Worker whose onDownloadComplete is currently registered, or null; at most one receiver is
     * registered for the whole process.
     */
    private static DownloadWorker registeredWorker;

    private final MetadataHelper mdh;

    @Inject AppExecutors executors;
    @Inject
    SyncedToolAPI2 syncedToolAPI2;

    @Inject
    MyFilesDao myFilesDao;
    @Inject
    MyFilesRepository myFilesRepository;

    /**
     * Field injection runs inside the constructor, so the API, DAO and repository are set before
     * doWork is called.
     */
    public DownloadWorker(
        @NonNull Context context,
        @NonNull WorkerParameters params
    ) {
        super(context, params);

        this.context = context;
        SyncedToolApplication.get(getApplicationContext())
                .getSyncedToolComponent()
                .injectDownloadWorker(this);

        mdh = new MetadataHelper(context);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Sent as a Serializable extra in status broadcasts.
     */
    public enum DownloadResult { SUCCESS, ERROR, CANCELLED }

    @Override
    public @NonNull Result doWork() {
        // doWork returns success right after queuing; downloads go on after the job ends, followed
        // by the poll threads and the receiver.
        long metadataId = getInputData().getLong(EXTRA_URI, 0);
        boolean pinning = getInputData().getBoolean("com.evtario.syncedtool.extras.PINNING", false);
        boolean viewing = getInputData().getBoolean("com.evtario.syncedtool.extras.VIEW_FILE", false);
        boolean folder = getInputData().getBoolean(EXTRA_IS_FOLDER, false);

        // The folder id is stored in pinnedFolders after the walk, but this branch does not change
        // the folder's own pinned flag.
        if (folder ) {
            ArrayList<Long> folders = new ArrayList<>(1);
            folders.add(metadataId);
            checkSubFolders(folders, pinning, viewing);
            addPinnedFolder(metadataId);
        } else if (addPinId(metadataId)) {
            startDownloadManager(metadataId, pinning, viewing);
            registerDownloadCompleteReceiver();
        }

        return Result.success();
    }

    /**
     * If this worker already owns the receiver nothing happens; otherwise the previous owner's
     * receiver is removed first, so only one is ever registered. The nested call takes the same
     * class lock again, which Java allows.
     */
    private void registerDownloadCompleteReceiver() {
        synchronized (DownloadWorker.class) {
            if (registeredWorker == this) {
                return;
            }
            unregisterDownloadCompleteReceiver();
            // Exported so the system download service can deliver to it, while the permission
            // argument limits who may send.
            context.registerReceiver(onDownloadComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    PERMISSION_SEND_DOWNLOAD_COMPLETED, null, Context.RECEIVER_EXPORTED);
            registeredWorker = this;
        }
    }

    private static synchronized void unregisterDownloadCompleteReceiver() {
        if (registeredWorker != null) {
            registeredWorker.context.unregisterReceiver(registeredWorker.onDownloadComplete);
            registeredWorker = null;
        }
    }

    /**
     * The check and the add run under the class lock, so two workers cannot both claim the same
     * id.
     */
    private static synchronized boolean addPinId(long id) {
        if (pinIds.contains(id)) {
            return false;
        }
        return pinIds.add(id);
    }

    private static synchronized void removePinId(long id) {
        // Because id is a long, it boxes to Long and is removed by value, not as a list index.
        pinIds.remove(id);
    }

    /**
     * Frees one request: the request mapping goes, and the metadata id is released so the file can
     * be queued again.
     */
    private static synchronized void removeRequest(long requestId, long metadataId) {
        downloadRequests.remove(requestId);
        pinIds.remove(metadataId);
    }

    private static synchronized void addPinnedFolder(long id) {
        // Duplicates are not filtered, so a folder walked twice appears twice.
        pinnedFolders.add(id);
    }

    /**
     * For each folder id, reads its root, remote id and path, then lists stored descendants.
     * Subfolders are marked pinned, remembered and walked recursively; unpinned files not yet
     * queued are enqueued. Example: folder A holding file f and subfolder B queues f, pins B and
     * then walks B.
     */
    private ArrayList<Long> checkSubFolders(ArrayList<Long> folders, boolean pinning, boolean viewing) {
        ArrayList<Long> newFolders = new ArrayList<>();
        for (Long pinId: folders) {
            Cursor cursor = mdh.get(pinId);
            // A folder id with no metadata row is skipped.
            if (cursor != null) {
                long rootId = cursor.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
                long remoteId = cursor.getLong(MetadataHelper.MetadataQuery.FID);
                String path = cursor.getString(MetadataHelper.MetadataQuery.PATH);
                cursor.close();

                //Prüfen ob Verzeichnis schon in Datenbank vorhanden ist
                Cursor childrenCursor = mdh.getDescendants(rootId, path);
                // When descendants are already stored, the remote API is not asked.
                if (childrenCursor != null && childrenCursor.getCount() > 0) {
                    while (childrenCursor.moveToNext()) {
                        long cursorPinId = childrenCursor.getLong(MetadataHelper.MetadataQuery._ID);
                        boolean isFolder = childrenCursor.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0;
                        boolean isPinned = childrenCursor.getInt(MetadataHelper.MetadataQuery.PINNED) > 0;
                        if (isFolder) { // Folder muss ebenfalls gepinnt werden
                            mdh.updatePinned(cursorPinId, true);
                            newFolders.add(cursorPinId);
                            addPinnedFolder(cursorPinId);
                        } else if (!isPinned && addPinId(cursorPinId)) {
                            startDownloadManager(cursorPinId, pinning, viewing);
                        }
                    }
                    childrenCursor.close();
                } else {
                    if (childrenCursor != null) {
                        childrenCursor.close();
                    }
                    // Stores the folder's children fetched from the server, then descendants are
                    // read again so the new rows can be walked.
                    getChildren(rootId, remoteId);
                    childrenCursor = mdh.getDescendants(rootId, path);
                    while (childrenCursor != null && childrenCursor.moveToNext()) {
                        long cursorPinId = childrenCursor.getLong(MetadataHelper.MetadataQuery._ID);
                        boolean isFolder = childrenCursor.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0;
                        boolean isPinned = childrenCursor.getInt(MetadataHelper.MetadataQuery.PINNED) > 0;
                        if (isFolder) { // Folder muss ebenfalls gepinnt werden
                            mdh.updatePinned(cursorPinId, true);
                            newFolders.add(cursorPinId);
                            addPinnedFolder(cursorPinId);
                        } else if (!isPinned && addPinId(cursorPinId)) {
                            startDownloadManager(cursorPinId, pinning, viewing);
                        }
                    }
                    if (childrenCursor != null) {
                        childrenCursor.close();
                    }
                }
            }
            // Each nesting level adds one recursion step.
            if (newFolders.size() > 0) {
                checkSubFolders(newFolders, pinning, viewing);
            }
        }
        // pinIds is static, so files queued by other workers also count here.
        if (pinIds.size() > 0) {
            registerDownloadCompleteReceiver();
        }

        // Returns the shared list itself; both callers ignore the result.
        return pinIds;
    }

    /**
     * A null response or no children leaves the database as it is; an IOException is only printed,
     * and the walk goes on with whatever rows are stored.
     */
    private void getChildren(long rootId, long fileId) {
        try {
            Folder response = syncedToolAPI2.getFolder(rootId, fileId , false);
            if (response != null) {
                if (response.children != null && response.children.size() > 0) {
                    for (IMetadata md: response.children) {
                        Metadata metadata = myFilesRepository.convertToMetadata(md);
                        myFilesDao.insertMetadata(metadata);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses for one file between enqueuing a download, using the cached copy, or broadcasting
     * ERROR; on every path except the enqueue, the id is released at once.
     */
    private void startDownloadManager(long pinId, boolean pinning, boolean viewing) {
        Cursor cursor = mdh.get(pinId);
        if (cursor != null) {
            long rootId = cursor.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
            long fileId = cursor.getLong(MetadataHelper.MetadataQuery.FID);
            String path = cursor.getString(MetadataHelper.MetadataQuery.PATH);
            String filename = cursor.getString(MetadataHelper.MetadataQuery.BASE_NAME);
            String cachedStamp = cursor.getString(MetadataHelper.MetadataQuery.CACHED);
            String modifiedStamp = cursor.getString(MetadataHelper.MetadataQuery.MODIFIED);
            cursor.close();

            long localMod = Utils.parseTime(cachedStamp);
            // Only the modified time is passed through toLocalTime before the comparison; the
            // cached time is used as parsed.
            long remoteMod = Utils.toLocalTime(Utils.parseTime(modifiedStamp));

            // Treated as current if the cached time is at or after the modified time after
            // toLocalTime (for example 1000 against 900), with the latter positive, or if both raw
            // strings are equal.
            boolean synced = ((remoteMod > 0) && (localMod >= remoteMod)) || (cachedStamp != null && cachedStamp.equals(modifiedStamp));

            // The extension serves only as the MIME type source when a cached copy is opened.
            String extension = FileUtils.extension(FileUtils.basename(path));

            File cachePath = FileUtils.getLocalFile(context, pinId, path);
            // Without a local target nothing is downloaded and ERROR is broadcast.
            if (cachePath == null) {
                removePinId(pinId);
                sendStatus(pinId, DownloadResult.ERROR);
                return;
            }

            // When not current and offline, ERROR is broadcast.
            if (!synced && Utils.isOnline(context)) {
                String url, token;
                // A failure while fetching either the URL or the token gives ERROR and frees the
                // id for a retry.
                try {
                    url = syncedToolAPI2.getDownloadUri(rootId, fileId);
                    token = syncedToolAPI2.getToken();
                } catch (IOException e) {
                    e.printStackTrace();
                    removePinId(pinId);
                    sendStatus(pinId, DownloadResult.ERROR);
                    return;
                }

                // The token is sent as the Authorization header exactly as returned; metered
                // networks are allowed, roaming is not, and a visible notification shows the file
                // name.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                        .addRequestHeader("Authorization", token)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                        .setDestinationUri(Uri.fromFile(cachePath))
                        .setTitle(context.getString(R.string.notify_download_file_pinning, filename))
                        .setAllowedOverMetered(true)
                        .setAllowedOverRoaming(false);

                // The mapping is stored before the poll thread starts, so its first poll can
                // resolve the metadata id.
                long requestId = downloadManager.enqueue(request);
                downloadRequests.put(requestId, pinId);
                handleDownloadProgress(requestId, pinning, viewing);
                Log.d(TAG, "Start download pinId>>> " + pinId);
                Log.d(TAG, "Start download idRequest >>> " + requestId);
            } else if (synced) {
                if (pinning) {
                    mdh.updatePinned(pinId, true);
                }
                if (viewing) {
                    // Builds a file URI from the encoded absolute path; on Android N and later it
                    // is turned into a content URI before opening.
                    Uri cacheUri = Uri.parse("file://" + Utils.encodePath(cachePath.getAbsolutePath()));
                    String mimeType  = FileUtils.getMimeTypeFromExtension(extension);
                    openDownloadedAttachment(context, cacheUri, mimeType);
                }
                removePinId(pinId);

                sendStatus(pinId, DownloadResult.SUCCESS);
            } else {
                removePinId(pinId);
                sendStatus(pinId, DownloadResult.ERROR);
            }
        }
    }

    /**
     * Starts one background thread per request that polls DownloadManager every 500 ms until
     * success, failure or the row's removal.
     */
    private void handleDownloadProgress(long requestId, boolean pinning, boolean viewing) {

        new Thread(new Runnable() {

            @SuppressLint("Range")
            @Override
            public void run() {

                boolean downloading = true;

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager.Query query = new DownloadManager.Query().setFilterById(requestId);

                while (downloading) {

                    Cursor cursor = downloadManager.query(query);

                    if (cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(columnIndex);
                        // Stays 0 when the request is no longer mapped, for example after a cancel
                        // cleared the map, and broadcasts then carry 0.
                        long metadataId = 0;
                        synchronized (DownloadWorker.class) {
                            if (downloadRequests.containsKey(requestId)) {
                                metadataId = downloadRequests.get(requestId);
                            }
                        }
                        
                        // Pending and paused statuses fall through with no action and polling
                        // continues.
                        switch (status) {
                            case DownloadManager.STATUS_RUNNING: {
                            	//Download is in progress
                                long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                // DownloadManager reports -1 while the size is unknown, so
                                // progress is sent only once the total is known.
                                if (totalBytes >= 0) {

                                    long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                                    // Example: 3000 of 12000 bytes gives 25.0, sent as 25; the
                                    // cast drops any fraction.
                                    double process = (double) downloadedBytes / totalBytes * 100;
                                    int progress = (int) process;

                                    sendProgress(metadataId, progress);

                                }
                                break;
                            }
                            case DownloadManager.STATUS_SUCCESSFUL: {
                                //Download is successful and the code is finished.
                                Log.d(TAG, "Succsfull downloaded file in Download Manager >>>> id: " + (metadataId));
                                downloading = false;
                                // Progress 100 and SUCCESS go out before updateMetadata records
                                // the time, opens the file and frees the request.
                                sendProgress(metadataId, 100);
                                sendStatus(metadataId, DownloadResult.SUCCESS);
                                updateMetadata(context, requestId, cursor, metadataId, pinning, viewing);
                                break;
                            }
                            case DownloadManager.STATUS_FAILED: {
                            	//There was an error downloading the file.
                                int errorCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                                Log.d(TAG, "Error downloading file with error code >>> " + errorCode);
                                Log.d(TAG, "Failed download pinId>>> " + (metadataId));
                                downloading = false;
                                sendProgress(metadataId, 0);
                                sendStatus(metadataId, DownloadResult.ERROR);
                                // Frees the request and metadata id so the file can be asked for
                                // again.
                                removeRequest(requestId, metadataId);
                                break;
                            }
                        }
                    } else {
                        // The download was removed (e.g. cancelled), so there is nothing left to watch
                        downloading = false;
                    }
                    cursor.close();
                    try {
                        // An interruption is ignored and the loop keeps polling.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
                // The thread that finishes last unregisters the receiver, checking under the same
                // lock that registration takes.
                synchronized (DownloadWorker.class) {
                    if (downloadRequests.isEmpty()) {
                        unregisterDownloadCompleteReceiver();
                    }
                }
            }

            private void sendProgress(long pinId, int progress) {
                Intent intent = new Intent(ACTION_DOWNLOAD_PROGRESS);
                intent.putExtra("com.evtario.syncedtool.extras.METADATAID", pinId);
                intent.putExtra("com.evtario.syncedtool.extras.PROGRESS", progress);
                context.sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * The result travels as a Serializable extra.
     */
    private void  sendStatus(long metadataId, DownloadResult downloadResult) {
        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
        intent.putExtra("com.evtario.syncedtool.extras.METADATAID", metadataId);
        intent.putExtra("com.evtario.syncedtool.extras.RESULT", downloadResult);
        context.sendBroadcast(intent);
    }

    /**
     * Marks the file pinned if asked, stores DownloadManager's last-modified time as the CACHED
     * value that startDownloadManager later parses to judge freshness, optionally opens the file,
     * and frees the request last.
     */
    private void updateMetadata(Context context, long requestId, Cursor cursor, long metadataId, boolean pinning, boolean viewing) {
        if (pinning) {
            mdh.updatePinned(metadataId, true);
        }

        String timeStamp;
        long timeMillis = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // format accepts the Long as epoch milliseconds; the text uses the default time zone and
        // has no zone suffix.
        timeStamp = dateFormat.format(timeMillis);
        mdh.updateCached(metadataId, timeStamp);
        if (viewing) {
            mdh.updateLastAccess(metadataId);
            openDownloadedAttachment(context, requestId);
        }
        removeRequest(requestId, metadataId);
    }

    
    /**
     * Looks up the finished request's local URI and MIME type; nothing opens when the row or the
     * URI is missing.
     */
    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String mimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if (uriString != null) {
                openDownloadedAttachment(context, Uri.parse(uriString), mimeType);
            }
        }
        cursor.close();
    }

    private void openDownloadedAttachment(final Context context, Uri localUri, final String mimeType) {
        if (localUri != null) {
            Uri contentUri = localUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(context, "com.evtario.syncedtool.provider",
                        new File(localUri.getPath()));
            }

            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            openFileIntent.setDataAndType(contentUri, mimeType);
            // The grant flags let the viewer use the content URI, and NEW_TASK is needed because a
            // non-activity context starts it.
            openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {

                // Set before the start attempt, so it stays true even when no viewer is found.
                ItemDetailFragment.theDocumentWasOpened = true;

                context.startActivity(openFileIntent);
            } catch (ActivityNotFoundException e) {
                Intent openForWeb = new Intent(ACTION_OPEN_FILE_ON_WEB);
                openForWeb.putExtra("com.evtario.syncedtool.extras.OPEN_ON_WEB", true);
                context.sendBroadcast(openForWeb);
            }
        }
    }

    
    /**
     * Success and failure are only logged here, since the poll thread does that work. A request
     * row that no longer exists is handled as a cancel: if it was one of this process's requests,
     * every pinned folder and the parent of every outstanding file are unpinned, all outstanding
     * requests are removed, the shared state is cleared and one CANCELLED broadcast goes out.
     */
    BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        
        @SuppressLint("Range")
        @Override
        public void onReceive(Context context, Intent intent) {
            //	Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //	Checking if the received broadcast is for our enqueued download by matching download id
            Cursor cur = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            if (cur.moveToNext()) {
                int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cur.getInt(columnIndex);
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        if (downloadRequests.containsKey(id)) {
                            Log.d(TAG, "Finish download metadataId >>> " + downloadRequests.get(id));
                            Log.d(TAG, "Finish download idRequest >>> " + id);
                        }
                        break;
                    }
                    case DownloadManager.STATUS_FAILED: {
                        int errorCode = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_REASON));
                        Log.d(TAG, "STATUS_FAILED >>>> requestId: " + id);
                        Log.d(TAG, "Error downloading file with error code >>> " + errorCode);
                        break;
                    }
                }
            } else {
                Log.d(TAG, "Download is cancelled idRequest >>> " + id);
                downloadManager.remove(id);

                synchronized (DownloadWorker.class) {
                    // A missing row for an unknown request id leads only to the removal call
                    // above.
                    if (downloadRequests.containsKey(id)) {
                        long parentId;
                        // Folders from every walk since the last cancel are unpinned, including
                        // ones whose files already finished.
                        for (Long pinId: pinnedFolders) {
                            mdh.updatePinned(pinId, false);
                        }
                        for (long requestId: downloadRequests.keySet()) {
                            long pinId = downloadRequests.get(requestId);
                            parentId = mdh.getParentId(pinId);
                            // A parent id of 0 or less means there is no parent to unpin.
                            if (parentId > 0) {
                                mdh.updatePinned(parentId, false);
                            }
                            Log.d(TAG, "Canceled download pinId>>> " + pinId);
                            // Cancels each remaining request in DownloadManager; the map itself is
                            // cleared after the loop.
                            downloadManager.remove(requestId);
                        }
                        downloadRequests.clear();
                        pinIds.clear();
                        pinnedFolders.clear();

                        Intent resultsIntent = new Intent(DownloadWorker.ACTION_DOWNLOAD_COMPLETE);
                        resultsIntent.putExtra("com.evtario.syncedtool.extras.RESULT", DownloadResult.CANCELLED);
                        context.sendBroadcast(resultsIntent);
                    }
                }
            }
            cur.close();
        }
    };
}
