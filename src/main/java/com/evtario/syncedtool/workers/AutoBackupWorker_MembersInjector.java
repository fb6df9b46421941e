/*
 * Fills the two injectable fields of an AutoBackupWorker, the API client and the my-files
 * repository, from Dagger providers. The constructor or create keeps the providers, and
 * injectMembers takes one value from each provider at call time and passes it to a static setter
 * that writes the worker's package-visible field directly. The static setters can also be called
 * alone with values already in hand.
 */
package com.evtario.syncedtool.workers;

import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoBackupWorker_MembersInjector implements MembersInjector<AutoBackupWorker> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<MyFilesRepository> myFilesRepositoryProvider;

  public AutoBackupWorker_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<MyFilesRepository> myFilesRepositoryProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.myFilesRepositoryProvider = myFilesRepositoryProvider;
  }

  public static MembersInjector<AutoBackupWorker> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<MyFilesRepository> myFilesRepositoryProvider) {
    return new AutoBackupWorker_MembersInjector(syncedToolAPI2Provider, myFilesRepositoryProvider);
  }

  @Override
  public void injectMembers(AutoBackupWorker instance) {
    // Each call asks the provider again, so whether workers share one instance depends on that
    // provider's scope.
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
  }

  public static void injectSyncedToolAPI2(AutoBackupWorker instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectMyFilesRepository(AutoBackupWorker instance,
      MyFilesRepository myFilesRepository) {
    instance.myFilesRepository = myFilesRepository;
  }
}
