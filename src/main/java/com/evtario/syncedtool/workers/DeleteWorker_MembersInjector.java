/*
 * Fills a DeleteWorker's API client and AppExecutors fields from two Dagger providers. The
 * providers are kept from construction or create. injectMembers takes one value from each at call
 * time, API client first, and hands them to static setters that assign the worker's
 * package-visible fields directly. The setters can also be called on their own with values already
 * in hand.
 */
package com.evtario.syncedtool.workers;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeleteWorker_MembersInjector implements MembersInjector<DeleteWorker> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<AppExecutors> executorsProvider;

  public DeleteWorker_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<AppExecutors> executorsProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<DeleteWorker> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<AppExecutors> executorsProvider) {
    return new DeleteWorker_MembersInjector(syncedToolAPI2Provider, executorsProvider);
  }

  @Override
  public void injectMembers(DeleteWorker instance) {
    // Both providers are queried on every injection, so sharing of instances follows each
    // provider's scope.
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectExecutors(instance, executorsProvider.get());
  }

  public static void injectSyncedToolAPI2(DeleteWorker instance, SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectExecutors(DeleteWorker instance, AppExecutors executors) {
    instance.executors = executors;
  }
}
