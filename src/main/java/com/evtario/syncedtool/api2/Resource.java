package com.evtario.syncedtool.api2;

import com.evtario.syncedtool.repository.AuthenticationRepository.AuthenticationStatusResult;

/**
 * A result handed to the UI: its status, the data on success and a message otherwise.
 */
public class Resource<T> {
    public final AuthenticationStatusResult status;
    public final T data;
    public final String message;

    private Resource(AuthenticationStatusResult status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> result(AuthenticationStatusResult status, T data, String message) {
        return new Resource<>(status, data, message);
    }
}
