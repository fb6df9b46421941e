/*
 * Builds AuthenticationRepository instances for dependency injection from providers of its two
 * dependencies. get() asks both providers for their current values and constructs a new repository
 * on every call, so any sharing of a single instance has to come from scoping outside this class.
 * create wraps the providers in a factory. newAuthenticationRepository constructs directly from
 * ready values, without providers.
 */
package com.evtario.syncedtool.repository;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationRepository_Factory implements Factory<AuthenticationRepository> {
  private final Provider<AppExecutors> executorsProvider;

  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  public AuthenticationRepository_Factory(Provider<AppExecutors> executorsProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    this.executorsProvider = executorsProvider;
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
  }

  @Override
  public AuthenticationRepository get() {
    return provideInstance(executorsProvider, syncedToolAPI2Provider);
  }

  public static AuthenticationRepository provideInstance(
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    return new AuthenticationRepository(executorsProvider.get(), syncedToolAPI2Provider.get());
  }

  public static AuthenticationRepository_Factory create(
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    return new AuthenticationRepository_Factory(executorsProvider, syncedToolAPI2Provider);
  }

  public static AuthenticationRepository newAuthenticationRepository(AppExecutors executors,
      SyncedToolAPI2 syncedToolAPI2) {
    return new AuthenticationRepository(executors, syncedToolAPI2);
  }
}
