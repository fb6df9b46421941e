/*
 * Keeps a local Room table of file and folder metadata in step with the server and exposes it to
 * the UI as LiveData. loadMyFiles builds a paged list read from the DAO, whose boundary callback
 * fetches pages from the API and hands each response back through insertItemsIntoDB. That method
 * converts, inserts or updates rows on the disk executor inside one transaction. While saving, it
 * compares local cache and pin state with server data, queuing WorkManager uploads of locally
 * edited files and downloads of pinned ones. Network, refresh and search state are posted to
 * LiveData fields written from the network and disk threads and read by observers.
 */
package com.evtario.syncedtool.repository.myfiles;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.Folder;
import com.evtario.syncedtool.api2.model.IMetadata;
import com.evtario.syncedtool.api2.model.LockObject;
import com.evtario.syncedtool.api2.model.MyFilesChildrenResponse;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.repository.NetworkState;
import com.evtario.syncedtool.roomdb.SyncedToolDB;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;
import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.SingleLiveEvent;
import com.evtario.syncedtool.util.Utils;
import com.evtario.syncedtool.workers.DownloadWorker;
import com.evtario.syncedtool.workers.UploadsWorker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class MyFilesRepository implements MyFilesBoundaryCallback.OnInsertItemsListener {

    private final SyncedToolAPI2 syncedToolAPI2;
    private final MyFilesDao myFilesDao;
    /**
     * Replaced by every loadMyFiles call, and by refreshPagedList when root, folder or sort
     * changes; retry and the next-page request in saveMetadata act on whichever instance is
     * current.
     */
    private MyFilesBoundaryCallback boundaryCallback;
    private SyncedToolDB roomDB;
    private MutableLiveData<NetworkState> networkState;
    private SingleLiveEvent<RefreshMyFilesStatus> refreshState;
    private MutableLiveData<List<Metadata>> searchResults;
    private final AppExecutors executors;

    @Inject
    public MyFilesRepository(AppExecutors executors, SyncedToolDB roomDB,
                             SyncedToolAPI2 syncedToolAPI2, MyFilesDao myFilesDao) {
        this.executors = executors;
        this.roomDB = roomDB;
        this.syncedToolAPI2 = syncedToolAPI2;
        this.myFilesDao = myFilesDao;
        networkState = new MutableLiveData<>();
        refreshState = new SingleLiveEvent<>();
        searchResults = new MutableLiveData<>();
    }

    /**
     * Rows come from the DAO filtered by root and parent path, and the boundary callback fetches
     * from the API when the list runs out. Pages hold 20 rows, and with placeholders off the list
     * size equals the rows loaded so far.
     */
    public LiveData<PagedList<Metadata>> loadMyFiles(long rootId, long folderId, String parentPath,
                                                     ItemDetailFragment.SortOptions sortType) {

        boundaryCallback = new MyFilesBoundaryCallback(rootId, folderId, sortType.getKey(),
                syncedToolAPI2, myFilesDao, executors.networkIO(), this);

        PagedList.Config config = (new PagedList.Config.Builder())
                .setPageSize(20)
                .setPrefetchDistance(1) // number of items before bottom of current pages that triggers loading a new adjacent page
                .setEnablePlaceholders(false).build();

        return (new LivePagedListBuilder<>(myFilesDao.getMyFiles(rootId, parentPath), config))
                .setFetchExecutor(executors.networkIO())
                .setBoundaryCallback(boundaryCallback).build();
    }

    /**
     * Keeps the current callback only if root, folder and sort key all match it; otherwise a new
     * one is built before its loaded pages are reloaded for the given path.
     */
    public void refreshPagedList(long rootId, long folderId, String sortKey, String path) {

        if (boundaryCallback == null || boundaryCallback.rootId != rootId
                || boundaryCallback.folderId != folderId
                || !boundaryCallback.sortType.equals(sortKey)) {

            boundaryCallback = new MyFilesBoundaryCallback(rootId, folderId, sortKey,
                    syncedToolAPI2, myFilesDao, executors.networkIO(), this);
        }
        boundaryCallback.refreshAllLoadedPages(path);
    }

    /**
     * Selects non-deleted rows in the folder that are pinned or cached, or that have some row in
     * the same root whose parent_path matches their path under LIKE and is itself pinned or
     * cached. With a rootType, root entries of that type are added whatever their folder. sortKey
     * goes straight into ORDER BY.
     */
    public LiveData<List<Metadata>> getOfflineFiles(long rootId, String path, String rootType, String sortKey) {

        SupportSQLiteQuery query;
        if (rootType != null) {

            query = SupportSQLiteQueryBuilder.builder("metadata")
                    .columns(null)
                    .selection("((root_id = ? AND parent_path = ?) OR (is_root = 1 AND root_type = ?)) AND (pinned = 1 OR cached != '' OR ((SELECT COUNT(*) FROM metadata b WHERE b.root_id=metadata.root_id AND b.parent_path LIKE metadata.path AND (b.pinned = 1 OR b.cached != '')) > 0)) AND is_deleted = 0", new String[]{Long.toString(rootId), path, rootType})
                    .orderBy(sortKey).create();
        } else {
            query = SupportSQLiteQueryBuilder.builder("metadata")
                    .columns(null)
                    .selection("root_id = ? AND parent_path = ? AND (pinned = 1 OR cached != '' OR ((SELECT COUNT(*) FROM metadata b WHERE b.root_id=metadata.root_id AND b.parent_path LIKE metadata.path AND (b.pinned = 1 OR b.cached != '')) > 0)) AND is_deleted = 0", new String[]{Long.toString(rootId), path})
                    .orderBy(sortKey).create();
        }

        return myFilesDao.getOfflineData(query);
    }

    /**
     * Lists the non-deleted root entries whose root type is BACKUP, ordered by the given sort key.
     */
    public LiveData<List<Metadata>> getBackups(String sortKey) {

        SupportSQLiteQuery query = SupportSQLiteQueryBuilder.builder("metadata")
                .columns(null)
                .selection("is_root = 1 AND root_type = ? AND is_deleted = 0", new String[] { SyncedToolContract.Metadata.RootTypes.BACKUP.toString() })
                .orderBy(sortKey).create();

        return myFilesDao.getBackups(query);
    }

    /**
     * Sets LOADING with setValue, so it must be called on the main thread; the request then runs
     * on the network executor and the database writes on the disk executor. A null response ends
     * loading and leaves the previous results in place. Only IOException is turned into an error
     * state.
     */
    public void search(long rootId, String searchQuery) {

        networkState.setValue(NetworkState.LOADING);

        executors.networkIO().execute(() -> {
            try {
                MyFilesChildrenResponse response =
                        syncedToolAPI2.search(rootId, searchQuery);

                if (response != null) {
                    List<IMetadata> list = response.items;
                    final List<Metadata> finalList = new ArrayList<>();

                    executors.diskIO().execute(() -> {
                        roomDB.runInTransaction(() -> {
                            Metadata metadata;
                            for (IMetadata iMetadata : list) {

                                metadata = convertToMetadata(iMetadata);
                                // convertToMetadata copies _id from a matching stored row, so null
                                // means the item is new and gets the generated row id.
                                if (metadata._id == null) {
                                    metadata._id = (int) myFilesDao.insertMetadata(metadata);
                                } else {
                                    myFilesDao.updateMetadata(metadata);
                                }

                                finalList.add(metadata);
                            }

                            // Posted from inside the transaction lambda, once every item has been
                            // written.
                            searchResults.postValue(finalList);
                            updateNetworkState(NetworkState.LOADED);
                        });
                    });
                } else {
                    updateNetworkState(NetworkState.LOADED);
                }

            } catch (IOException exception) {
                updateNetworkState(NetworkState.error(exception.getMessage()));
            }
        });
    }

    public LiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    public LiveData<RefreshMyFilesStatus> getRefreshState() {
        return refreshState;
    }

    public LiveData<List<Metadata>> getSearchResults() {
        return searchResults;
    }

    /**
     * Uses setValue, so this must run on the main thread.
     */
    public void clearSearchResults() {
        searchResults.setValue(Collections.emptyList());
    }

    public boolean retry() {
        return boundaryCallback.retryFailed();
    }

    /**
     * Called by the boundary callback for each fetched page; one transaction makes a page's
     * inserts, updates and erased-file cleanup commit together.
     */
    @Override
    public void insertItemsIntoDB(MyFilesChildrenResponse result) {

        executors.diskIO().execute(() -> {
            roomDB.runInTransaction(() -> {
                saveMetadata(result.items, result.page, result.maxLoadedPage, result.maxPage);
            });
        });
    }

    /**
     * A server row flagged deleted removes the local one. Otherwise the stored page, maxPage and
     * indexInResponse are carried over, so updating one item does not move it in the paged order.
     * Files are also checked for upload or pinned download, and new items are inserted with no
     * paging fields set.
     */
    public void saveMetadata(IMetadata iMetadata) {

        Metadata metadata = convertToMetadata(iMetadata);
        Metadata exist = myFilesDao.isExists(metadata.rootId, metadata.fid, metadata.isDir);
        if (exist != null) {
            if (metadata.isDeleted == 1) {
                myFilesDao.delete(metadata);
                return;
            }

            metadata.page = exist.page;
            metadata.maxPage = exist.maxPage;
            metadata.indexInResponse = exist.indexInResponse;
            myFilesDao.updateMetadata(metadata);

            if (exist.isDir == 0) {
                checkForUpload((FileDao) iMetadata, metadata, exist);
            }
        } else {
            myFilesDao.insertMetadata(metadata);
        }
    }

    /**
     * The first item's parent folder stands for the whole page. getNextIndex for that folder is
     * incremented and offset by position: if it returns 39, items get indexInResponse 40, 41, 42
     * and so on.
     */
    private void saveMetadata(List<IMetadata> dataList, int page, int maxLoadedPage, int maxPage) {

        if (dataList.size() > 0) {

            List<Metadata> insertItems = new ArrayList<>();
            List<Metadata> updateItems = new ArrayList<>();

            Metadata existingItem, parent;
            Metadata metadata;


            IMetadata firstItem = dataList.get(0);
            IMetadata data;
            int nextIndex = firstItem instanceof FileDao ?
                    myFilesDao.getNextIndex(((FileDao) firstItem).rootId,
                            getRecParentPath(((FileDao) firstItem).getPath()))
                    : myFilesDao.getNextIndex(((Folder) firstItem).rootId,
                    getRecParentPath(((Folder) firstItem).getPath()));
            nextIndex++;

            for (int i = 0; i < dataList.size(); i++) {

                data = dataList.get(i);
                metadata = convertToMetadata(data);
                metadata.page = page;
                metadata.maxPage = maxPage;
                metadata.indexInResponse = nextIndex + i;

                existingItem = myFilesDao.isExists(metadata.rootId, metadata.fid, metadata.isDir);
                if (existingItem != null) {
                    if (existingItem.isDir == 0) {
                        checkForUpload((FileDao) data, metadata, existingItem);
                    }
                    myFilesDao.updateMetadata(metadata);
                    updateItems.add(metadata);

                } else {
                    metadata._id = (int) myFilesDao.insertMetadata(metadata);
                    insertItems.add(metadata);
                }

                // A child of a pinned folder that is not pinned itself is downloaded unless
                // DownloadWorker.pinIds already holds its id, which keeps a repeated page from
                // queuing the same file twice.
                parent = myFilesDao.getParent(Long.parseLong(metadata.rootId), getRecParentPath(metadata.path));

                if (parent != null && parent.pinned > 0 && metadata.pinned == 0) {

                    if (metadata._id != null && !DownloadWorker.pinIds.contains((long) metadata._id)) {

                        Log.d(MyFilesRepository.class.getCanonicalName(),
                                "pin file in MyFilesRepository >>>> id: " + metadata._id);
                        startDownloadPinnedFile(metadata);
                    }
                }
            }

            // nothing saved from the last loaded page while more pages exist: fetch the next one
            if (updateItems.isEmpty() && insertItems.isEmpty()
                    && page == maxLoadedPage && page < maxPage) {
                boundaryCallback.loadNextPage(page + 1);
            } else if (page == maxLoadedPage) {
                Log.d(MyFilesRepository.class.getCanonicalName(), "delete erased files >>> ");
                if (firstItem instanceof FileDao) {
                    myFilesDao.deleteErasedFiles(((FileDao) firstItem).rootId,
                            getRecParentPath(((FileDao) firstItem).getPath()));
                } else {
                    myFilesDao.deleteErasedFiles(((Folder) firstItem).rootId,
                            getRecParentPath(((Folder) firstItem).getPath()));
                }
            } // else (page < maxLoadedPage) Do nothing

            updateItems.clear();
            insertItems.clear();
        }
    }

    /**
     * An upload is considered only for a file with a cache entry whose lock, if any, belongs to
     * this account and whose permissions allow writing. It starts when the cache file's time is
     * later than both the stored cache time and the server's modified time in local time. For
     * example, cached at 10:00:00, file time 10:05:00.734 cut to 10:05:00, server modified
     * 09:50:00 gives an upload.
     */
    private void checkForUpload(FileDao fileDao, Metadata newFile, Metadata existingFile) {

        boolean needUpload = existingFile.cached != null
                && newFile.isDir == 0
                && isUserLockOwner(fileDao)
                && hasUploadPermission(fileDao);

        if (needUpload) {
            File cachingFile = FileUtils.getLocalFile(SyncedToolApplication.getContext(), newFile._id, existingFile.path);
            long cachedTime = Utils.parseTime(existingFile.cached);
            // In whole seconds, as the cache time is stored, so a copy just downloaded is not taken as edited.
            long cacheFileTime = cachingFile.lastModified() / 1000 * 1000;
            long fileModifiedTime = Utils.toLocalTime(Utils.parseTime(newFile.modified));
            needUpload = cacheFileTime > cachedTime && cacheFileTime > fileModifiedTime;
            if (needUpload) {
                startUploadFile(newFile, cachingFile);
            }
        }

        // A pinned file whose modified string changed on the server is fetched again, unless an
        // upload was just started, so a local edit is not replaced by the server copy.
        boolean needDownload = newFile.isDir == 0
                && !TextUtils.equals(existingFile.modified, fileDao.modified)
                && existingFile.pinned > 0;

        if (needDownload && !needUpload) {
            startDownloadPinnedFile(newFile);
        }
    }

    /**
     * Only a FileDao of type "file" gets the extension, size, dates and revision; any other
     * IMetadata is read as a Folder. The root "/" gets no baseName. Pin, cache, last-access and
     * active values come from the stored row with the same root, fid and isDir, so saving server
     * data keeps local state.
     */
    public Metadata convertToMetadata(IMetadata iMetadata) {

        Metadata metadata = new Metadata();

        if (iMetadata instanceof FileDao) {

            FileDao fileDao = (FileDao) iMetadata;
            metadata.fid = fileDao.getId();
            metadata.path = fileDao.getPath();
            if (!TextUtils.equals(fileDao.getPath(), "/"))
                metadata.baseName = FileUtils.basename(fileDao.getName());

            if (fileDao.getType().equals("file")) {

                metadata.extension = FileUtils.extension(FileUtils.basename(fileDao.getPath()));
                metadata.isDir = 0;
                metadata.revisionId = fileDao.revisionId;
                metadata.fileSize = fileDao.size;
                metadata.fileSizeFormatted = fileDao.sizeFormatted;
                metadata.created = fileDao.created;
                metadata.modified = fileDao.modified;
            }
            metadata.parentPath = getRecParentPath(fileDao.getPath());
            metadata.rootId = String.valueOf(fileDao.rootId);
            metadata.active = 1;
            metadata.isDeleted = fileDao.isDeleted ? 1 : 0;
            metadata.isLocked = fileDao.isLocked() ? 1 : 0;

        } else {
            Folder folderDao = (Folder) iMetadata;
            metadata.fid = folderDao.getId();
            metadata.path = folderDao.getPath();
            if (!TextUtils.equals(folderDao.getPath(), "/"))
                metadata.baseName = FileUtils.basename(folderDao.getName());

            metadata.isDir = 1;
            metadata.parentPath = getRecParentPath(folderDao.getPath());
            metadata.rootId = String.valueOf(folderDao.rootId);
            metadata.active = 1;
            metadata.isDeleted = folderDao.isDeleted ? 1 : 0;
            metadata.isLocked = folderDao.isLocked() ? 1 : 0;
        }

        Metadata exist = myFilesDao.isExists(metadata.rootId, metadata.fid, metadata.isDir);
        if (exist != null) {
            metadata._id = exist._id;
            metadata.pinned = exist.pinned;
            metadata.cached = exist.cached;
            metadata.lastAccess = exist.lastAccess;
            metadata.active = exist.active;
        }

        return metadata;
    }

    /**
     * Passes the row id under DownloadWorker.EXTRA_URI, marked as pinning and not for viewing. A
     * plain enqueue, so each call queues new work.
     */
    private void startDownloadPinnedFile(Metadata metadata) {

        Data data = new Data.Builder()
                .putLong(DownloadWorker.EXTRA_URI, metadata._id)
                .putBoolean("com.evtario.syncedtool.extras.VIEW_FILE", false)
                .putBoolean("com.evtario.syncedtool.extras.PINNING", true)
                .build();

        OneTimeWorkRequest fileDownloadWorkRequest =
                new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance().enqueue(fileDownloadWorkRequest);
    }

    /**
     * The parent id is looked up from root and path, and the stream URI is the cache file's own
     * path, rebuilt from its parent and name.
     */
    private void startUploadFile(Metadata metadata, File cachingFile) {

        MetadataHelper metadataHelper = new MetadataHelper(SyncedToolApplication.getContext());

        Data data = new Data.Builder()
                .putLong("com.evtario.syncedtool.extras.ROOT_ID", Long.parseLong(metadata.rootId))
                .putLong("com.evtario.syncedtool.extras.PARENT_ID",
                        metadataHelper.getParentId(Long.parseLong(metadata.rootId), metadata.path))
                .putString("com.evtario.syncedtool.extras.PARENT_PATH", metadata.parentPath)
                .putString("android.intent.extra.STREAM",
                        Uri.fromFile(new File(cachingFile.getParent() + "/" + cachingFile.getName()))
                                .toString())
                .build();

        OneTimeWorkRequest fileUploadWorkRequest =
                new OneTimeWorkRequest.Builder(UploadsWorker.class)
                        .setInputData(data)
                        .build();

        // KEEP with one unique name per file lets only one upload of that file wait or run at a
        // time. A request made while the file's earlier one is still pending or running is
        // dropped; other files are queued.
        WorkManager.getInstance().enqueueUniqueWork(MyFilesRepository.class.getName() + ":" + metadata.rootId + ":" + metadata.path,
                ExistingWorkPolicy.KEEP, fileUploadWorkRequest);

        FirebaseCrashlytics.getInstance().log("start upload file >>> " +
                "ACTION_UPLOAD from MyFilesRepository.startUploadFile()");
    }

    /**
     * An unlocked file, or a locked one with an empty lock list, counts as owned; otherwise some
     * lock must carry the current account id.
     */
    private boolean isUserLockOwner(FileDao fileDao) {
        if (fileDao.isLocked() && fileDao.getLocks().size() > 0) {
            int accountId = AuthUtils.getAccountId(SyncedToolApplication.getContext());
            boolean isOwner = false;
            for (LockObject lock : fileDao.getLocks()) {
                if (lock.personId == accountId) {
                    isOwner = true;
                    break;
                }
            }
            return isOwner;
        }
        return true;
    }

    /**
     * A null or empty permission list is taken as allowing uploads; otherwise "FILE_WRITE" must be
     * listed.
     */
    private boolean hasUploadPermission(FileDao fileDao) {

        return fileDao.getPermissions() == null || fileDao.getPermissions().size() <= 0
                || fileDao.getPermissions().contains("FILE_WRITE");
    }

    /**
     * When dirname gives an empty string for anything but "/" itself, the parent is "/"; "/" keeps
     * what dirname returns.
     */
    private String getRecParentPath(String fullPath) {
        String parentPath = FileUtils.dirname(fullPath);
        if (TextUtils.isEmpty(parentPath) && !TextUtils.equals(fullPath, "/"))
            parentPath = "/";

        return parentPath;
    }

    /**
     * postValue lets the boundary callback and the search workers report from background threads.
     */
    @Override
    public void updateNetworkState(NetworkState state) {
        networkState.postValue(state);
    }

    @Override
    public void updateRefreshState(RefreshMyFilesStatus state) {
        refreshState.postValue(state);
    }

    /**
     * Posted through updateRefreshState to tell observers how a refresh ended.
     */
    public enum RefreshMyFilesStatus {
        SUCCESS, NO_NETWORK_ERROR, ERROR
    }
}
