/*
 * Holds the LiveData streams that the file screens observe and forwards load, refresh, retry and
 * search requests to the repository or the DAO. The constructor must inject the dependencies
 * before it reads the DAO's metadata stream. Folder listings arrive as paged lists in one
 * mediator. Recent, offline, team-share, backup and search results all feed a second shared
 * mediator, so its value is the latest emission from any source added so far. Uploads have a
 * mediator of their own, and convertToPaged wraps an in-memory list as a single-page PagedList.
 */
package com.evtario.syncedtool.viewmodel.myfiles;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.repository.NetworkState;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;
import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.roomdb.entities.UploadMetadata;

import java.util.List;

import javax.inject.Inject;

public class MyFilesViewModel extends AndroidViewModel {

    @Inject
    MyFilesRepository myFilesRepository;
    @Inject
    AppExecutors executors;
    @Inject
    MyFilesDao myFilesDao;
    @Inject
    SyncedToolAPI2 syncedToolAPI2;

    private LiveData<List<Metadata>> metadataLiveData;
    /**
     * Each loadMyFiles call adds another source here and none is removed, so the value is
     * whichever added source emitted most recently.
     */
    private MediatorLiveData<PagedList<Metadata>> pagedMyFiles = new MediatorLiveData<>();
    /**
     * Shared by recent files, offline files, team shares, backups and search results, so observers
     * see whichever of these lists was emitted last.
     */
    private MediatorLiveData<List<Metadata>> dataList = new MediatorLiveData<>();
    /**
     * One instance reused by every convertToPaged call; each call replaces its value.
     */
    private MutableLiveData<PagedList<Metadata>> pagedDataList = new MutableLiveData<>();
    private MediatorLiveData<List<UploadMetadata>> uploadsList = new MediatorLiveData<>();

    public MyFilesViewModel(@NonNull Application application) {
        super(application);
        // Injection must run before the next line, because myFilesDao stays null until the
        // component sets the fields.
        SyncedToolApplication.get(application).getSyncedToolComponent().injectMyFilesVM(this);
        metadataLiveData = myFilesDao.getMetadata();
    }

    public LiveData<List<Metadata>> getMetadataLiveData() {
        return metadataLiveData;
    }

    public void loadMyFiles(final long rootId, final long parentId, final String parentPath, final ItemDetailFragment.SortOptions sortOrder) {
        LiveData<PagedList<Metadata>> items = myFilesRepository.loadMyFiles(rootId, parentId, parentPath, sortOrder);
        // The method reference makes a new observer on each call, so each call adds a new source
        // to the mediator.
        pagedMyFiles.addSource(items, pagedMyFiles::setValue);
    }

    /**
     * Invalidates the data source behind the current PagedList so that it is marked invalid. If no
     * list has been emitted yet, the method does nothing.
     */
    public void refreshPagedListSource() {
        if (pagedMyFiles.getValue() != null) {
            pagedMyFiles.getValue().getDataSource().invalidate();
        }
    }

    public void loadRecentFiles(String sortOrder) {
        LiveData<List<Metadata>> items = myFilesDao.getRecentData(sortOrder);
        dataList.addSource(items, dataList::setValue);
    }

    public LiveData<List<Metadata>> getDataList() {
        return dataList;
    }

    public void loadOfflineFiles(final long rootId, final String parentPath, final String currentRootType, final String sortType) {
        LiveData<List<Metadata>> items = myFilesRepository.getOfflineFiles(rootId, parentPath, currentRootType, sortType);
        dataList.addSource(items, dataList::setValue);
    }

    public LiveData<List<UploadMetadata>> getUploads() {
        return uploadsList;
    }

    public void loadUploads() {
        LiveData<List<UploadMetadata>> uploadMetadata = myFilesDao.getUploads();
        uploadsList.addSource(uploadMetadata, uploadsList::setValue);
    }

    public void loadTeamShares() {
        // Team shares are the root rows whose type is the SHARE root type's string form.
        LiveData<List<Metadata>> teamShares = myFilesDao.getRootsByType(SyncedToolContract.Metadata.RootTypes.SHARE.toString());
        dataList.addSource(teamShares, dataList::setValue);
    }

    public void loadBackups(String sortType) {
        LiveData<List<Metadata>> backupFiles = myFilesRepository.getBackups(sortType);
        dataList.addSource(backupFiles, dataList::setValue);
    }

    public void search(long currentRootId, String searchQuery) {
        myFilesRepository.search(currentRootId, searchQuery);
        // The same search-results LiveData is added on every search, each time with a new
        // observer. MediatorLiveData rejects an existing source paired with a different observer,
        // so the old pairing is removed first.
        dataList.removeSource(myFilesRepository.getSearchResults());
        dataList.addSource(myFilesRepository.getSearchResults(), dataList::setValue);
    }

    public void clearSearchResults() {
        myFilesRepository.clearSearchResults();
    }

    public LiveData<PagedList<Metadata>> getPagedMyFiles() {
        return pagedMyFiles;
    }

    /**
     * The page size equals the list size, so the whole list fits in one page. For example, 25
     * items give a page size of 25 and a single initial load of all 25. The method sets the value
     * with setValue, so it must run on the main thread.
     */
    public LiveData<PagedList<Metadata>> convertToPaged(List<Metadata> data) {
        PagedList.Config config = (new PagedList.Config.Builder())
                .setPageSize(data.size())
                .setEnablePlaceholders(false)
                .build();

        // build() runs ListDataSource.loadInitial on the calling thread. Any later fetches go to
        // the disk IO executor, and notifications go to the main thread.
        PagedList<Metadata> pagedList = (new PagedList.Builder<>(new ListDataSource(data), config))
                .setFetchExecutor(executors.diskIO())
                .setNotifyExecutor(executors.mainThread())
                .build();

        pagedDataList.setValue(pagedList);
        return pagedDataList;
    }

    public void retryAllFailed() {
        myFilesRepository.retry();
    }

    public void refreshMyFiles(long rootId, long parentId, String sortOrder, String parentPath) {
        myFilesRepository.refreshPagedList(rootId, parentId, sortOrder, parentPath);
    }

    public LiveData<NetworkState> getNetworkState() {
        return myFilesRepository.getNetworkState();
    }

    public LiveData<MyFilesRepository.RefreshMyFilesStatus> getRefreshState() {
        return myFilesRepository.getRefreshState();
    }

    /**
     * A data source over a fixed in-memory list that delivers everything in its initial load. Its
     * load methods never call their callback, so no further page is ever added.
     */
    class ListDataSource extends PageKeyedDataSource<Integer, Metadata> {

        List<Metadata> list;

        public ListDataSource(List<Metadata> input) {
            list = input;
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, Metadata> callback) {
            // Passes 0 as the previous page key and the list size as the next key; 25 items give
            // keys 0 and 25.
            callback.onResult(list, 0, list.size());
        }

        @Override
        public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Metadata> callback) {

        }

        @Override
        public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Metadata> callback) {

        }
    }
}
