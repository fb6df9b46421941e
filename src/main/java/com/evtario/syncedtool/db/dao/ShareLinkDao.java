package com.evtario.syncedtool.db.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.evtario.syncedtool.api2.model.ShareLink;

import java.util.List;

/**
 * Links are split into received and own links by the isShareLinkReceived flag (parameter
 * isLinksReceived): paging, bulk delete and getNextIndex each act on one set. deleteShareLinksData
 * takes no such flag.
 */
public interface ShareLinkDao {
    void saveListShareLinks(List<ShareLink> shareLinks);

    int saveShareLink(ShareLink shareLink);

    DataSource.Factory<Integer, ShareLink> getPagedListLinks(boolean isLinksReceived);

    LiveData<ShareLink> getShareLinkById(long id);

    void deleteShareLinkById(long id);

    void deleteShareLinks(boolean isLinksReceived);

    void deleteShareLinksData();

    int updateExpiryDate(long id, String expiryDate);

    int updateLoginRequired(long id, boolean isLoginRequired);

    int updateAnonEdit(long id, boolean isAnonEdit);

    int getNextIndex(boolean isLinksReceived);
}
