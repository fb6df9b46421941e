/*
 * Dagger members injector that sets the package-visible shareLinksRepository field of a
 * ShareLinksViewModel. injectMembers asks the provider for an instance on each call and hands it
 * to the static setter, which a component can also call directly with a repository it already
 * holds.
 */
package com.evtario.syncedtool.viewmodel;

import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareLinksViewModel_MembersInjector implements MembersInjector<ShareLinksViewModel> {
  private final Provider<ShareLinksRepository> shareLinksRepositoryProvider;

  public ShareLinksViewModel_MembersInjector(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    this.shareLinksRepositoryProvider = shareLinksRepositoryProvider;
  }

  public static MembersInjector<ShareLinksViewModel> create(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    return new ShareLinksViewModel_MembersInjector(shareLinksRepositoryProvider);
  }

  @Override
  public void injectMembers(ShareLinksViewModel instance) {
    // Whether get() returns a shared or a new repository depends on how the provider is bound.
    injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
  }

  public static void injectShareLinksRepository(ShareLinksViewModel instance,
      ShareLinksRepository shareLinksRepository) {
    instance.shareLinksRepository = shareLinksRepository;
  }
}
