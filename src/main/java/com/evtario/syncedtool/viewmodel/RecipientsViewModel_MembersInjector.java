/*
 * Dagger members injector that sets the package-visible shareLinksRepository field of a
 * RecipientsViewModel. injectMembers asks the provider for an instance on each call and hands it
 * to the static setter, which a component can also call directly with a repository it already
 * holds.
 */
package com.evtario.syncedtool.viewmodel;

import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecipientsViewModel_MembersInjector implements MembersInjector<RecipientsViewModel> {
  private final Provider<ShareLinksRepository> shareLinksRepositoryProvider;

  public RecipientsViewModel_MembersInjector(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    this.shareLinksRepositoryProvider = shareLinksRepositoryProvider;
  }

  public static MembersInjector<RecipientsViewModel> create(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    return new RecipientsViewModel_MembersInjector(shareLinksRepositoryProvider);
  }

  @Override
  public void injectMembers(RecipientsViewModel instance) {
    // Whether get() returns a shared or a new repository depends on how the provider is bound.
    injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
  }

  public static void injectShareLinksRepository(RecipientsViewModel instance,
      ShareLinksRepository shareLinksRepository) {
    instance.shareLinksRepository = shareLinksRepository;
  }
}
