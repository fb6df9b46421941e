/*
 * Fills the syncedToolAPI2 field of AuthUtils.RefreshBrandingTask from a Provider. injectMembers
 * asks the provider for a value on every call and hands it to the static injectSyncedToolAPI2,
 * which assigns the package-private field directly, so this class must share its package. create
 * is a static factory wrapping the constructor.
 */
package com.evtario.syncedtool.util;

import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthUtils_RefreshBrandingTask_MembersInjector
    implements MembersInjector<AuthUtils.RefreshBrandingTask> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  public AuthUtils_RefreshBrandingTask_MembersInjector(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
  }

  public static MembersInjector<AuthUtils.RefreshBrandingTask> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    return new AuthUtils_RefreshBrandingTask_MembersInjector(syncedToolAPI2Provider);
  }

  @Override
  public void injectMembers(AuthUtils.RefreshBrandingTask instance) {
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
  }

  public static void injectSyncedToolAPI2(
      AuthUtils.RefreshBrandingTask instance, SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }
}
