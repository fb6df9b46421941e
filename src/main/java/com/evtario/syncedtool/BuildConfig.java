package com.evtario.syncedtool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evtario.syncedtool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "generic";
  public static final int VERSION_CODE = 258;
  public static final String VERSION_NAME = "4.22.1-prod";
  public static final String BASE_URL = "";
  public static final String KEY_ALIAS = "syncedtool";
  public static final Boolean IS_OWN_BUILD = true;
}
