/*
 * Fills SyncPinnedItems' two @Inject fields from Dagger providers. The constructor and create only
 * store the providers. injectMembers takes one instance from each provider per call and passes it
 * to the static helpers, which write the package-private fields directly.
 */
package com.evtario.syncedtool.workers;

import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncPinnedItems_MembersInjector implements MembersInjector<SyncPinnedItems> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<MyFilesRepository> myFilesRepositoryProvider;

  public SyncPinnedItems_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<MyFilesRepository> myFilesRepositoryProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.myFilesRepositoryProvider = myFilesRepositoryProvider;
  }

  public static MembersInjector<SyncPinnedItems> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<MyFilesRepository> myFilesRepositoryProvider) {
    return new SyncPinnedItems_MembersInjector(syncedToolAPI2Provider, myFilesRepositoryProvider);
  }

  @Override
  public void injectMembers(SyncPinnedItems instance) {
    // A fresh get happens on every injection, so the scoping of the bound types decides whether
    // workers share instances.
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
  }

  public static void injectSyncedToolAPI2(SyncPinnedItems instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectMyFilesRepository(SyncPinnedItems instance,
      MyFilesRepository myFilesRepository) {
    instance.myFilesRepository = myFilesRepository;
  }
}
