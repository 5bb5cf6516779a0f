package com.brirevan.gestureapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.gestureapi";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String GIT_BRANCH = "origin/master";
  public static final String GIT_COMMIT = "79f3d3a";

  public static final String GIT_DESCRIBE = "v2.4.17_shareapi-12-g79f3d3a";
  public static final String LIBRARY_NAME = "AL_OpenApi";

  public static final String BUILD_NUMBER = "66";

}
