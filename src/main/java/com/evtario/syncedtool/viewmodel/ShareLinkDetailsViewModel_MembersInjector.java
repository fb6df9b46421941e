/*
 * Dagger members injector that sets the package-visible shareLinksRepository field of a
 * ShareLinkDetailsViewModel. injectMembers asks the provider for an instance on each call and
 * passes it to the static setter. A component can call that setter directly with a repository it
 * already holds.
 */
package com.evtario.syncedtool.viewmodel;

import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareLinkDetailsViewModel_MembersInjector implements MembersInjector<ShareLinkDetailsViewModel> {
  private final Provider<ShareLinksRepository> shareLinksRepositoryProvider;

  public ShareLinkDetailsViewModel_MembersInjector(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    this.shareLinksRepositoryProvider = shareLinksRepositoryProvider;
  }

  public static MembersInjector<ShareLinkDetailsViewModel> create(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    return new ShareLinkDetailsViewModel_MembersInjector(shareLinksRepositoryProvider);
  }

  @Override
  public void injectMembers(ShareLinkDetailsViewModel instance) {
    // Whether get() returns a shared or a new repository depends on how the provider is bound.
    injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
  }

  public static void injectShareLinksRepository(ShareLinkDetailsViewModel instance,
      ShareLinksRepository shareLinksRepository) {
    instance.shareLinksRepository = shareLinksRepository;
  }
}
