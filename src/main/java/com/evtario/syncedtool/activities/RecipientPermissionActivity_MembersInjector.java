/*
 * Implements Dagger's MembersInjector for RecipientPermissionActivity, filling its three
 * package-visible fields shareLinksRepository, executors and syncedToolAPI2. create and the
 * constructor only keep the providers. injectMembers calls get() on each provider in that order
 * and hands each result to the matching static setter, which assigns the field directly.
 */
package com.evtario.syncedtool.activities;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecipientPermissionActivity_MembersInjector implements MembersInjector<RecipientPermissionActivity> {
  private final Provider<ShareLinksRepository> shareLinksRepositoryProvider;

  private final Provider<AppExecutors> executorsProvider;

  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  /**
   * The order of parameters here and in create must match the order in which callers supply the
   * providers, since all three are positional.
   */
  public RecipientPermissionActivity_MembersInjector(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    this.shareLinksRepositoryProvider = shareLinksRepositoryProvider;
    this.executorsProvider = executorsProvider;
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
  }

  public static MembersInjector<RecipientPermissionActivity> create(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    return new RecipientPermissionActivity_MembersInjector(shareLinksRepositoryProvider, executorsProvider, syncedToolAPI2Provider);
  }

  @Override
  public void injectMembers(RecipientPermissionActivity instance) {
    // Every call asks each provider again, so whether instances are shared across activities
    // depends on how each provider is scoped.
    injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
    injectExecutors(instance, executorsProvider.get());
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
  }

  /**
   * Each static setter can also be called on its own to assign a single field without touching the
   * other two.
   */
  public static void injectShareLinksRepository(RecipientPermissionActivity instance,
      ShareLinksRepository shareLinksRepository) {
    instance.shareLinksRepository = shareLinksRepository;
  }

  public static void injectExecutors(RecipientPermissionActivity instance,
      AppExecutors executors) {
    instance.executors = executors;
  }

  public static void injectSyncedToolAPI2(RecipientPermissionActivity instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }
}
