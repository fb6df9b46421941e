/*
 * Builds Retrofit instances for injection by resolving an OkHttpClient and a GsonConverterFactory
 * and passing both to NetworkModule.retrofit. get delegates to provideInstance, which delegates to
 * proxyRetrofit; create is the static entry that builds the factory from a module and two
 * providers.
 */
package com.evtario.syncedtool.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_RetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<GsonConverterFactory> converterFactoryProvider;

  public NetworkModule_RetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> converterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, okHttpClientProvider, converterFactoryProvider);
  }

  public static Retrofit provideInstance(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> converterFactoryProvider) {
    // Arguments are evaluated left to right, so the client provider is asked before the converter
    // provider, and both are asked again on every call.
    return proxyRetrofit(module, okHttpClientProvider.get(), converterFactoryProvider.get());
  }

  public static NetworkModule_RetrofitFactory create(NetworkModule module,
      javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<GsonConverterFactory> converterFactoryProvider) {
    return new NetworkModule_RetrofitFactory(module, okHttpClientProvider, converterFactoryProvider);
  }

  public static Retrofit proxyRetrofit(NetworkModule instance, OkHttpClient okHttpClient,
      GsonConverterFactory converterFactory) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // returns null, so callers of get never receive null.
    return Preconditions.checkNotNull(instance.retrofit(okHttpClient, converterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
