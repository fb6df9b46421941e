/*
 * Provides Retrofit's Gson converter by passing the configured Gson from its provider to
 * NetworkModule.gsonConverterFactory each time get() runs.
 */
package com.evtario.syncedtool.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_GsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_GsonConverterFactoryFactory(NetworkModule module,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonConverterFactory get() {
    return provideInstance(module, gsonProvider);
  }

  public static GsonConverterFactory provideInstance(NetworkModule module,
      Provider<Gson> gsonProvider) {
    // Gson is resolved at call time, so the converter uses whichever Gson the component binds,
    // including the metadata, boolean and subscriber adapters registered in NetworkModule.
    return proxyGsonConverterFactory(module, gsonProvider.get());
  }

  public static NetworkModule_GsonConverterFactoryFactory create(NetworkModule module,
      Provider<Gson> gsonProvider) {
    return new NetworkModule_GsonConverterFactoryFactory(module, gsonProvider);
  }

  public static GsonConverterFactory proxyGsonConverterFactory(NetworkModule instance, Gson gson) {
    // Throws NullPointerException with the quoted message if the module returns null.
    return Preconditions.checkNotNull(
        instance.gsonConverterFactory(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
