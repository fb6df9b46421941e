/*
 * Fetches share-link pages from the server when the cached paged list runs out, and hands them to
 * a listener for storage. An empty cache triggers a request for page 1. Reaching the last cached
 * item requests the next page unless that item's page already equals its maxPage. Requests go
 * through a PagingRequestHelper by type, and the blocking API call runs on the given executor.
 * Each outcome reaches the listener as a NetworkState, and failures are recorded so retryFailed
 * can run them again.
 */
package com.evtario.syncedtool.repository;

import androidx.paging.PagedList;

import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.api2.model.ShareLinksResponse;

import java.io.IOException;
import java.util.concurrent.Executor;

public class ShareLinksBoundaryCallback extends PagedList.BoundaryCallback<ShareLink> {

    private Executor executor;

    /**
     * Implemented by the owner of the cached list, which stores each fetched response and
     * publishes the loading state.
     */
    interface OnInsertItemsListener {
        void insertItemsIntoDB(ShareLinksResponse response, boolean loadReceivedLinks);

        void updateNetworkState(NetworkState networkState);
    }

    private SyncedToolAPI2 syncedToolAPI2;
    private boolean loadReceivedLinks;
    private OnInsertItemsListener itemsListener;
    private PagingRequestHelper requestHelper;

    NetworkState networkState;

    public ShareLinksBoundaryCallback(SyncedToolAPI2 syncedToolAPI2, Executor executor, boolean loadReceivedLinks, OnInsertItemsListener listener) {
        this.syncedToolAPI2 = syncedToolAPI2;
        this.requestHelper = new PagingRequestHelper(executor);
        this.loadReceivedLinks = loadReceivedLinks;
        this.itemsListener = listener;
        this.executor = executor;
    }

    @Override
    public void onZeroItemsLoaded() {
        itemsListener.updateNetworkState(NetworkState.LOADING);
        requestHelper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL, (PagingRequestHelper.Request.Callback callback) -> {
            executor.execute(() -> {
                getShareLinksResponse(callback, loadReceivedLinks, 1);
            });
        });
    }

    @Override
    public void onItemAtEndLoaded(ShareLink itemAtEnd) {
        // page and maxPage are stamped on each stored item from its response. An item from page 2
        // of 5 requests page 3, while an item from page 5 of 5 only reports LOADED.
        if (itemAtEnd.page != itemAtEnd.maxPage) {
            itemsListener.updateNetworkState(NetworkState.LOADING);
            requestHelper.runIfNotRunning(PagingRequestHelper.RequestType.AFTER, (PagingRequestHelper.Request.Callback callback) -> {
                executor.execute(() -> {
                    getShareLinksResponse(callback, loadReceivedLinks, itemAtEnd.page + 1);
                });
            });
        } else {
            itemsListener.updateNetworkState(NetworkState.LOADED);
        }
    }

    private ShareLinksResponse getShareLinksResponse(PagingRequestHelper.Request.Callback callback, boolean loadReceivedLinks, int pageNum) {
        ShareLinksResponse response = null;
        try {
            response = syncedToolAPI2.getShareLinksCall(loadReceivedLinks, pageNum);
            if (response != null) {
                itemsListener.insertItemsIntoDB(response, loadReceivedLinks);
                itemsListener.updateNetworkState(NetworkState.LOADED);
                // Success is recorded after the items are handed to the listener, so the helper
                // marks the request done only once storage has been passed on.
                callback.recordSuccess();
            } else {
                // A null response becomes an IOException so it is recorded as a failure and can be
                // retried like a network error.
                IOException error = new IOException("No share links response for page " + pageNum);
                itemsListener.updateNetworkState(NetworkState.error(error.getMessage()));
                callback.recordFailure(error);
            }
        } catch (IOException e) {
            itemsListener.updateNetworkState(NetworkState.error(e.getMessage()));
            callback.recordFailure(e);
            e.printStackTrace();
        }
        return response;
    }

    public boolean retryFailed() {
        return requestHelper.retryAllFailed();
    }

}
