package com.evtario.syncedtool.event;

/**
 * Posted on the default EventBus when the server refuses an action for lack of permission.
 */
public class PermissionDeniedEvent {
}
