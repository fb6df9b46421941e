/*
 * Dagger members injector for MultipleUploadsWorker with the same shape as the lock worker's. Each
 * call to injectMembers draws a value from both providers, the API client first and the executors
 * second, and assigns them to the worker's syncedToolAPI2 and executors fields. Those fields must
 * stay visible to this package for the direct assignment to compile.
 */
package com.evtario.syncedtool.workers;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultipleUploadsWorker_MembersInjector implements MembersInjector<MultipleUploadsWorker> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<AppExecutors> executorsProvider;

  public MultipleUploadsWorker_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<AppExecutors> executorsProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.executorsProvider = executorsProvider;
  }

  /**
   * Only wraps the two providers; no value is drawn until injectMembers runs.
   */
  public static MembersInjector<MultipleUploadsWorker> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<AppExecutors> executorsProvider) {
    return new MultipleUploadsWorker_MembersInjector(syncedToolAPI2Provider, executorsProvider);
  }

  @Override
  public void injectMembers(MultipleUploadsWorker instance) {
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectExecutors(instance, executorsProvider.get());
  }

  public static void injectSyncedToolAPI2(MultipleUploadsWorker instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectExecutors(MultipleUploadsWorker instance, AppExecutors executors) {
    instance.executors = executors;
  }
}
