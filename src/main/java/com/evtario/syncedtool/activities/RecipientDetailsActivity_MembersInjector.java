/*
 * Implements Dagger's MembersInjector to fill RecipientDetailsActivity's shareLinksRepository
 * field. injectMembers takes one instance from the provider on each call and passes it to the
 * static setter, which writes the package-visible field directly.
 */
package com.evtario.syncedtool.activities;

import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecipientDetailsActivity_MembersInjector implements MembersInjector<RecipientDetailsActivity> {
  private final Provider<ShareLinksRepository> shareLinksRepositoryProvider;

  public RecipientDetailsActivity_MembersInjector(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    // Only the provider is stored here; nothing is fetched until injectMembers runs.
    this.shareLinksRepositoryProvider = shareLinksRepositoryProvider;
  }

  public static MembersInjector<RecipientDetailsActivity> create(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    return new RecipientDetailsActivity_MembersInjector(shareLinksRepositoryProvider);
  }

  @Override
  public void injectMembers(RecipientDetailsActivity instance) {
    injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
  }

  public static void injectShareLinksRepository(RecipientDetailsActivity instance,
      ShareLinksRepository shareLinksRepository) {
    instance.shareLinksRepository = shareLinksRepository;
  }
}
