/*
 * Fills the provider's two injected fields from Dagger providers: injectMembers pulls one instance
 * from each provider and assigns it through the static helpers, which write the package-private
 * fields directly.
 */
package com.evtario.syncedtool.provider;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.roomdb.SyncedToolDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncedToolProvider_MembersInjector implements MembersInjector<SyncedToolProvider> {
  private final Provider<SyncedToolDB> roomDBProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public SyncedToolProvider_MembersInjector(
      Provider<SyncedToolDB> roomDBProvider, Provider<AppExecutors> appExecutorsProvider) {
    this.roomDBProvider = roomDBProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  public static MembersInjector<SyncedToolProvider> create(
      Provider<SyncedToolDB> roomDBProvider, Provider<AppExecutors> appExecutorsProvider) {
    return new SyncedToolProvider_MembersInjector(roomDBProvider, appExecutorsProvider);
  }

  @Override
  public void injectMembers(SyncedToolProvider instance) {
    // Each get runs at injection time, so the provider receives whatever instance its Provider
    // returns at that moment.
    injectRoomDB(instance, roomDBProvider.get());
    injectAppExecutors(instance, appExecutorsProvider.get());
  }

  public static void injectRoomDB(SyncedToolProvider instance, SyncedToolDB roomDB) {
    instance.roomDB = roomDB;
  }

  public static void injectAppExecutors(SyncedToolProvider instance, AppExecutors appExecutors) {
    instance.appExecutors = appExecutors;
  }
}
