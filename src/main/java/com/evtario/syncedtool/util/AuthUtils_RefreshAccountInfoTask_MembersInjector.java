/*
 * Fills the syncedToolAPI2 field of AuthUtils.RefreshAccountInfoTask from a Provider.
 * injectMembers asks the provider for a value on every call and hands it to the static
 * injectSyncedToolAPI2, which assigns the package-private field directly, which is why this class
 * sits in the same package. create is a static factory wrapping the constructor.
 */
package com.evtario.syncedtool.util;

import com.evtario.syncedtool.api2.SyncedToolAPI2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthUtils_RefreshAccountInfoTask_MembersInjector
    implements MembersInjector<AuthUtils.RefreshAccountInfoTask> {
  private final Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  public AuthUtils_RefreshAccountInfoTask_MembersInjector(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    this.syncedToolAPI2Provider = syncedToolAPI2Provider;
  }

  public static MembersInjector<AuthUtils.RefreshAccountInfoTask> create(
      Provider<SyncedToolAPI2> syncedToolAPI2Provider) {
    return new AuthUtils_RefreshAccountInfoTask_MembersInjector(syncedToolAPI2Provider);
  }

  @Override
  public void injectMembers(AuthUtils.RefreshAccountInfoTask instance) {
    injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
  }

  public static void injectSyncedToolAPI2(
      AuthUtils.RefreshAccountInfoTask instance, SyncedToolAPI2 syncedToolAPI2) {
    instance.syncedToolAPI2 = syncedToolAPI2;
  }
}
