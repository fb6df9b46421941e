/*
 * Fills both injected fields of AuthUtils.UnlinkTask, the API client and the share-link DAO, each
 * from its own Provider. injectMembers asks each provider for a value on every call and passes it
 * to a static setter that assigns the package-private field directly, so this class must share the
 * task's package. create is a static factory wrapping the constructor.
 */
package com.evtario.syncedtool.util;

import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.db.dao.ShareLinkDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthUtils_UnlinkTask_MembersInjector
    implements MembersInjector<AuthUtils.UnlinkTask> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<ShareLinkDao> shareLinkDaoProvider;

  public AuthUtils_UnlinkTask_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<ShareLinkDao> shareLinkDaoProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.shareLinkDaoProvider = shareLinkDaoProvider;
  }

  public static MembersInjector<AuthUtils.UnlinkTask> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<ShareLinkDao> shareLinkDaoProvider) {
    return new AuthUtils_UnlinkTask_MembersInjector(syncedToolAPI2Provider, shareLinkDaoProvider);
  }

  @Override
  public void injectMembers(AuthUtils.UnlinkTask instance) {
    // Fields are set in a fixed order, API client first and DAO second; a provider that throws
    // leaves the later field unset.
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectShareLinkDao(instance, shareLinkDaoProvider.get());
  }

  public static void injectSyncedToolAPI2(AuthUtils.UnlinkTask instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectShareLinkDao(AuthUtils.UnlinkTask instance, ShareLinkDao shareLinkDao) {
    instance.shareLinkDao = shareLinkDao;
  }
}
