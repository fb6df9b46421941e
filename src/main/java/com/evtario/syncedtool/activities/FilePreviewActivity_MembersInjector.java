/*
 * Fills the syncedToolAPI2 field of a FilePreviewActivity from a Provider. injectMembers takes one
 * value from the provider per call and passes it to the static setter, which writes the
 * package-visible field directly.
 */
package com.evtario.syncedtool.activities;

import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilePreviewActivity_MembersInjector implements MembersInjector<FilePreviewActivity> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  public FilePreviewActivity_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
  }

  public static MembersInjector<FilePreviewActivity> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    return new FilePreviewActivity_MembersInjector(syncedToolAPI2Provider);
  }

  @Override
  public void injectMembers(FilePreviewActivity instance) {
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
  }

  public static void injectSyncedToolAPI2(FilePreviewActivity instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }
}
