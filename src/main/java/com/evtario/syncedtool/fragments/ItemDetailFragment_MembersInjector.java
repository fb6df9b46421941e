/*
 * Fills the four dependency fields of an ItemDetailFragment under Dagger's MembersInjector
 * contract. The constructor, or the static create factory, stores one Provider per dependency.
 * injectMembers then calls get() on each provider in turn and passes the result to a matching
 * static inject method, which writes it straight into the fragment's field. The static inject
 * methods can also be called on their own to set a single field.
 */
package com.evtario.syncedtool.fragments;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ItemDetailFragment_MembersInjector implements MembersInjector<ItemDetailFragment> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<MyFilesDao> myFilesDaoProvider;

  private final Provider<AppExecutors> executorsProvider;

  /**
   * Providers are kept instead of instances, so every injectMembers call asks them again; whether
   * the same object comes back each time depends on how each binding is scoped.
   */
  public ItemDetailFragment_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider,
      Provider<Retrofit> retrofitProvider, Provider<MyFilesDao> myFilesDaoProvider,
      Provider<AppExecutors> executorsProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.retrofitProvider = retrofitProvider;
    this.myFilesDaoProvider = myFilesDaoProvider;
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<ItemDetailFragment> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<Retrofit> retrofitProvider,
      Provider<MyFilesDao> myFilesDaoProvider, Provider<AppExecutors> executorsProvider) {
    return new ItemDetailFragment_MembersInjector(syncedToolAPI2Provider, retrofitProvider, myFilesDaoProvider, executorsProvider);
  }

  @Override
  public void injectMembers(ItemDetailFragment instance) {
    // Each field is set on its own, so if a provider throws, the fields after it in this sequence
    // stay unset.
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectRetrofit(instance, retrofitProvider.get());
    injectMyFilesDao(instance, myFilesDaoProvider.get());
    injectExecutors(instance, executorsProvider.get());
  }

  public static void injectSyncedToolAPI2(ItemDetailFragment instance,
      SyncedToolAPI2 syncedToolAPI2) {
    // These direct field writes need the fragment's fields to be visible from this package, so
    // those fields cannot be private.
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectRetrofit(ItemDetailFragment instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectMyFilesDao(ItemDetailFragment instance, MyFilesDao myFilesDao) {
    instance.myFilesDao = myFilesDao;
  }

  public static void injectExecutors(ItemDetailFragment instance, AppExecutors executors) {
    instance.executors = executors;
  }
}
