/*
 * Dagger members injector for PinningFilesWorker with a single provider: injectMembers draws one
 * API client and writes it into the worker's package-visible syncedToolAPI2 field.
 */
package com.evtario.syncedtool.workers;

import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinningFilesWorker_MembersInjector implements MembersInjector<PinningFilesWorker> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  public PinningFilesWorker_MembersInjector(Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
  }

  public static MembersInjector<PinningFilesWorker> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    return new PinningFilesWorker_MembersInjector(syncedToolAPI2Provider);
  }

  @Override
  public void injectMembers(PinningFilesWorker instance) {
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
  }

  /**
   * Static, so a caller can set the field directly without building an injector.
   */
  public static void injectSyncedToolAPI2(PinningFilesWorker instance,
      SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }
}
