/*
 * Dagger members injector that fills LockDataWorker's two @Inject fields. injectMembers asks each
 * provider for a value at call time, syncedToolAPI2 first and executors second. It writes the
 * values straight into the fields, so those fields must stay visible within this package.
 */
package com.evtario.syncedtool.workers;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockDataWorker_MembersInjector implements MembersInjector<LockDataWorker> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<AppExecutors> executorsProvider;

  public LockDataWorker_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<AppExecutors> executorsProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<LockDataWorker> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<AppExecutors> executorsProvider) {
    return new LockDataWorker_MembersInjector(syncedToolAPI2Provider, executorsProvider);
  }

  @Override
  public void injectMembers(LockDataWorker instance) {
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectExecutors(instance, executorsProvider.get());
  }

  /**
   * Static, so a caller can set this field directly without building an injector.
   */
  public static void injectSyncedToolAPI2(LockDataWorker instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectExecutors(LockDataWorker instance, AppExecutors executors) {
    instance.executors = executors;
  }
}
