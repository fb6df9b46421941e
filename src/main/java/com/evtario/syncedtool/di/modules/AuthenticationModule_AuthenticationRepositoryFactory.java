/*
 * Adapts the module's provider method to the Provider interface so the component can hand out
 * AuthenticationRepository on demand.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.AuthenticationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wraps AuthenticationModule.authenticationRepository. This factory keeps no instance, so every get()
 * builds a new repository. Sharing one instance depends on whoever wraps the factory.
 */
public final class AuthenticationModule_AuthenticationRepositoryFactory implements Factory<AuthenticationRepository> {
  private final AuthenticationModule module;

  /**
   * The factory holds both dependency providers, not their values, so the executors and API client
   * are looked up on each get() instead of once at construction.
   */
  private final Provider<AppExecutors> executorsProvider;

  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  public AuthenticationModule_AuthenticationRepositoryFactory(AuthenticationModule module,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    this.module = module;
    this.executorsProvider = executorsProvider;
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
  }

  @Override
  public AuthenticationRepository get() {
    return provideInstance(module, executorsProvider, syncedToolAPI2Provider);
  }

  public static AuthenticationRepository provideInstance(AuthenticationModule module,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    // Resolves the executors first, then the API client, then calls the module. Scoped providers
    // return the shared instances here.
    return proxyAuthenticationRepository(module, executorsProvider.get(), syncedToolAPI2Provider.get());
  }

  public static AuthenticationModule_AuthenticationRepositoryFactory create(
      AuthenticationModule module, Provider<AppExecutors> executorsProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    return new AuthenticationModule_AuthenticationRepositoryFactory(module, executorsProvider, syncedToolAPI2Provider);
  }

  public static AuthenticationRepository proxyAuthenticationRepository(
      AuthenticationModule instance, AppExecutors executor, SyncedToolAPI2 syncedToolAPI) {
    return Preconditions.checkNotNull(
        instance.authenticationRepository(executor, syncedToolAPI), "Cannot return null from a non-@Nullable @Provides method");
  }
}
