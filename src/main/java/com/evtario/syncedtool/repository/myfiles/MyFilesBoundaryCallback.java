/*
 * Fetches pages of a folder's child Metadata from the API and hands each response to a listener
 * that writes it to the database, so a paged list can grow as the user scrolls. When the paged
 * list reaches its last item, the highest page already stored is read and the next page is
 * requested until the item's maxPage is reached. refreshAllLoadedPages fetches pages 1 through the
 * stored maximum again. Both paths run on the shared executor through one PagingRequestHelper
 * under the AFTER type, and they report progress through the listener's network and refresh state
 * callbacks.
 */
package com.evtario.syncedtool.repository.myfiles;

import android.util.Log;

import androidx.paging.PagedList;

import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.model.MyFilesChildrenResponse;
import com.evtario.syncedtool.repository.NetworkState;
import com.evtario.syncedtool.repository.PagingRequestHelper;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;
import com.evtario.syncedtool.roomdb.entities.Metadata;

import java.io.IOException;
import java.util.concurrent.Executor;

public class MyFilesBoundaryCallback extends PagedList.BoundaryCallback<Metadata> {
    public static final String TAG = "MyFilesBoundaryCallback";

    private SyncedToolAPI2 syncedToolAPI2;
    private MyFilesDao myFilesDao;
    private PagingRequestHelper requestHelper;
    private OnInsertItemsListener stateListener;
    private Executor executor;

    protected long rootId;
    protected long folderId;
    protected String sortType;
    public MyFilesBoundaryCallback(long rootId, long folderId, String sortType, SyncedToolAPI2 syncedToolAPI2, MyFilesDao myFilesDao, Executor executor, OnInsertItemsListener listener) {
        this.rootId = rootId;
        this.folderId = folderId;
        this.sortType = sortType;
        this.syncedToolAPI2 = syncedToolAPI2;
        this.myFilesDao = myFilesDao;
        this.requestHelper = new PagingRequestHelper(executor);
        this.stateListener = listener;
        this.executor = executor;
    }

    @Override
    public void onItemAtEndLoaded(Metadata itemAtEnd) {
        executor.execute(()->{
            // The root and parent path come from the last loaded item, not from this callback's
            // fields. For example, if pages 1–2 are stored and itemAtEnd.maxPage is 5, page 3 is
            // requested; if 5 are stored, only LOADED is reported.
            int maxLoadedPage = myFilesDao.getMaxPageForFolder(Long.parseLong(itemAtEnd.rootId), itemAtEnd.parentPath);
            //load the next page only while the folder still has pages left
            if (maxLoadedPage < itemAtEnd.maxPage){
                maxLoadedPage++;
                loadNextPage(maxLoadedPage);
            }
            else{
                stateListener.updateNetworkState(NetworkState.LOADED);
            }

        });

    }

    public void refreshAllLoadedPages(String parentPath) {
        // It goes through the same AFTER request type as loadNextPage, so a refresh and a
        // next-page load share one gate in the helper.
        requestHelper.runIfNotRunning(PagingRequestHelper.RequestType.AFTER, helperCallback -> executor.execute(()->{
            stateListener.updateNetworkState(NetworkState.LOADING);
            int maxPage = myFilesDao.getMaxPageForFolder(rootId, parentPath);

            // If no page is stored yet, page 1 is still refreshed. The value also stays non-zero,
            // because 0 as maxPage would mean a first-time load in getMyFilesMetadata.
            if (maxPage == 0) maxPage = 1;

            //set correct index
            myFilesDao.updateIndexInResponse(rootId, parentPath);

            try {
                // Every refetched page is stamped with maxLoadedPage = maxPage, so with 3 stored
                // pages, pages 1, 2 and 3 all record 3. An IOException on page 2 stops the loop:
                // page 1 is already inserted, page 3 is not fetched, and the failure is recorded.
                for (int i = 1; i <= maxPage; i++) {
                    getMyFilesMetadata(rootId, folderId, sortType, i, maxPage);
                }
                Log.d(MyFilesBoundaryCallback.class.getCanonicalName(), "Record success >>> ");
                helperCallback.recordSuccess();
                stateListener.updateNetworkState(NetworkState.LOADED);
                // Only this success path sets the refresh state; the catch block updates only the
                // network state.
                stateListener.updateRefreshState(MyFilesRepository.RefreshMyFilesStatus.SUCCESS);
            } catch (IOException e) {
                stateListener.updateNetworkState(NetworkState.error(e.getMessage()));
                helperCallback.recordFailure(e);
                e.printStackTrace();
            }
        }));
    }

    /**
     * loads the given page and stores its items
     */
    public void loadNextPage(int page) {
        requestHelper.runIfNotRunning(
                PagingRequestHelper.RequestType.AFTER,
                helperCallback ->
                        executor.execute(()->{
                            stateListener.updateNetworkState(NetworkState.LOADING);
                            try {
                                // This four-argument overload passes maxPage 0, so the response
                                // records this page as its maxLoadedPage.
                                getMyFilesMetadata(rootId, folderId, sortType, page);
                                helperCallback.recordSuccess();
                                stateListener.updateNetworkState(NetworkState.LOADED);
                            } catch (IOException exception) {
                                helperCallback.recordFailure(exception);
                                stateListener.updateNetworkState(NetworkState.error(exception.getMessage()));
                                Log.e("MyFilesBoundaryCallback", "Error refreshing list items: ", exception);
                            }
                        })
        );
    }


    protected MyFilesChildrenResponse getMyFilesMetadata(long rootId, long folderId, String sortType, int currentPage) throws IOException {
        return getMyFilesMetadata(rootId, folderId, sortType, currentPage, 0);
    }

    protected MyFilesChildrenResponse getMyFilesMetadata(long rootId, long folderId, String sortType, int currentPage, int maxPage) throws IOException {
        // This is a blocking call, so it must run on the executor thread. A null response skips
        // insertion and returns null without throwing, and callers then record success.
        MyFilesChildrenResponse response = syncedToolAPI2.getChildrenCall(rootId, folderId, sortType, currentPage);
        if (response != null){
            //max page will represent the latest page wanted to refresh. Otherwise it's the page want to load for the first time
            if (maxPage == 0){
                response.maxLoadedPage = currentPage;
            }else{
                response.maxLoadedPage = maxPage;
            }
            Log.d(MyFilesBoundaryCallback.class.getCanonicalName(), "maxLoaded page >>> " + currentPage);
            stateListener.insertItemsIntoDB(response);
        }
        return response;
    }


    public boolean retryFailed() {
        // This delegates to the helper, which decides whether any failed request is run again.
        return requestHelper.retryAllFailed();
    }

    /**
     * The owner of this callback implements these methods. All three are invoked from the executor
     * thread, not the caller's thread.
     */
    interface OnInsertItemsListener{
        void insertItemsIntoDB(MyFilesChildrenResponse response);
        void updateNetworkState(NetworkState state);
        void updateRefreshState(MyFilesRepository.RefreshMyFilesStatus state);
    }


}
