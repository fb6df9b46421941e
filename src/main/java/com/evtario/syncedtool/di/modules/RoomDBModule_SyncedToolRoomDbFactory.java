/*
 * Supplies SyncedToolDB instances by resolving a Context and passing it to
 * RoomDBModule.syncedToolRoomDb, which opens the database with its migrations. get,
 * provideInstance and proxySyncedToolRoomDb form one chain that ends in a null check.
 */
package com.evtario.syncedtool.di.modules;

import android.content.Context;

import com.evtario.syncedtool.roomdb.SyncedToolDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomDBModule_SyncedToolRoomDbFactory implements Factory<SyncedToolDB> {
  private final RoomDBModule module;

  private final Provider<Context> contextProvider;

  public RoomDBModule_SyncedToolRoomDbFactory(RoomDBModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncedToolDB get() {
    return provideInstance(module, contextProvider);
  }

  public static SyncedToolDB provideInstance(RoomDBModule module,
      Provider<Context> contextProvider) {
    // Each call resolves the Context and calls the module again, which builds a new database
    // object; this class keeps nothing between calls.
    return proxySyncedToolRoomDb(module, contextProvider.get());
  }

  public static RoomDBModule_SyncedToolRoomDbFactory create(RoomDBModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new RoomDBModule_SyncedToolRoomDbFactory(module, contextProvider);
  }

  public static SyncedToolDB proxySyncedToolRoomDb(RoomDBModule instance, Context context) {
    return Preconditions.checkNotNull(instance.syncedToolRoomDb(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
