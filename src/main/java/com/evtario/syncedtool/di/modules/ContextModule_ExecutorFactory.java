/*
 * Supplies AppExecutors by sending every get() to ContextModule.executor(). The factory keeps no
 * instance of its own, so any reuse comes from the scope applied around it.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.AppExecutors;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_ExecutorFactory implements Factory<AppExecutors> {
  private final ContextModule module;

  public ContextModule_ExecutorFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public AppExecutors get() {
    return provideInstance(module);
  }

  public static AppExecutors provideInstance(ContextModule module) {
    return proxyExecutor(module);
  }

  public static ContextModule_ExecutorFactory create(ContextModule module) {
    return new ContextModule_ExecutorFactory(module);
  }

  public static AppExecutors proxyExecutor(ContextModule instance) {
    // A null executor fails here with a NullPointerException, so it never reaches an injected
    // object.
    return Preconditions.checkNotNull(
        instance.executor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
