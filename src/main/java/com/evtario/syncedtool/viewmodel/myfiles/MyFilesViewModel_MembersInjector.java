/*
 * Sets the four injected fields of MyFilesViewModel from Providers. create and the constructor
 * only store the Providers. Each injectMembers call asks every Provider for a value at that moment
 * and assigns it through a static setter, in a fixed order. The setters can also be called on
 * their own to set one field. They write straight to package-visible fields, so this class has to
 * sit in the view model's package.
 */
package com.evtario.syncedtool.viewmodel.myfiles;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFilesViewModel_MembersInjector implements MembersInjector<MyFilesViewModel> {
  /**
   * Providers are kept rather than instances, so each injectMembers call gets its values when it
   * runs, not when the injector was built.
   */
  private final Provider<MyFilesRepository> myFilesRepositoryProvider;

  private final Provider<AppExecutors> executorsProvider;

  private final Provider<MyFilesDao> myFilesDaoProvider;

  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  public MyFilesViewModel_MembersInjector(
      Provider<MyFilesRepository> myFilesRepositoryProvider,
      Provider<AppExecutors> executorsProvider,
      Provider<MyFilesDao> myFilesDaoProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    this.myFilesRepositoryProvider = myFilesRepositoryProvider;
    this.executorsProvider = executorsProvider;
    this.myFilesDaoProvider = myFilesDaoProvider;
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
  }

  public static MembersInjector<MyFilesViewModel> create(
      Provider<MyFilesRepository> myFilesRepositoryProvider,
      Provider<AppExecutors> executorsProvider,
      Provider<MyFilesDao> myFilesDaoProvider,
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    return new MyFilesViewModel_MembersInjector(myFilesRepositoryProvider, executorsProvider, myFilesDaoProvider, syncedToolAPI2Provider);
  }

  @Override
  public void injectMembers(MyFilesViewModel instance) {
    // Fields are set in this order: repository, executors, DAO, API. Each Provider is called once
    // per injection.
    injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
    injectExecutors(instance, executorsProvider.get());
    injectMyFilesDao(instance, myFilesDaoProvider.get());
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
  }

  public static void injectMyFilesRepository(MyFilesViewModel instance,
      MyFilesRepository myFilesRepository) {
    // Plain field assignment with no null check, so whatever the Provider returns is stored as is.
    instance.myFilesRepository = myFilesRepository;
  }

  public static void injectExecutors(MyFilesViewModel instance, AppExecutors executors) {
    instance.executors = executors;
  }

  public static void injectMyFilesDao(MyFilesViewModel instance, MyFilesDao myFilesDao) {
    instance.myFilesDao = myFilesDao;
  }

  public static void injectSyncedToolAPI2(MyFilesViewModel instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }
}
