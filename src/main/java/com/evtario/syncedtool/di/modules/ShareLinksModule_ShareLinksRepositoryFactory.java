/*
 * Builds ShareLinksRepository instances from four dependencies: an AppExecutors, a
 * SyncedToolRoomDB, a SyncedToolAPI2 and a ShareLinkDao, passed to
 * ShareLinksModule.shareLinksRepository. create takes the module and four providers and stores
 * them unchanged. get runs provideInstance, which resolves each provider and calls
 * proxyShareLinksRepository for the null check.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.db.SyncedToolRoomDB;
import com.evtario.syncedtool.db.dao.ShareLinkDao;
import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShareLinksModule_ShareLinksRepositoryFactory implements Factory<ShareLinksRepository> {
  private final ShareLinksModule module;

  private final Provider<AppExecutors> executorsProvider;

  /**
   * The repository receives both this database and the DAO from shareLinkDaoProvider; in the
   * module, that DAO is taken from the same database type.
   */
  private final Provider<SyncedToolRoomDB> roomDBProvider;

  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<ShareLinkDao> shareLinkDaoProvider;

  public ShareLinksModule_ShareLinksRepositoryFactory(ShareLinksModule module,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolRoomDB> roomDBProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<ShareLinkDao> shareLinkDaoProvider) {
    this.module = module;
    this.executorsProvider = executorsProvider;
    this.roomDBProvider = roomDBProvider;
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.shareLinkDaoProvider = shareLinkDaoProvider;
  }

  @Override
  public ShareLinksRepository get() {
    return provideInstance(module, executorsProvider, roomDBProvider, syncedToolAPI2Provider, shareLinkDaoProvider);
  }

  public static ShareLinksRepository provideInstance(ShareLinksModule module,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolRoomDB> roomDBProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<ShareLinkDao> shareLinkDaoProvider) {
    // Providers are resolved left to right, executors first and DAO last, before the module runs;
    // an exception from any of them aborts the whole call.
    return proxyShareLinksRepository(module, executorsProvider.get(), roomDBProvider.get(), syncedToolAPI2Provider.get(), shareLinkDaoProvider.get());
  }

  public static ShareLinksModule_ShareLinksRepositoryFactory create(ShareLinksModule module,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolRoomDB> roomDBProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<ShareLinkDao> shareLinkDaoProvider) {
    return new ShareLinksModule_ShareLinksRepositoryFactory(module, executorsProvider, roomDBProvider, syncedToolAPI2Provider, shareLinkDaoProvider);
  }

  public static ShareLinksRepository proxyShareLinksRepository(ShareLinksModule instance,
      AppExecutors appExecutors, SyncedToolRoomDB roomDB, SyncedToolAPI2 syncedToolAPI2,
      ShareLinkDao shareLinkDao) {
    // A null repository from the module ends in a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.shareLinksRepository(appExecutors, roomDB, syncedToolAPI2, shareLinkDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
