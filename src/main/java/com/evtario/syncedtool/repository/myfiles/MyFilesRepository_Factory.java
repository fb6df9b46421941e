/*
 * Dagger factory for MyFilesRepository. get() asks each Provider for its dependency and calls the
 * constructor, so every call makes a new repository from whatever those Providers return. create
 * only wraps the four Providers, and newMyFilesRepository builds a repository directly from
 * instances already in hand.
 */
package com.evtario.syncedtool.repository.myfiles;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.roomdb.SyncedToolDB;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyFilesRepository_Factory implements Factory<MyFilesRepository> {
  private final Provider<AppExecutors> executorsProvider;

  private final Provider<SyncedToolDB> roomDBProvider;

  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<MyFilesDao> myFilesDaoProvider;

  public MyFilesRepository_Factory(Provider<AppExecutors> executorsProvider,
      Provider<SyncedToolDB> roomDBProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<MyFilesDao> myFilesDaoProvider) {
    this.executorsProvider = executorsProvider;
    this.roomDBProvider = roomDBProvider;
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.myFilesDaoProvider = myFilesDaoProvider;
  }

  @Override
  public MyFilesRepository get() {
    // Resolves the four Providers again on each call instead of caching a repository.
    return provideInstance(executorsProvider, roomDBProvider, syncedToolAPI2Provider, myFilesDaoProvider);
  }

  public static MyFilesRepository provideInstance(Provider<AppExecutors> executorsProvider,
      Provider<SyncedToolDB> roomDBProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<MyFilesDao> myFilesDaoProvider) {
    return new MyFilesRepository(executorsProvider.get(), roomDBProvider.get(), syncedToolAPI2Provider.get(), myFilesDaoProvider.get());
  }

  public static MyFilesRepository_Factory create(Provider<AppExecutors> executorsProvider,
      Provider<SyncedToolDB> roomDBProvider, Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<MyFilesDao> myFilesDaoProvider) {
    return new MyFilesRepository_Factory(executorsProvider, roomDBProvider, syncedToolAPI2Provider, myFilesDaoProvider);
  }

  /**
   * Skips the Providers entirely for callers that already hold the executors, database, API and
   * DAO.
   */
  public static MyFilesRepository newMyFilesRepository(AppExecutors executors, SyncedToolDB roomDB,
      SyncedToolAPI2 syncedToolAPI2, MyFilesDao myFilesDao) {
    return new MyFilesRepository(executors, roomDB, syncedToolAPI2, myFilesDao);
  }
}
