/*
 * Dagger factory that builds a File through NetworkModule.file. get() delegates to
 * provideInstance, which resolves the Context provider and passes the value to proxyFile.
 * proxyFile calls the module and turns a null result into NullPointerException.
 */
package com.evtario.syncedtool.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class NetworkModule_FileFactory implements Factory<File> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_FileFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return provideInstance(module, contextProvider);
  }

  public static File provideInstance(NetworkModule module, Provider<Context> contextProvider) {
    // The Context provider is resolved on every call, and the module runs each time. Sharing one
    // File depends on whatever scopes this factory.
    return proxyFile(module, contextProvider.get());
  }

  public static NetworkModule_FileFactory create(NetworkModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new NetworkModule_FileFactory(module, contextProvider);
  }

  public static File proxyFile(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.file(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
