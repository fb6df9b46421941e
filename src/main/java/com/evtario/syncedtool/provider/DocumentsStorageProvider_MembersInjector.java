/*
 * Sets the two @Inject fields of a DocumentsStorageProvider from providers. injectMembers resolves
 * each provider once, the API first, and writes the values straight into the package-visible
 * fields through the static inject methods. The static methods also let a component set a value it
 * already holds without going through a provider.
 */
package com.evtario.syncedtool.provider;

import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentsStorageProvider_MembersInjector implements MembersInjector<DocumentsStorageProvider> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  private final Provider<MyFilesRepository> myFilesRepositoryProvider;

  public DocumentsStorageProvider_MembersInjector(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<MyFilesRepository> myFilesRepositoryProvider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
    this.myFilesRepositoryProvider = myFilesRepositoryProvider;
  }

  public static MembersInjector<DocumentsStorageProvider> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider, Provider<MyFilesRepository> myFilesRepositoryProvider) {
    return new DocumentsStorageProvider_MembersInjector(syncedToolAPI2Provider, myFilesRepositoryProvider);
  }

  @Override
  public void injectMembers(DocumentsStorageProvider instance) {
    // Until this runs, both fields are null; DocumentsStorageProvider.onCreate asks its component
    // to inject it.
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
  }

  public static void injectSyncedToolAPI2(DocumentsStorageProvider instance, SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }

  public static void injectMyFilesRepository(DocumentsStorageProvider instance, MyFilesRepository myFilesRepository) {
    instance.myFilesRepository = myFilesRepository;
  }
}
