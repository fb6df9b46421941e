/*
 * Gives a list screen a paged LiveData of share links, received or not according to the flag. It
 * also offers network state, retry of failed loads and refresh, all delegated to the injected
 * repository. The constructor injects that repository through the application component, so every
 * method can use it at once.
 */
package com.evtario.syncedtool.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.repository.NetworkState;
import com.evtario.syncedtool.repository.ShareLinksRepository;

import javax.inject.Inject;

public class ShareLinksViewModel extends AndroidViewModel {

    private LiveData<PagedList<ShareLink>> pagedListLinks;

    @Inject
    ShareLinksRepository shareLinksRepository;

    public ShareLinksViewModel(Application application) {
        super(application);
        SyncedToolApplication.get(application).getSyncedToolComponent().injectShareLinksVM(this);
    }

    /**
     * Each call replaces the cached paged LiveData, and getPagedList returns null before the first
     * load.
     */
    public LiveData<PagedList<ShareLink>> loadShareLinks(boolean isReceived) {
        pagedListLinks = shareLinksRepository.getShareLinks(isReceived);
        return pagedListLinks;
    }

    public LiveData<PagedList<ShareLink>> getPagedList() {
        return pagedListLinks;
    }

    public void retryAllFailed() {
        shareLinksRepository.retry();
    }

    /**
     * Refresh goes to the repository. The LiveData cached here is neither replaced nor cleared.
     */
    public void refreshShareLinks(boolean isReceived) {
        shareLinksRepository.refreshPagedList(isReceived);
    }

    public LiveData<NetworkState> getNetworkState() {
        return shareLinksRepository.getNetworkState();
    }
}
