package com.evtario.syncedtool.api2;

/**
 * Status of a resource that is provided to the UI.
 */
public enum Status {
    /**
     * The three states the UI shows for a load: finished, failed or still in progress.
     */
    SUCCESS,
    ERROR,
    LOADING
}
