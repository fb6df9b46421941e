/*
 * Supplies LoginViewModel's injected repository field through Dagger's MembersInjector interface.
 * create wraps a Provider, and injectMembers asks it for a repository each time and assigns it
 * through the static helper. Whether each call gives a new or a shared repository depends on the
 * provider's binding.
 */
package com.evtario.syncedtool.viewmodel;

import com.evtario.syncedtool.repository.AuthenticationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginViewModel_MembersInjector implements MembersInjector<LoginViewModel> {
  private final Provider<AuthenticationRepository> authenticationRepositoryProvider;

  public LoginViewModel_MembersInjector(
      Provider<AuthenticationRepository> authenticationRepositoryProvider) {
    this.authenticationRepositoryProvider = authenticationRepositoryProvider;
  }

  public static MembersInjector<LoginViewModel> create(
      Provider<AuthenticationRepository> authenticationRepositoryProvider) {
    return new LoginViewModel_MembersInjector(authenticationRepositoryProvider);
  }

  @Override
  public void injectMembers(LoginViewModel instance) {
    // Calls get() on every injection instead of keeping the first result.
    injectAuthenticationRepository(instance, authenticationRepositoryProvider.get());
  }

  public static void injectAuthenticationRepository(LoginViewModel instance,
      AuthenticationRepository authenticationRepository) {
    // Direct assignment works because the field is package-private and this class is in the same
    // package.
    instance.authenticationRepository = authenticationRepository;
  }
}
