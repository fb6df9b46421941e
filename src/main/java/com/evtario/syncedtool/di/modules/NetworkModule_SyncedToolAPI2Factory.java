/*
 * Produces SyncedToolAPI2 instances by collecting a Context, a Retrofit and a RestInterface from
 * their providers and passing them to NetworkModule.syncedToolAPI2. The factory holds only the
 * module and the three providers, and every get repeats the whole lookup and module call.
 */
package com.evtario.syncedtool.di.modules;

import android.content.Context;

import com.evtario.syncedtool.api2.RestInterface;
import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_SyncedToolAPI2Factory implements Factory<SyncedToolAPI2> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Kept separate from retrofitProvider, so the module receives both the Retrofit and a
   * RestInterface, each taken from its own provider.
   */
  private final Provider<RestInterface> restInterfaceProvider;

  public NetworkModule_SyncedToolAPI2Factory(NetworkModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider,
      Provider<RestInterface> restInterfaceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.restInterfaceProvider = restInterfaceProvider;
  }

  @Override
  public SyncedToolAPI2 get() {
    return provideInstance(module, contextProvider, retrofitProvider, restInterfaceProvider);
  }

  public static SyncedToolAPI2 provideInstance(NetworkModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider,
      Provider<RestInterface> restInterfaceProvider) {
    // Providers are asked in argument order: context, then retrofit, then restInterface. If any
    // provider throws, the call stops before the module method runs.
    return proxySyncedToolAPI2(module, contextProvider.get(), retrofitProvider.get(), restInterfaceProvider.get());
  }

  public static NetworkModule_SyncedToolAPI2Factory create(NetworkModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<Retrofit> retrofitProvider,
      javax.inject.Provider<RestInterface> restInterfaceProvider) {
    return new NetworkModule_SyncedToolAPI2Factory(module, contextProvider, retrofitProvider, restInterfaceProvider);
  }

  public static SyncedToolAPI2 proxySyncedToolAPI2(NetworkModule instance, Context context,
      Retrofit retrofit, RestInterface restInterface) {
    // A null from the module becomes a NullPointerException with this message rather than a null
    // return.
    return Preconditions.checkNotNull(instance.syncedToolAPI2(context, retrofit, restInterface), "Cannot return null from a non-@Nullable @Provides method");
  }
}
