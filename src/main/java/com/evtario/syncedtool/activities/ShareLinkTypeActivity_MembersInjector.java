/*
 * Supplies a ShareLinkTypeActivity with its ShareLinksRepository. injectMembers takes one instance
 * from the provider on each call and writes it straight into the activity's shareLinksRepository
 * field. The static setter lets a caller set that field with an instance it already holds.
 */
package com.evtario.syncedtool.activities;

import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareLinkTypeActivity_MembersInjector implements MembersInjector<ShareLinkTypeActivity> {
  private final Provider<ShareLinksRepository> shareLinksRepositoryProvider;

  public ShareLinkTypeActivity_MembersInjector(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    this.shareLinksRepositoryProvider = shareLinksRepositoryProvider;
  }

  public static MembersInjector<ShareLinkTypeActivity> create(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    return new ShareLinkTypeActivity_MembersInjector(shareLinksRepositoryProvider);
  }

  @Override
  public void injectMembers(ShareLinkTypeActivity instance) {
    // get() is called on every injection, so whether activities share one repository depends on
    // the provider.
    injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
  }

  public static void injectShareLinksRepository(ShareLinkTypeActivity instance,
      ShareLinksRepository shareLinksRepository) {
    instance.shareLinksRepository = shareLinksRepository;
  }
}
