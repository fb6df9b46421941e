/*
 * Binds AuthenticationRepository, built from the AppExecutors and SyncedToolAPI2 supplied through
 * the included ContextModule and NetworkModule.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.repository.AuthenticationRepository;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(includes = {ContextModule.class, NetworkModule.class})
public class AuthenticationModule {

    // Scoped, so the component keeps one repository for its lifetime.
    @Singleton
    @Provides
    public AuthenticationRepository authenticationRepository(AppExecutors executor, SyncedToolAPI2 syncedToolAPI) {
        return new AuthenticationRepository(executor, syncedToolAPI);
    }
}
