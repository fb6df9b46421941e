/*
 * Keeps share links in a local Room table and in step with the server. getShareLinks builds a
 * paged list over the table, and its boundary callback fetches further pages. As that callback's
 * listener, this class writes each page into the table and republishes the loading state through
 * networkState, which refreshPagedList also drives. The edit methods run their API calls on the
 * network executor, write the server's result into the table inside a transaction, and post a
 * status to the event for that kind of edit. When the call whose result is saved returns null,
 * nothing is written or posted.
 */
package com.evtario.syncedtool.repository;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.SyncedToolAPIException;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.api2.model.ShareLinksResponse;
import com.evtario.syncedtool.db.SyncedToolRoomDB;
import com.evtario.syncedtool.db.dao.ShareLinkDao;
import com.evtario.syncedtool.util.SingleLiveEvent;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ShareLinksRepository implements ShareLinksBoundaryCallback.OnInsertItemsListener {

    private final SyncedToolAPI2 syncedToolAPI2;
    private final AppExecutors executors;
    private SyncedToolRoomDB roomDB;
    private final ShareLinkDao shareLinkDao;
    /**
     * Shared by the boundary callback (through updateNetworkState) and refreshPagedList, so it
     * shows the state of whichever request reported last.
     */
    private MutableLiveData<NetworkState> networkState;
    /**
     * Replaced on every getShareLinks call, and retry acts on the most recent one.
     */
    private ShareLinksBoundaryCallback boundaryCallback;
    private LiveData<PagedList<ShareLink>> shareLinksPaged;

    public enum UpdateShareLinkStatus {
        SUCCESS,
        NO_NETWORK_ERROR,
        ERROR,
        INVALID_EMAIL_ERROR,
        ALREADY_SUBSCRIBED_ERROR,
        NOT_ALLOWED_PERMISSIONS
    }

    /**
     * One event per kind of edit. deleteStatus serves both link and subscriber deletion, and
     * updateShareLinkStatus serves field edits and subscriber additions or updates.
     */
    public SingleLiveEvent<UpdateShareLinkStatus> deleteStatus;
    public SingleLiveEvent<UpdateShareLinkStatus> expiryDateStatus;
    public SingleLiveEvent<UpdateShareLinkStatus> anonEditStatus;
    public SingleLiveEvent<UpdateShareLinkStatus> loginRequiredStatus;
    public SingleLiveEvent<UpdateShareLinkStatus> updateShareLinkStatus;

    @Inject
    public ShareLinksRepository(AppExecutors executors, SyncedToolRoomDB roomDB, SyncedToolAPI2 syncedToolAPI2, ShareLinkDao shareLinkDao) {
        this.executors = executors;
        this.roomDB = roomDB;
        this.syncedToolAPI2 = syncedToolAPI2;
        this.shareLinkDao = shareLinkDao;
        this.networkState = new MutableLiveData<>();

        deleteStatus = new SingleLiveEvent<>();
        expiryDateStatus = new SingleLiveEvent<>();
        anonEditStatus = new SingleLiveEvent<>();
        loginRequiredStatus = new SingleLiveEvent<>();
        updateShareLinkStatus = new SingleLiveEvent<>();
    }

    public LiveData<PagedList<ShareLink>> getShareLinks(boolean openReceivedLinks) {
        // A new callback per call binds the received-or-sent choice, so switching lists needs a
        // new getShareLinks call.
        boundaryCallback = new ShareLinksBoundaryCallback(syncedToolAPI2,
                executors.networkIO(),
                openReceivedLinks,
                this);

        // Pages of 20 rows with placeholders off, so the list holds only rows already loaded.
        // Pages are read from the DAO on the network executor.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(20)
                .setEnablePlaceholders(false)
                .build();

        shareLinksPaged =  new LivePagedListBuilder<>(
                shareLinkDao.getPagedListLinks(openReceivedLinks),
                config)
                .setFetchExecutor(executors.networkIO())
                .setBoundaryCallback(boundaryCallback)
                .build();

        return shareLinksPaged;
    }

    public void refreshPagedList(boolean openReceivedLinks) {
        // setValue must run on the main thread, so this method must be called from it. LOADING
        // shows before the background fetch starts.
        networkState.setValue(NetworkState.LOADING);
        executors.networkIO().execute(() -> {
            try {
                // Only page 1 is fetched here; later pages come through the boundary callback as
                // the list reaches its end.
                ShareLinksResponse response = syncedToolAPI2.getShareLinksCall(openReceivedLinks, 1);
                if (response != null) {
                    // Old rows of this kind are deleted in their own transaction.
                    // insertItemsIntoDB then queues the new rows on the disk executor, so the
                    // delete and the insert are separate transactions.
                    roomDB.runInTransaction(() -> {
                        shareLinkDao.deleteShareLinks(openReceivedLinks);
                    });

                    insertItemsIntoDB(response, openReceivedLinks);
                }
                // LOADED is posted even when the response is null, and the cache is left untouched
                // in that case.
                networkState.postValue(NetworkState.LOADED);
            } catch (IOException e) {
                networkState.postValue(NetworkState.error(e.getMessage()));
                e.printStackTrace();
            }
        });
    }

    public LiveData<UpdateShareLinkStatus> getDeleteStatus() {
        return deleteStatus;
    }

    public LiveData<UpdateShareLinkStatus> getExpiryStatus() {
        return expiryDateStatus;
    }

    public LiveData<UpdateShareLinkStatus> getAnonEditStatus() {
        return anonEditStatus;
    }

    public LiveData<UpdateShareLinkStatus> getLoginRequiredStatus() {
        return loginRequiredStatus;
    }

    public LiveData<UpdateShareLinkStatus> getUpdateShareLinkStatus() {
        return updateShareLinkStatus;
    }

    public LiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    public LiveData<UpdateShareLinkStatus> getUpdateStatus() {
        // Returns the same event as getUpdateShareLinkStatus.
        return updateShareLinkStatus;
    }

    public boolean retry() {
        // Requires a prior getShareLinks call, because boundaryCallback is only assigned there.
        return boundaryCallback.retryFailed();
    }

    public LiveData<ShareLink> getShareLinkById(long idShareLink) {
        return shareLinkDao.getShareLinkById(idShareLink);
    }

    public LiveData<ShareLink> getShareLinkRecipientById(long idShareLink, long idRecipient) {
        return shareLinkDao.getShareLinkById(idShareLink);
    }

    public void deleteShareLink(long idShareLink) {
        executors.networkIO().execute(() -> {
            try {
                // The server result is only checked for null. The local row is deleted and SUCCESS
                // is posted only when the result is non-null.
                if (syncedToolAPI2.deleteShareLink(idShareLink) != null) {
                    roomDB.runInTransaction(() -> {
                        shareLinkDao.deleteShareLinkById(idShareLink);
                        deleteStatus.postValue(UpdateShareLinkStatus.SUCCESS);
                    });
                }
            } catch (UnknownHostException e) {
                // UnknownHostException is caught before its supertype IOException, so a failed
                // host lookup reports NO_NETWORK_ERROR rather than ERROR.
                deleteStatus.postValue(UpdateShareLinkStatus.NO_NETWORK_ERROR);
            } catch (IOException e) {
                deleteStatus.postValue(UpdateShareLinkStatus.ERROR);
                e.printStackTrace();
            }
        });
    }

    public void deleteSubscriber(long idShareLink, long idSubscriber) {
        executors.networkIO().execute(() -> {
            try {
                if (syncedToolAPI2.deleteShareLinkSubscriber(idShareLink, idSubscriber) != null) {
                    // The link is fetched again after the subscriber is removed and saved whole,
                    // so the stored subscriber list matches the server.
                    ShareLink shareLink = syncedToolAPI2.getShareLinkById(idShareLink);
                    if (shareLink != null) {
                        roomDB.runInTransaction(() -> {
                            shareLinkDao.saveShareLink(shareLink);
                            deleteStatus.postValue(UpdateShareLinkStatus.SUCCESS);
                        });
                    }
                }
            } catch (UnknownHostException e) {
                deleteStatus.postValue(UpdateShareLinkStatus.NO_NETWORK_ERROR);
            } catch (IOException e) {
                deleteStatus.postValue(UpdateShareLinkStatus.ERROR);
                e.printStackTrace();
            }
        });
    }

    public void updateAnonEdit(long idShareLink, boolean canEdit) {
        executors.networkIO().execute(() -> {
            try {
                // Turning anonymous editing on is refused without a server call when the company
                // policy disables the web editor. Turning it off is always sent.
                if (!syncedToolAPI2.getAccountInfo().companyPolicy.webEditorEnabled && canEdit) {
                    anonEditStatus.postValue(UpdateShareLinkStatus.NOT_ALLOWED_PERMISSIONS);
                } else {
                    ShareLink anonResp = syncedToolAPI2.updateAnonymous(idShareLink, canEdit);
                    if (anonResp != null) {
                        roomDB.runInTransaction(() -> {
                            // Only the anonEdit column is updated, using the value the server
                            // returned rather than canEdit.
                            shareLinkDao.updateAnonEdit(idShareLink, anonResp.anonEdit);
                            anonEditStatus.postValue(UpdateShareLinkStatus.SUCCESS);
                        });
                    }
                }
            } catch (IOException e) {
                anonEditStatus.postValue(UpdateShareLinkStatus.ERROR);
                e.printStackTrace();
            }
        });
    }

    public void updateShareLinkType(long idShareLink, boolean loginRequired, List<String> subscribers) {
        executors.networkIO().execute(() -> {
            try {
                // When the policy enforces secure shares, switching to no-login is refused before
                // any change is made. Requiring login is always sent.
                if (syncedToolAPI2.getAccountInfo().companyPolicy.secureShares && !loginRequired) {
                    loginRequiredStatus.postValue(UpdateShareLinkStatus.NOT_ALLOWED_PERMISSIONS);
                } else {
                    syncedToolAPI2.updateLoginRequired(idShareLink, loginRequired);

                    if (subscribers != null ) {
                       for (String auxEmail: subscribers) {
                            try {
                                // Each email is added as modifiable with an empty message. An
                                // invalid request for one address is logged and the loop continues
                                // with the rest, while any other IOException ends the whole update
                                // with ERROR.
                                syncedToolAPI2.addSubscriber(idShareLink, auxEmail, true, "");
                            } catch (SyncedToolAPIException.InvalidRequestException e) {
                                Log.e("ShareLinksRepository", "Error during adding a new subscriber >>> " + e.getMessage());
                            }
                        }
                    }

                    // The link is refetched after all updates so the saved row includes the new
                    // login setting and subscribers. The result of updateLoginRequired itself is
                    // not checked.
                    ShareLink response = syncedToolAPI2.getShareLinkById(idShareLink);
                    if (response != null) {
                        roomDB.runInTransaction(() -> {
                            shareLinkDao.saveShareLink(response);
                            loginRequiredStatus.postValue(UpdateShareLinkStatus.SUCCESS);
                        });
                    }
                }
            } catch (IOException e) {
                loginRequiredStatus.postValue(UpdateShareLinkStatus.ERROR);
                e.printStackTrace();
            }
        });
    }

    public void updateShareLink(long idShareLink, String fieldName, String field) {
        executors.networkIO().execute(() -> {
            try {
                // fieldName and field are passed through unchanged, and the whole returned link
                // replaces the stored row.
                ShareLink response = syncedToolAPI2.updateShareLink(idShareLink, fieldName, field);
                if (response != null) {
                    roomDB.runInTransaction(() -> {
                        shareLinkDao.saveShareLink(response);
                        updateShareLinkStatus.postValue(UpdateShareLinkStatus.SUCCESS);
                    });
                }
            } catch (IOException e) {
                updateShareLinkStatus.postValue(UpdateShareLinkStatus.ERROR);
                e.printStackTrace();
            }
        });
    }

    public void updateShareLink(long idShareLink, String expiryDate) {
        executors.networkIO().execute(() -> {
           try {
               ShareLink shareLink = syncedToolAPI2.updateExpiryDate(idShareLink, expiryDate);
               if (shareLink != null) {
                   roomDB.runInTransaction(() -> {
                       // Only the expires column is updated, taken from the server's reply rather
                       // than from expiryDate.
                       shareLinkDao.updateExpiryDate(idShareLink, shareLink.expires);
                       expiryDateStatus.postValue(UpdateShareLinkStatus.SUCCESS);
                   });
               }
           } catch (IOException e) {
               expiryDateStatus.postValue(UpdateShareLinkStatus.ERROR);
               e.printStackTrace();
           }
        });
    }

    public void addSubscriber(long idShareLink, String email, String message, boolean isModifiable) {
        executors.networkIO().execute(() -> {
            try {
                // The API takes isModifiable before message, the reverse of this method's
                // parameters.
                if (syncedToolAPI2.addSubscriber(idShareLink, email, isModifiable, message) != null) {
                    ShareLink shareLink = syncedToolAPI2.getShareLinkById(idShareLink);
                    if (shareLink != null) {
                        roomDB.runInTransaction(() -> {
                            shareLinkDao.saveShareLink(shareLink);
                            updateShareLinkStatus.postValue(UpdateShareLinkStatus.SUCCESS);
                        });
                    }
                }
            } catch (SyncedToolAPIException.InvalidRequestException e) {
                // The server's message decides the status. Text ending in "is already subscribed."
                // gives ALREADY_SUBSCRIBED_ERROR, and any other invalid request, including one
                // with no message, gives INVALID_EMAIL_ERROR.
                if (e.getMessage() != null && e.getMessage().endsWith("is already subscribed."))
                    updateShareLinkStatus.postValue(UpdateShareLinkStatus.ALREADY_SUBSCRIBED_ERROR);
                else
                    updateShareLinkStatus.postValue(UpdateShareLinkStatus.INVALID_EMAIL_ERROR);
                e.printStackTrace();
            } catch (IOException e) {
                updateShareLinkStatus.postValue(UpdateShareLinkStatus.ERROR);
                e.printStackTrace();
            }
        });
    }

    public void updateSubscriber(long idShareLink, long idSubscriber, boolean isModifiable, boolean isDeletable) {
        executors.networkIO().execute(() -> {
            try {
                if (syncedToolAPI2.updateSubscriber(idShareLink, idSubscriber, isModifiable, isDeletable) != null) {
                    ShareLink shareLink = syncedToolAPI2.getShareLinkById(idShareLink);
                    if (shareLink != null) {
                        roomDB.runInTransaction(() -> {
                            shareLinkDao.saveShareLink(shareLink);
                            updateShareLinkStatus.postValue(UpdateShareLinkStatus.SUCCESS);
                        });
                    }
                }
            } catch (SyncedToolAPIException.InvalidRequestException e) {
                // Same message-based mapping as in addSubscriber.
                if (e.getMessage() != null && e.getMessage().endsWith("is already subscribed."))
                    updateShareLinkStatus.postValue(UpdateShareLinkStatus.ALREADY_SUBSCRIBED_ERROR);
                else
                    updateShareLinkStatus.postValue(UpdateShareLinkStatus.INVALID_EMAIL_ERROR);
                e.printStackTrace();
            } catch (IOException e) {
                updateShareLinkStatus.postValue(UpdateShareLinkStatus.ERROR);
                e.printStackTrace();
            }
        });
    }

    @Override
    public void insertItemsIntoDB(ShareLinksResponse response, boolean loadReceivedLinks) {
        // Runs on the disk executor, so callers return before the rows are written. The whole page
        // is stored in one transaction.
        executors.diskIO().execute(() -> roomDB.runInTransaction(() -> {
            // Numbering continues from the table's next index. With a start of 40 and 20 links,
            // the rows get indexInResponse 40 to 59.
            int start = shareLinkDao.getNextIndex(loadReceivedLinks);
            List<ShareLink> shareLinks = response.shareLinks;
            for (int i = 0; i < shareLinks.size(); i++) {
                ShareLink shareLink = shareLinks.get(i);
                shareLink.indexInResponse = start + i;
                // page and maxPage are copied onto every row because the boundary callback reads
                // them from the last item to decide whether another page exists.
                shareLink.page = response.page;
                shareLink.maxPage = response.maxPage;

                // Set from the flag on every row so stored links carry whether they came from the
                // received or the sent list.
                if (loadReceivedLinks) {
                    shareLink.isShareLinkReceived = true;
                } else {
                    shareLink.isShareLinkReceived = false;
                }
            }
            shareLinkDao.saveListShareLinks(shareLinks);
        }));
    }

    @Override
    public void updateNetworkState(NetworkState networkState) {
        // Uses postValue because it is called from executor threads, not the main thread.
        this.networkState.postValue(networkState);
    }

}
