/*
 * Fills the four injected fields of a DownloadWorker from Dagger providers. create wraps the
 * providers in an injector, and injectMembers calls get on each provider once per instance,
 * passing the result to a static helper that writes the field directly. The fields must be
 * non-private and in this package for those writes to compile.
 */
package com.evtario.syncedtool.workers;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadWorker_MembersInjector implements MembersInjector<DownloadWorker> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<MyFilesDao> myFilesDaoProvider;

  private final Provider<MyFilesRepository> myFilesRepositoryProvider;

  private final Provider<AppExecutors> executorsProvider;

  public DownloadWorker_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<MyFilesDao> myFilesDaoProvider,
      Provider<MyFilesRepository> myFilesRepositoryProvider,
      Provider<AppExecutors> executorsProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.myFilesDaoProvider = myFilesDaoProvider;
    this.myFilesRepositoryProvider = myFilesRepositoryProvider;
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<DownloadWorker> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<MyFilesDao> myFilesDaoProvider,
      Provider<MyFilesRepository> myFilesRepositoryProvider,
      Provider<AppExecutors> executorsProvider) {
    return new DownloadWorker_MembersInjector(syncedToolAPI2Provider, myFilesDaoProvider, myFilesRepositoryProvider, executorsProvider);
  }

  /**
   * Fields are set in a fixed order: API, DAO, repository, then executors.
   */
  @Override
  public void injectMembers(DownloadWorker instance) {
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectMyFilesDao(instance, myFilesDaoProvider.get());
    injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
    injectExecutors(instance, executorsProvider.get());
  }

  /**
   * Each static helper can also set its single field on its own, without building an injector.
   */
  public static void injectSyncedToolAPI2(DownloadWorker instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectMyFilesDao(DownloadWorker instance, MyFilesDao myFilesDao) {
    instance.myFilesDao = myFilesDao;
  }

  public static void injectMyFilesRepository(DownloadWorker instance,
      MyFilesRepository myFilesRepository) {
    instance.myFilesRepository = myFilesRepository;
  }

  public static void injectExecutors(DownloadWorker instance, AppExecutors executors) {
    instance.executors = executors;
  }
}
