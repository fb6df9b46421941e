/*
 * Binds MyFilesRepository and the MyFilesDao it receives. Both are scoped, so one repository and
 * one DAO serve the whole component.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.roomdb.SyncedToolDB;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(includes = {ContextModule.class, RoomDBModule.class})
public class MyFilesModule {

    @Singleton
    @Provides
    public MyFilesRepository myFilesRepository(AppExecutors executors, SyncedToolDB roomDB, SyncedToolAPI2 syncedToolAPI2, MyFilesDao myFilesDao) {
        return new MyFilesRepository(executors, roomDB, syncedToolAPI2, myFilesDao);
    }

    @Provides
    @Singleton
    MyFilesDao provideMyFilesDao(SyncedToolDB database) {
        return database.myFilesDao();
    }
}
