/*
 * Supplies RestInterface instances to the injection graph by pulling a Retrofit from its provider
 * and handing it to NetworkModule.restInterface. get and provideInstance follow one path: resolve
 * the Retrofit, call the module, then reject a null result.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.api2.RestInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_RestInterfaceFactory implements Factory<RestInterface> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_RestInterfaceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RestInterface get() {
    return provideInstance(module, retrofitProvider);
  }

  public static RestInterface provideInstance(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    // The Retrofit is resolved on every call, so each get reaches the module method again; this
    // class keeps no instance between calls.
    return proxyRestInterface(module, retrofitProvider.get());
  }

  public static NetworkModule_RestInterfaceFactory create(NetworkModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_RestInterfaceFactory(module, retrofitProvider);
  }

  public static RestInterface proxyRestInterface(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.restInterface(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
