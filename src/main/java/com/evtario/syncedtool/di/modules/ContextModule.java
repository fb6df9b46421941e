package com.evtario.syncedtool.di.modules;

import android.content.Context;

import com.evtario.syncedtool.AppExecutors;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Supplies the Context the component is built with and the app's one set of executors.
 */
@dagger.Module
public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context context() {
        return context;
    }

    @Provides
    @Singleton
    public AppExecutors executor() {
        return new AppExecutors();
    }
}
