/*
 * Hands out ShareLinkDao instances by resolving a SyncedToolRoomDB and calling
 * ShareLinksModule.provideShareLinksDao, which asks the database for its DAO. The database is
 * taken from its provider on every get, so how often it is built depends on how that provider is
 * scoped.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.db.SyncedToolRoomDB;
import com.evtario.syncedtool.db.dao.ShareLinkDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShareLinksModule_ProvideShareLinksDaoFactory implements Factory<ShareLinkDao> {
  private final ShareLinksModule module;

  private final Provider<SyncedToolRoomDB> databaseProvider;

  public ShareLinksModule_ProvideShareLinksDaoFactory(ShareLinksModule module,
      Provider<SyncedToolRoomDB> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ShareLinkDao get() {
    return provideInstance(module, databaseProvider);
  }

  public static ShareLinkDao provideInstance(ShareLinksModule module,
      Provider<SyncedToolRoomDB> databaseProvider) {
    return proxyProvideShareLinksDao(module, databaseProvider.get());
  }

  public static ShareLinksModule_ProvideShareLinksDaoFactory create(ShareLinksModule module,
      Provider<SyncedToolRoomDB> databaseProvider) {
    return new ShareLinksModule_ProvideShareLinksDaoFactory(module, databaseProvider);
  }

  public static ShareLinkDao proxyProvideShareLinksDao(ShareLinksModule instance,
      SyncedToolRoomDB database) {
    // If the database returns a null DAO, checkNotNull throws a NullPointerException with this
    // message instead of passing null to injection.
    return Preconditions.checkNotNull(instance.provideShareLinksDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
