/*
 * Refreshes the local metadata table for one root or folder from the server, then reconciles local
 * copies with the new listing. doActionMetadata reads the root id, parent id and parent path from
 * the input data and fetches the listing. It passes the listing to updateMetadata, which upserts
 * the folder's row, sets pinContents and marks the folder's existing children inactive.
 * updateChildren then upserts each listed child, marks it active again and may queue a download or
 * an upload. Afterwards, deleted rows lose their local files and pins, deleteInactive is called,
 * and a METADATA_COMPLETE broadcast carries a RefreshMetadataResult. updateMetadata has to run
 * before updateChildren, because updateChildren reads pinContents.
 */
package com.evtario.syncedtool.workers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.SyncedToolAPIException;
import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.Folder;
import com.evtario.syncedtool.api2.model.IMetadata;
import com.evtario.syncedtool.api2.model.LockObject;
import com.evtario.syncedtool.api2.model.Root;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

public class SyncMetadataWorker extends Worker {

    /**
     * Used as the log tag and as the prefix of the unique upload work names built in
     * updateChildren.
     */
    public static String TAG = "SyncMetadataWorker";

    /**
     * The worker's context, used for the helpers, local file access, preferences, connection
     * checks and the completion broadcast.
     */
    private Context context;
    /**
     * Shared by updateMetadata and updateChildren, and released at the end of doActionMetadata, so
     * neither method may be called after that point.
     */
    private final MetadataHelper mdh;
    private boolean pinContents; // indicate if sync should automatically pin files in a folder
    /**
     * Package-private so that SyncMetadataWorker_MembersInjector can assign it; filled during the
     * constructor's inject call.
     */
    @Inject
    SyncedToolAPI2 syncedToolAPI2;
    @Inject
    MyFilesRepository myFilesRepository;

