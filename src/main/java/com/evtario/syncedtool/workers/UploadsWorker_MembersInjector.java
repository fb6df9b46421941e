/*
 * Sets UploadsWorker's injected syncedToolAPI2 and executors fields from two providers.
 * injectMembers calls get on each provider every time it runs, API first, and assigns the results
 * directly to the instance's package-visible fields. The static inject methods set a single field
 * when a caller already has the value, without needing an injector object.
 */
package com.evtario.syncedtool.workers;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadsWorker_MembersInjector implements MembersInjector<UploadsWorker> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<AppExecutors> executorsProvider;

  public UploadsWorker_MembersInjector(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<AppExecutors> executorsProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<UploadsWorker> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<AppExecutors> executorsProvider) {
    return new UploadsWorker_MembersInjector(syncedToolAPI2Provider, executorsProvider);
  }

  @Override
  public void injectMembers(UploadsWorker instance) {
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectExecutors(instance, executorsProvider.get());
  }

  public static void injectSyncedToolAPI2(UploadsWorker instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectExecutors(UploadsWorker instance, AppExecutors executors) {
    instance.executors = executors;
  }
}
