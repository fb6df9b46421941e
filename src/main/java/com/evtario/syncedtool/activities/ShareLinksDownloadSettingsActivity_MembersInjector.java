/*
 * Gives a ShareLinksDownloadSettingsActivity its ShareLinksRepository by writing a provider's
 * instance into the activity's field. create wraps a provider, and injectMembers pulls from it
 * once per call. injectShareLinksRepository sets the field directly from a given instance.
 */
package com.evtario.syncedtool.activities;

import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareLinksDownloadSettingsActivity_MembersInjector implements MembersInjector<ShareLinksDownloadSettingsActivity> {
  private final Provider<ShareLinksRepository> shareLinksRepositoryProvider;

  public ShareLinksDownloadSettingsActivity_MembersInjector(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    this.shareLinksRepositoryProvider = shareLinksRepositoryProvider;
  }

  public static MembersInjector<ShareLinksDownloadSettingsActivity> create(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    return new ShareLinksDownloadSettingsActivity_MembersInjector(shareLinksRepositoryProvider);
  }

  @Override
  public void injectMembers(ShareLinksDownloadSettingsActivity instance) {
    // A fresh get() per injected activity; any sharing of instances is decided by the provider.
    injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
  }

  public static void injectShareLinksRepository(ShareLinksDownloadSettingsActivity instance,
      ShareLinksRepository shareLinksRepository) {
    instance.shareLinksRepository = shareLinksRepository;
  }
}
