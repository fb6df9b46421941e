/*
 * Turns MyFilesModule.myFilesRepository into a Provider. Each get() pulls the executors, database,
 * API client and DAO from their providers and passes them to the module, which builds a new
 * repository. This class caches no instance, so sharing one repository depends on the scope
 * wrapped around this factory.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.roomdb.SyncedToolDB;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MyFilesModule_MyFilesRepositoryFactory implements Factory<MyFilesRepository> {
  private final MyFilesModule module;

  private final Provider<AppExecutors> executorsProvider;

  private final Provider<SyncedToolDB> roomDBProvider;

  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  /**
   * The DAO has its own provider even though the DAO itself comes from the database. When both
   * bindings are scoped, they refer to the same database instance.
   */
  private final Provider<MyFilesDao> myFilesDaoProvider;

  public MyFilesModule_MyFilesRepositoryFactory(MyFilesModule module,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolDB> roomDBProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<MyFilesDao> myFilesDaoProvider) {
    this.module = module;
    this.executorsProvider = executorsProvider;
    this.roomDBProvider = roomDBProvider;
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.myFilesDaoProvider = myFilesDaoProvider;
  }

  @Override
  public MyFilesRepository get() {
    return provideInstance(module, executorsProvider, roomDBProvider, syncedToolAPI2Provider, myFilesDaoProvider);
  }

  public static MyFilesRepository provideInstance(MyFilesModule module,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolDB> roomDBProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<MyFilesDao> myFilesDaoProvider) {
    // Java evaluates the arguments from left to right, so the providers are resolved in the order
    // executors, database, API client, DAO. The DAO provider may ask for the database again, and a
    // scoped binding returns the same instance.
    return proxyMyFilesRepository(module, executorsProvider.get(), roomDBProvider.get(), syncedToolAPI2Provider.get(), myFilesDaoProvider.get());
  }

  public static MyFilesModule_MyFilesRepositoryFactory create(MyFilesModule module,
      Provider<AppExecutors> executorsProvider, Provider<SyncedToolDB> roomDBProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<MyFilesDao> myFilesDaoProvider) {
    return new MyFilesModule_MyFilesRepositoryFactory(module, executorsProvider, roomDBProvider, syncedToolAPI2Provider, myFilesDaoProvider);
  }

  public static MyFilesRepository proxyMyFilesRepository(MyFilesModule instance,
      AppExecutors executors, SyncedToolDB roomDB, SyncedToolAPI2 syncedToolAPI2, MyFilesDao myFilesDao) {
    // Enforces the non-@Nullable contract: a null repository fails here with NullPointerException
    // and is never injected.
    return Preconditions.checkNotNull(
        instance.myFilesRepository(executors, roomDB, syncedToolAPI2, myFilesDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
