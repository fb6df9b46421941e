/*
 * Builds ShareLinksRepository instances from four injected providers: the executors, the Room
 * database, the API client and the share-link DAO. get() and the static provideInstance resolve
 * each provider at the moment of the call and pass the results to the repository constructor.
 * create wraps a set of providers in a new factory, and newShareLinksRepository skips providers
 * for callers that already hold the four dependencies.
 */
package com.evtario.syncedtool.repository;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.db.SyncedToolRoomDB;
import com.evtario.syncedtool.db.dao.ShareLinkDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareLinksRepository_Factory implements Factory<ShareLinksRepository> {
  private final Provider<AppExecutors> executorsProvider;

  private final Provider<SyncedToolRoomDB> roomDBProvider;

  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<ShareLinkDao> shareLinkDaoProvider;

  public ShareLinksRepository_Factory(Provider<AppExecutors> executorsProvider,
      Provider<SyncedToolRoomDB> roomDBProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<ShareLinkDao> shareLinkDaoProvider) {
    this.executorsProvider = executorsProvider;
    this.roomDBProvider = roomDBProvider;
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.shareLinkDaoProvider = shareLinkDaoProvider;
  }

  @Override
  public ShareLinksRepository get() {
    // Each call resolves all four providers again and constructs a new repository, because nothing
    // is cached in this factory.
    return provideInstance(executorsProvider, roomDBProvider, syncedToolAPI2Provider, shareLinkDaoProvider);
  }

  public static ShareLinksRepository provideInstance(Provider<AppExecutors> executorsProvider,
      Provider<SyncedToolRoomDB> roomDBProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<ShareLinkDao> shareLinkDaoProvider) {
    // The providers are resolved in constructor parameter order: executors, database, API client,
    // then DAO.
    return new ShareLinksRepository(executorsProvider.get(), roomDBProvider.get(), syncedToolAPI2Provider.get(), shareLinkDaoProvider.get());
  }

  public static ShareLinksRepository_Factory create(Provider<AppExecutors> executorsProvider,
      Provider<SyncedToolRoomDB> roomDBProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<ShareLinkDao> shareLinkDaoProvider) {
    return new ShareLinksRepository_Factory(executorsProvider, roomDBProvider, syncedToolAPI2Provider, shareLinkDaoProvider);
  }

  public static ShareLinksRepository newShareLinksRepository(AppExecutors executors,
      SyncedToolRoomDB roomDB, SyncedToolAPI2 syncedToolAPI2, ShareLinkDao shareLinkDao) {
    return new ShareLinksRepository(executors, roomDB, syncedToolAPI2, shareLinkDao);
  }
}
