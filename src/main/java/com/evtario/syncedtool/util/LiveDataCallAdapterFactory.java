/*
 * Retrofit asks get about each interface method; get claims only LiveData return types and builds
 * an adapter whose responseType tells Retrofit which body type to convert. adapt then wraps each
 * Call in a LiveData that enqueues it the first time it becomes active and posts the result from
 * the callback.
 */
package com.evtario.syncedtool.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets Retrofit interface methods return LiveData&lt;T&gt;: the call is made once, when the
 * LiveData first becomes active, and its body is posted (null for an error response or a
 * failure). Other return types are left to Retrofit's own adapters.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations,
                                 @NonNull Retrofit retrofit) {
        // Returning null makes Retrofit try the next registered factory.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData return type must be parameterized");
        }
        // For LiveData<List<Item>> this is List<Item>, the type the converter must produce.
        return new LiveDataCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }

    private static class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<R>> {
        private final Type responseType;

        LiveDataCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<R> adapt(@NonNull final Call<R> call) {
            return new LiveData<R>() {
                // The flag belongs to this one LiveData, so going inactive and active again, or a
                // second observer, does not enqueue the same Call twice; Retrofit allows each Call
                // to run only once.
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(@NonNull Call<R> call, @NonNull Response<R> response) {
                                // postValue can be called from any thread the callback runs on; a
                                // response with a non-2xx status has a null body, so it is posted
                                // as null just like a failure.
                                postValue(response.body());
                            }

                            @Override
                            public void onFailure(@NonNull Call<R> call, @NonNull Throwable t) {
                                postValue(null);
                            }
                        });
                    }
                }
            };
        }
    }
}
