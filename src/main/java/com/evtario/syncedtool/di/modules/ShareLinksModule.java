/*
 * Wires the share-link layer. A second Room database, SyncedToolRoomDB in SyncedToolRoom.db, is
 * built from the Context, and its ShareLinkDao is taken from it. Both then go, with AppExecutors
 * and SyncedToolAPI2, into one ShareLinksRepository.
 */
package com.evtario.syncedtool.di.modules;

import android.content.Context;

import androidx.room.Room;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.db.SyncedToolRoomDB;
import com.evtario.syncedtool.db.dao.ShareLinkDao;
import com.evtario.syncedtool.repository.ShareLinksRepository;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(includes = {ContextModule.class, NetworkModule.class})
public class ShareLinksModule {

    @Provides
    @Singleton
    public ShareLinksRepository shareLinksRepository(AppExecutors appExecutors, SyncedToolRoomDB roomDB, SyncedToolAPI2 syncedToolAPI2, ShareLinkDao shareLinkDao) {
        return new ShareLinksRepository(appExecutors, roomDB, syncedToolAPI2, shareLinkDao);
    }

    @Provides
    @Singleton
    SyncedToolRoomDB syncedToolRoomDb(Context context) {
        // No migrations are registered, so a schema version change makes Room drop and recreate
        // this database, and its stored share links are lost on upgrade.
        return Room.databaseBuilder(context,
                        SyncedToolRoomDB.class, "SyncedToolRoom.db")
                .fallbackToDestructiveMigration()
                .build();
    }

    @Provides
    @Singleton
    ShareLinkDao provideShareLinksDao(SyncedToolRoomDB database) {
        return database.shareLinkDao();
    }

}