    /**
     * Injection happens here, before WorkManager calls doWork, so syncedToolAPI2 is set by the
     * time doActionMetadata uses it.
     */
    public SyncMetadataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        mdh = new MetadataHelper(context);
        SyncedToolApplication.get(getApplicationContext()).getSyncedToolComponent().injectSyncMetadataWorker(this);
    }

    /**
     * Returns success whatever happened, so WorkManager does not retry; listeners learn the real
     * outcome from the broadcast's result extra.
     */
    @NonNull
    @Override
    public Result doWork() {
        doActionMetadata();
        return Result.success();
    }

    private void doActionMetadata() {

        // Missing keys default to 0 and a missing path to null; root id 0 with folder id 0 is
        // fetched through getFolder, not getRoot.
        final long suRootId = getInputData().getLong("com.evtario.syncedtool.extras.ROOT_ID", 0);
        final long parentId = getInputData().getLong("com.evtario.syncedtool.extras.PARENT_ID", 0);
        final String parentPath = getInputData().getString("com.evtario.syncedtool.extras.PARENT_PATH");


        // see if there is an updated listing available
        RefreshMetadataResult result = RefreshMetadataResult.SUCCESS;

        // A second helper used for the lookup, the deletion pass and deleteInactive in this
        // method, while mdh serves the two update methods; both are released below.
        MetadataHelper miniMdh = new MetadataHelper(context);

        try {
            // Reset on each run because updateMetadata only sets it, when the folder row is
            // pinned or is created under a pinned parent.
            pinContents = false;


            // A caller that passes only the folder's path (the file chooser) gets its id from the local row.
            long folderId = parentId > 0 || TextUtils.equals(parentPath, "/") ? parentId : miniMdh.getFolderId(suRootId, parentPath);
            IMetadata metadata = null;
            ArrayList<IMetadata> files = null;


            // Example: root 5, parentId 0 and path "/" give folderId 0, so the root listing is
            // fetched; root 5 with parentId 12 fetches folder 12 instead.
            if (suRootId > 0 && folderId == 0) {
                metadata = syncedToolAPI2.getRoot(suRootId, true);
            } else {
                metadata = syncedToolAPI2.getFolder(suRootId, folderId,  true);

            }

            // A null listing skips both updates and the result becomes SUCCESS_NOCHANGE; the
            // deletion pass below still runs.
            if (metadata != null) {

                // Must come before updateChildren: it sets pinContents and marks the old children
                // inactive, and updateChildren reads the flag and reactivates each child it finds
                // in the listing.
                updateMetadata(metadata);

                // Any metadata that is not a Root is cast to Folder; the children list may be null
                // or empty, and then updateChildren is skipped.
                files = metadata instanceof Root ? ((Root) metadata).children : ((Folder) metadata).children;

            } else {
                result = RefreshMetadataResult.SUCCESS_NOCHANGE;
            }

            if (files != null && files.size() > 0) {
                updateChildren(suRootId, files);
            }


            // clear local copies and pins of deleted items
            Cursor c = miniMdh.find(MetadataQuery_Cached.PROJECTION,
                    "((root_id = ? AND parent_path = ? AND is_dir = ?) OR (cached != '')) AND (is_deleted = ?)",
                    new String[] { Long.toString(suRootId), parentPath, "1" , "1" }, null);


            // The selection matches rows with is_deleted = 1 that are either folders directly
            // under parentPath in this root, or rows in any root with a non-empty cached value;
            // the arguments bind in order as root id, parent path, is_dir, is_deleted.
            if (c != null) {

                while (c.moveToNext()) {
                    int rowId = c.getInt(MetadataQuery_Cached._ID);
                    boolean dir = (c.getInt(MetadataQuery_Cached.IS_DIR) > 0);

                    // For a deleted folder, every descendant loses its cached value and pinned
                    // flag, and every descendant file also loses its local copy.
                    if (dir) { // trash contents too
                        String folderPath = c.getString(MetadataQuery_Cached.PATH);
                        Cursor children = miniMdh.getDescendants(suRootId, folderPath);
                        if (children != null) {
                            while (children.moveToNext()) {
                                long childRowId = children.getLong(MetadataHelper.MetadataQuery._ID);
                                // Descendant cursor is read with MetadataQuery: _ID = local id and
                                // IS_DIR = is_dir.
                                boolean childIsDir = (children.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0);

                                // Only files have local copies removed; descendant folders just
                                // have their flags cleared.
                                if (!childIsDir) {
                                    FileUtils.deleteLocalFile(context, childRowId);
                                }
                                final ContentValues updateValues = new ContentValues();
                                updateValues.put("cached", "");
                                updateValues.put("pinned", 0);
                                miniMdh.update(childRowId, updateValues);
                            }
                            children.close();
                        }

                    } else {
                        // A deleted file's local copy is found by its local row id.
                        FileUtils.deleteLocalFile(context, rowId);
                    }

                    // The matched row itself, folder or file, is cleared the same way after its
                    // descendants.
                    final ContentValues updateValues = new ContentValues();
                    updateValues.put("cached", "");
                    updateValues.put("pinned", 0);
                    miniMdh.update(rowId, updateValues);
                }
                c.close();
            }

            // Runs after updateChildren has set active = 1 on every listed child, so rows under
            // this folder that are still inactive are the ones missing from the listing; with an
            // empty listing, all of them stay inactive.
            miniMdh.deleteInactive();

        } catch (SyncedToolAPIException.UnauthorizedException e) {
            Log.e(TAG, "UnauthorizedException: ", e);
            result = RefreshMetadataResult.UNAUTHORIZED;
        } catch (IOException e) {
            Log.e(TAG, "IOException: ", e);
            result = RefreshMetadataResult.IOEXCEPTION;
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
            result = RefreshMetadataResult.ERROR;
        }

        // Reached on success and after any caught exception, so both helpers are always released
        // and the broadcast is always sent; an exception skips every step after the point where it
        // was thrown, including the deletion pass.
        miniMdh.release();
        mdh.release();

            // setup message to send to activities
            Intent messageIntent = new Intent("com.evtario.syncedtool.METADATA_COMPLETE");
            // The root id and parent path are echoed so that receivers can tell which listing
            // finished; the result enum goes in as a Serializable extra.
            messageIntent.putExtra("com.evtario.syncedtool.extras.ROOT_ID", suRootId);
            messageIntent.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", parentPath);
            messageIntent.putExtra("com.evtario.syncedtool.extras.RESULT", result);
            context.sendBroadcast(messageIntent);


        FirebaseCrashlytics.getInstance().log("doActionMetadata() DONE>>> com.evtario.syncedtool.METADATA");
    }





    /**
     * Upserts the local row for a fetched root or folder. A root row is looked up by its root id
     * with fid 0, and a folder row by root id and server id. A new row takes the pinned flag of
     * the undeleted row at its parent path; an existing row keeps its own flag. Either way, a
     * pinned result sets pinContents for updateChildren. Last, every row whose parent_path equals
     * this item's path in the same root is marked inactive.
     */
    private void updateMetadata(IMetadata metadata) {


        long root_id = 0;
        Cursor c = null;
        ContentValues updateValues = null;

        if (metadata instanceof Root) {
            Root root = (Root) metadata;
            root_id = root.getId();
            updateValues = new ContentValues();
            updateValues.put("root_id", root_id);
            // Root rows use fid 0, which matches the get(rootId, 0, true) lookup below.
            updateValues.put("fid", 0);
            updateValues.put("base_name", ((Root) metadata).getName());
            updateValues.put("revision_space_used", ((Root) metadata).revisionSpaceUsed);
            updateValues.put("revision_space_formatted", ((Root) metadata).revisionSpaceFormatted);
            updateValues.put("space_used", ((Root) metadata).spaceUsed);
            updateValues.put("space_used_formatted", ((Root) metadata).spaceUsedFormatted);
            updateValues.put("is_root", 1);
            updateValues.put("root_type", ((Root) metadata).rootType);
            c = mdh.get(root.getId(), 0, true);



        } else {
            root_id = ((Folder) metadata).rootId;
            updateValues = new ContentValues();
            String base_name = FileUtils.basename(((Folder) metadata).getPath());
            updateValues.put("base_name", base_name);

            updateValues.put("fid", ((Folder) metadata).getId());
            updateValues.put("root_id", ((Folder) metadata).rootId);
            c = mdh.get(((Folder) metadata).rootId, ((Folder) metadata).getId(), true);
            // Only folder rows write is_deleted; a root row leaves that column unchanged.
            updateValues.put("is_deleted", ((Folder) metadata).isDeleted);

        }

        updateValues.put("path", metadata.getPath());
        String parentPath = getRecParentPath(metadata.getPath());
        updateValues.put("parent_path", parentPath);
        updateValues.put("is_dir", true);
        updateValues.put("hash", metadata.getHash());
        updateValues.put("active", 1);
        updateValues.put("type", metadata.getType());
        updateValues.put("is_locked", metadata.isLocked());

        // For a new row, the parent row is looked up by parentPath among undeleted rows of the
        // same root; if none is found, the row is inserted unpinned and pinContents stays false.
        if (c == null) { // does not exist - create new
            c = mdh.first(MetadataHelper.MetadataQuery.PROJECTION,
                    "root_id = ? AND path = ? AND is_deleted = ?",
                    new String[] { Long.toString(root_id), parentPath, "0" }, null);
            if (c != null) {
                // PINNED is the parent's pinned flag
                if (c.getInt(MetadataHelper.MetadataQuery.PINNED) > 0) {
                    updateValues.put("pinned", 1);
                    // Inheriting the pin here lets updateChildren pin and download the contents of
                    // a folder newly created under a pinned parent.
                    pinContents = true;

                }
                c.close();
            }
            mdh.insert(updateValues);
        } else { // already exists - update existing
            // Reads _id (MetadataQuery._ID) from the cursor returned by get.
            mdh.update(c.getLong(MetadataHelper.MetadataQuery._ID), updateValues);
            // PINNED is this folder's pinned flag
            if (c.getInt(MetadataHelper.MetadataQuery.PINNED) > 0) {
                pinContents = true;
            }
            c.close();
        }

        // mark any within this path inactive as new children pull will mark active
        // children have to match root and path(its parent path) for this to make sense
        ContentValues inactiveValues = new ContentValues();
        // Matches on parent_path equal to this item's own path, so only its direct children become
        // inactive; updateChildren sets listed children back to 1.
        inactiveValues.put("active", 0);
        mdh.update(inactiveValues, "root_id = ? AND parent_path = ?",
                new String[]{Long.toString(root_id), metadata.getPath()});
    }

    /**
     * Upserts each child row from the listing. An existing undeleted file may be queued for upload
     * when the user may write it and the local copy is newer than both the cached and the server
     * versions. It may be queued for download when it is pinned and its modified string changed. A
     * new child under a pinned folder is pinned: a file is downloaded with the pin flag, and a
     * folder row is stored pinned.
     */
    private void updateChildren(long root_id, ArrayList<IMetadata> children) {

        for (IMetadata child : children) {
            String baseName = null;
            String parentPath = null;
            ContentValues childValues = null;
            Cursor c = null;
            boolean isFolder = false;
            boolean cache = false;
            boolean upload = false;
            boolean pin = false;
            long childId = 0; //this is the local sqlLite id not the api id
            File cacheFile = null;
            String lastModified = "";
            boolean isDeleted = false;
            boolean isLockOwner = false;
            boolean canUpload = false;

            childValues = new ContentValues();
            if (child instanceof FileDao) {


                childValues.put("fid", ((FileDao) child).getId());
                childValues.put("path", ((FileDao) child).getPath());

                // The path "/" gets no base_name; all other paths use their last segment.
                if (!TextUtils.equals(((FileDao) child).getPath(),"/")) {
                    baseName = FileUtils.basename(((FileDao) child).getPath());
                    childValues.put("base_name", baseName);
                }
                childValues.put("extension", FileUtils.extension(FileUtils.basename(((FileDao) child).getPath())));
                childValues.put("is_dir", false);
                childValues.put("revision_id", ((FileDao) child).revisionId);
                childValues.put("file_size", ((FileDao) child).size);
                childValues.put("file_size_formatted", ((FileDao) child).sizeFormatted);
                childValues.put("created", ((FileDao) child).created);
                childValues.put("modified", ((FileDao) child).modified);
                parentPath = getRecParentPath(((FileDao) child).getPath());
                childValues.put("parent_path", parentPath);
                childValues.put("root_id", ((FileDao) child).rootId);
                childValues.put("active", 1);
                childValues.put("is_deleted",((FileDao) child).isDeleted);
                childValues.put("is_locked",((FileDao) child).isLocked());
                isDeleted = ((FileDao) child).isDeleted;
                // isFolder is still false here, so the lookup is done as a file.
                c = mdh.get(root_id, ((FileDao) child).getId(), isFolder);
            } else {

                childValues.put("fid", ((Folder) child).getId());
                childValues.put("path", ((Folder) child).getPath());
                if (!TextUtils.equals(((Folder) child).getPath(),"/")){
                    baseName = FileUtils.basename(((Folder) child).getPath());
                    childValues.put("base_name", baseName);
                }
                childValues.put("is_dir", true);
                isFolder = true;
                parentPath = getRecParentPath(((Folder) child).getPath());
                childValues.put("parent_path", parentPath);
                childValues.put("root_id", ((Folder) child).rootId);
                childValues.put("active", 1);
                childValues.put("is_deleted",((Folder) child).isDeleted);
                childValues.put("is_locked",((Folder) child).isLocked());
                isDeleted = ((Folder) child).isDeleted;
                c = mdh.get(root_id, ((Folder) child).getId(), isFolder);
            }

            if (c != null) { // already exists - update existing
                childId = c.getLong(MetadataHelper.MetadataQuery._ID);
                // The upload check applies only to undeleted files; folders and deleted rows never
                // set upload.
                if (!isDeleted && !isFolder ) {
                    isLockOwner = isUserLockOwner((FileDao) child);
                    canUpload = hasUploadPermission((FileDao) child);
                    if (isLockOwner && canUpload ) {
                        // columns: PATH names the local copy, CACHED is the cache time
                        cacheFile = FileUtils.getLocalFile(context, childId, c.getString(MetadataHelper.MetadataQuery.PATH));
                        final long cacheTime = Utils.parseTime(c.getString(MetadataHelper.MetadataQuery.CACHED));
                        // In whole seconds, as the cache time is stored.
                        final long lastModTime = cacheFile.lastModified() / 1000 * 1000;
                        final long serverModTime = Utils.toLocalTime(Utils.parseTime(((FileDao) child).modified));
                        // Example with whole seconds: cached 100, local file 105, server 103 gives
                        // an upload; with server 106 it does not, because the local copy must be
                        // newer than both.
                        upload = (lastModTime > cacheTime) && (lastModTime > serverModTime);
                    }
                }
                // columns: MODIFIED, PINNED
                lastModified = c.getString(MetadataHelper.MetadataQuery.MODIFIED);
                // Short-circuit keeps the FileDao cast from being evaluated for folders. PINNED is
                // the pinned flag.
                cache = (!isDeleted && !isFolder && !TextUtils.equals(lastModified, ((FileDao) child).modified) && c.getInt(MetadataHelper.MetadataQuery.PINNED) > 0);
                // cache is now true only for an undeleted, pinned file whose stored modified
                // string differs from the server's; the comparison is on the text, so any change
                // in the string counts.
                c.close();
                // The cursor is read fully before this update, so the values read above are the
                // old ones.
                mdh.update(childId, childValues);
            } else { // does not exist - create new
                // Applies only to new rows, and only while the folder being synced is pinned.
                if (pinContents && !isDeleted) {
                    if (!isFolder) {
                        cache = true;
                        pin = true;
                    } else{
                        childValues.put("pinned", 1);
                    }
                }
                // The returned local id keys the download request and the unique upload work name
                // below.
                childId = mdh.insert(childValues);
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String updatePref = prefs.getString("offline_update", "wifi");
            // Downloads only when the preference is "always", or "wifi" (the default) while on
            // Wi-Fi; && binds tighter than ||, so the Wi-Fi check goes only with "wifi", and any
            // other value never downloads here.
            if (cache && (TextUtils.equals(updatePref, "always") || TextUtils.equals(updatePref, "wifi") && Utils.connectionType(context) == ConnectivityManager.TYPE_WIFI)) {
                // start download
                Data downloadData = new Data.Builder()
                        .putLong(DownloadWorker.EXTRA_URI, childId)
                        .putBoolean("com.evtario.syncedtool.extras.VIEW_FILE",false)
                        .putBoolean("com.evtario.syncedtool.extras.PINNING",pin)
                        .build();
                OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .setInputData(downloadData)
                        .build();
                WorkManager.getInstance().enqueue(downloadRequest);

                FirebaseCrashlytics.getInstance().log("Start download file called from SyncMetadataWorker >>> ");

            }


            // the local copy is newer than both the cached and the server version,
            // so update server with local file
            if (upload) {
                Long parentId =  mdh.getParentId(root_id, ((FileDao) child).getPath());
                // The stream URI points at the local copy found during the upload check; cacheFile
                // is set whenever upload is true.
                Uri uri = Uri.fromFile(new File(cacheFile.getParent() + "/" + cacheFile.getName()));
                // The upload uses the same root id, parent id and parent path keys as this
                // worker's own input.
                Data uploadData = new Data.Builder()
                        .putLong("com.evtario.syncedtool.extras.ROOT_ID", ((FileDao) child).rootId)
                        .putLong("com.evtario.syncedtool.extras.PARENT_ID", parentId)
                        .putString("com.evtario.syncedtool.extras.PARENT_PATH", parentPath)
                        .putString(Intent.EXTRA_STREAM, uri.toString())
                        .build();
                OneTimeWorkRequest uploadRequest = new OneTimeWorkRequest.Builder(UploadsWorker.class)
                        .setInputData(uploadData)
                        .build();
                // Unique work per file with KEEP: while an upload of this file is pending or
                // running, it is not added again; other files are queued.
                WorkManager.getInstance().enqueueUniqueWork(TAG + ":" + childId, ExistingWorkPolicy.KEEP, uploadRequest);

            }

        }
    }

    /**
     * Returns true when the file is unlocked or has no locks. Otherwise it returns true only if
     * some lock's personId equals the signed-in account id. Example: locks held by persons 7 and 9
     * give true for account 9 and false for account 3.
     */
    private boolean isUserLockOwner(FileDao metadataDao) {
        boolean isOwner = true;
        if (metadataDao.isLocked() && metadataDao.getLocks().size() > 0) {
            isOwner = false;
            final int personId = AuthUtils.getAccountId(getApplicationContext());
            for(LockObject lock : metadataDao.getLocks()) {
                if (lock.personId == personId) {
                    isOwner = true;
                    return isOwner;
                }
            }
        }
        return isOwner;
    }

    /**
     * A null or empty permission list allows upload; a non-empty list must contain "FILE_WRITE".
     */
    private boolean hasUploadPermission(FileDao metadataDao) {
        boolean canUpload = true;
        if(metadataDao.getPermissions()!= null && metadataDao.getPermissions().size() > 0) {
            if (!metadataDao.getPermissions().contains("FILE_WRITE")) {
                canUpload = false;
            }
        }
        return canUpload;
    }


    /**
     * Substitutes "/" when dirname gives an empty result for any path other than "/"; for "/"
     * itself, the dirname result is returned unchanged.
     */
    private String getRecParentPath(String path) {
        String parentPath = FileUtils.dirname(path);
        if (TextUtils.isEmpty(parentPath) && !TextUtils.equals(path, "/")) {
            parentPath = "/";
        }
        return parentPath;
    }



    /**
     * Index constants must follow the PROJECTION order. Cursors from MetadataHelper.get are read
     * with MetadataHelper.MetadataQuery instead.
     */
    public interface MetadataQuery_Cached {
        /**
         * Only these three columns are read, in the deletion pass of doActionMetadata.
         */
        String[] PROJECTION = new String[]{
                "_id",
                "path",
                "is_dir"
        };

        int _ID = 0;
        int PATH = 1;
        int IS_DIR = 2;
    }

    /**
     * Sent as the RESULT extra. SUCCESS_NOCHANGE means the API returned no listing; UNAUTHORIZED
     * and IOEXCEPTION come from those exceptions; ERROR covers any other exception.
     */
    public static enum RefreshMetadataResult {
        SUCCESS,
        SUCCESS_NOCHANGE,
        ERROR,
        UNAUTHORIZED,
        IOEXCEPTION
    }

}
