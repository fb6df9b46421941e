/*
 * Holds a LiveData for one share link that the injected repository fetches by id, and keeps it so
 * that later callers can reach the same stream. The constructor fills shareLinksRepository through
 * the application component before any method can use it.
 */
package com.evtario.syncedtool.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.repository.ShareLinksRepository;

import javax.inject.Inject;

public class RecipientsViewModel extends AndroidViewModel {

    private LiveData<ShareLink> shareLinkLiveData;
    @Inject
    ShareLinksRepository shareLinksRepository;

    public RecipientsViewModel(Application application) {
        super(application);
        SyncedToolApplication.get(application).getSyncedToolComponent().injectRecipientsVM(this);
    }

    /**
     * Replaces the cached LiveData on each call. getShareLink returns null until this has run at
     * least once.
     */
    public LiveData<ShareLink> getShareLinkById(long id) {
        shareLinkLiveData = shareLinksRepository.getShareLinkById(id);
        return shareLinkLiveData;
    }

    public LiveData<ShareLink> getShareLink() {
        return shareLinkLiveData;
    }
}
