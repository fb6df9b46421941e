/*
 * Builds the HTTP stack behind SyncedToolAPI2 as a chain of singletons. A cache directory feeds an
 * OkHttp Cache, which feeds the OkHttpClient. That client and a Gson converter feed Retrofit,
 * which creates RestInterface. Retrofit, RestInterface and the Context then build SyncedToolAPI2.
 * Every binding is scoped, so all callers share one client, one cache and one Gson configuration.
 */
package com.evtario.syncedtool.di.modules;

import android.content.Context;

import com.evtario.syncedtool.api2.MetadataTypeAdapter;
import com.evtario.syncedtool.api2.RestInterface;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.model.IMetadata;
import com.evtario.syncedtool.api2.model.SubscriberItem;
import com.evtario.syncedtool.util.LiveDataCallAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Provides;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module(includes = ContextModule.class)
public class NetworkModule {
    /**
     * Retrofit requires the base URL to end with '/', and it resolves relative endpoint paths in
     * RestInterface against this URL.
     */
    private String baseUrl = "https://api-server.example/";

    @Provides
    @Singleton
    public SyncedToolAPI2 syncedToolAPI2(Context context, Retrofit retrofit, RestInterface restInterface) {
        return new SyncedToolAPI2(context, retrofit, restInterface);
    }

    @Provides
    @Singleton
    public RestInterface restInterface(Retrofit retrofit) {
        // create() returns a runtime proxy whose methods become HTTP calls through this Retrofit's
        // client, converter and call adapter.
        return retrofit.create(RestInterface.class);
    }

    @Provides
    @Singleton
    public Retrofit retrofit(OkHttpClient okHttpClient, GsonConverterFactory converterFactory) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .addConverterFactory(converterFactory)
                .build();
    }

    @Provides
    @Singleton
    public OkHttpClient okHttpClient(Cache cache) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Log request and response lines only, so credentials and tokens stay out of the log
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // A connection attempt fails after one minute. The five-minute read and write timeouts
        // apply to each gap between data, not to a whole transfer.
        return
                new OkHttpClient().newBuilder()
                        .addInterceptor(loggingInterceptor)
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)
                        .cache(cache)
                        .build();
    }

    @Provides
    @Singleton
    public Cache cache(File cacheFile) {
        // 10 * 1000 * 1000 is 10,000,000 bytes, a little under 10 MiB (10,485,760 bytes). Once the
        // cache passes this size, OkHttp evicts older responses.
        return new Cache(cacheFile, 10 * 1000 * 1000);//10MB CacheFile
    }

    @Provides
    @Singleton
    public File file(Context context) {
        File file = new File(context.getCacheDir(), "SyncedToolHttpCache");
        file.mkdirs();
        return file;
    }

    @Provides
    @Singleton
    public Gson gson() {
        // The boolean.class registration matches only primitive boolean fields, so Boolean wrapper
        // fields keep Gson's default handling. The IMetadata and SubscriberItem adapters apply
        // where those exact types are declared.
        return new GsonBuilder()
                .registerTypeAdapter(IMetadata.class, new MetadataTypeAdapter())
                .registerTypeAdapter(boolean.class, new BooleanDeserializer())
                .registerTypeAdapter(SubscriberItem.class, new SubscriberItemDeserializer())
                .create();
    }

    @Provides
    @Singleton
    public GsonConverterFactory gsonConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }
}
