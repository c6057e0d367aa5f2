package com.lorromex.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.daltevia.ailinggong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official64";
  public static final int VERSION_CODE = 2026051300;
  public static final String VERSION_NAME = "9.1.0";
}
