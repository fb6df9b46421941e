/*
 * Fills the shareLinksRepository field of an AddRecipientActivity from a Provider. create wraps
 * the provider, and injectMembers asks it for a value on each call and hands that value to the
 * static setter. The setter writes the field directly, so that field must stay non-private.
 */
package com.evtario.syncedtool.activities;

import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddRecipientActivity_MembersInjector implements MembersInjector<AddRecipientActivity> {
  private final Provider<ShareLinksRepository> shareLinksRepositoryProvider;

  public AddRecipientActivity_MembersInjector(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    this.shareLinksRepositoryProvider = shareLinksRepositoryProvider;
  }

  public static MembersInjector<AddRecipientActivity> create(
      Provider<ShareLinksRepository> shareLinksRepositoryProvider) {
    return new AddRecipientActivity_MembersInjector(shareLinksRepositoryProvider);
  }

  @Override
  public void injectMembers(AddRecipientActivity instance) {
    injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
  }

  public static void injectShareLinksRepository(AddRecipientActivity instance,
      ShareLinksRepository shareLinksRepository) {
    instance.shareLinksRepository = shareLinksRepository;
  }
}
