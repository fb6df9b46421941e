/*
 * Describes one page load as RUNNING, SUCCESS or FAILED with a message. The success and loading
 * states are shared constants, and each failure is a new instance made by error().
 */
package com.evtario.syncedtool.repository;

/**
 * State of a page load: running, done, or failed with a message.
 */
public class NetworkState {
    public enum Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    /**
     * Only error() supplies a message, so getMessage() returns null for these two constants.
     */
    public static final NetworkState LOADED = new NetworkState(Status.SUCCESS, null);
    public static final NetworkState LOADING = new NetworkState(Status.RUNNING, null);

    private final Status status;
    private final String message;

    private NetworkState(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public static NetworkState error(String message) {
        return new NetworkState(Status.FAILED, message);
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
