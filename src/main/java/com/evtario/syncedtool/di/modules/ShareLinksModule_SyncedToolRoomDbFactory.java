/*
 * Supplies SyncedToolRoomDB instances by resolving a Context and calling
 * ShareLinksModule.syncedToolRoomDb, which builds the SyncedToolRoom.db database with destructive
 * fallback. get runs provideInstance, which runs proxySyncedToolRoomDb and its null check.
 */
package com.evtario.syncedtool.di.modules;

import android.content.Context;

import com.evtario.syncedtool.db.SyncedToolRoomDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShareLinksModule_SyncedToolRoomDbFactory implements Factory<SyncedToolRoomDB> {
  private final ShareLinksModule module;

  private final Provider<Context> contextProvider;

  public ShareLinksModule_SyncedToolRoomDbFactory(ShareLinksModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncedToolRoomDB get() {
    return provideInstance(module, contextProvider);
  }

  public static SyncedToolRoomDB provideInstance(ShareLinksModule module,
      Provider<Context> contextProvider) {
    // The Context is fetched and the module called on every get, so each call builds a new
    // database object; nothing in this class caches it.
    return proxySyncedToolRoomDb(module, contextProvider.get());
  }

  public static ShareLinksModule_SyncedToolRoomDbFactory create(ShareLinksModule module,
      Provider<Context> contextProvider) {
    return new ShareLinksModule_SyncedToolRoomDbFactory(module, contextProvider);
  }

  public static SyncedToolRoomDB proxySyncedToolRoomDb(ShareLinksModule instance, Context context) {
    return Preconditions.checkNotNull(instance.syncedToolRoomDb(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
