/*
 * Dagger factory that builds an OkHttpClient through NetworkModule.okHttpClient. get() delegates
 * to provideInstance, which resolves the Cache provider and passes the cache to proxyOkHttpClient.
 * proxyOkHttpClient calls the module and turns a null result into NullPointerException.
 */
package com.evtario.syncedtool.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Cache> cacheProvider;

  public NetworkModule_OkHttpClientFactory(NetworkModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, cacheProvider);
  }

  public static OkHttpClient provideInstance(NetworkModule module, Provider<Cache> cacheProvider) {
    // Each call resolves the Cache provider again, so whether clients share one cache depends on
    // the provider given to create().
    return proxyOkHttpClient(module, cacheProvider.get());
  }

  public static NetworkModule_OkHttpClientFactory create(NetworkModule module,
      javax.inject.Provider<Cache> cacheProvider) {
    return new NetworkModule_OkHttpClientFactory(module, cacheProvider);
  }

  public static OkHttpClient proxyOkHttpClient(NetworkModule instance, Cache cache) {
    return Preconditions.checkNotNull(
        instance.okHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
