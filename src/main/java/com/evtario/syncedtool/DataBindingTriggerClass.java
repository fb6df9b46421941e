package com.evtario.syncedtool;

/**
 * Empty class without members.
 */
public class DataBindingTriggerClass {
}
