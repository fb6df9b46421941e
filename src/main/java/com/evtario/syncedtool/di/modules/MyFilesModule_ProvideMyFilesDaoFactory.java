/*
 * Wraps MyFilesModule.provideMyFilesDao so the component can obtain MyFilesDao through a Provider,
 * asking the database provider for a database on each call.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.roomdb.SyncedToolDB;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MyFilesModule_ProvideMyFilesDaoFactory implements Factory<MyFilesDao> {
  private final MyFilesModule module;

  private final Provider<SyncedToolDB> databaseProvider;

  public MyFilesModule_ProvideMyFilesDaoFactory(MyFilesModule module,
      Provider<SyncedToolDB> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MyFilesDao get() {
    return provideInstance(module, databaseProvider);
  }

  public static MyFilesDao provideInstance(MyFilesModule module,
      Provider<SyncedToolDB> databaseProvider) {
    // The database is resolved on every call, not once at construction, so the DAO always comes
    // from whatever database instance the provider returns at that moment.
    return proxyProvideMyFilesDao(module, databaseProvider.get());
  }

  public static MyFilesModule_ProvideMyFilesDaoFactory create(MyFilesModule module,
      Provider<SyncedToolDB> databaseProvider) {
    return new MyFilesModule_ProvideMyFilesDaoFactory(module, databaseProvider);
  }

  public static MyFilesDao proxyProvideMyFilesDao(MyFilesModule instance, SyncedToolDB database) {
    // A null DAO stops here with NullPointerException and the quoted message.
    return Preconditions.checkNotNull(
        instance.provideMyFilesDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
