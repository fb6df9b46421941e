/*
 * Sets a ClearCacheWorker's AppExecutors field from a Dagger provider. injectMembers fetches one
 * value from the provider per call and hands it to the static injectExecutors, which assigns the
 * package-visible field directly.
 */
package com.evtario.syncedtool.workers;

import com.evtario.syncedtool.AppExecutors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClearCacheWorker_MembersInjector implements MembersInjector<ClearCacheWorker> {
  private final Provider<AppExecutors> executorsProvider;

  public ClearCacheWorker_MembersInjector(Provider<AppExecutors> executorsProvider) {
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<ClearCacheWorker> create(Provider<AppExecutors> executorsProvider) {
    return new ClearCacheWorker_MembersInjector(executorsProvider);
  }

  @Override
  public void injectMembers(ClearCacheWorker instance) {
    // The provider is queried on every injection, not once at construction.
    injectExecutors(instance, executorsProvider.get());
  }

  public static void injectExecutors(ClearCacheWorker instance, AppExecutors executors) {
    instance.executors = executors;
  }
}
