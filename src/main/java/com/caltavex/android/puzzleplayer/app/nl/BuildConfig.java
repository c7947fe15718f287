package com.caltavex.android.puzzleplayer.app.nl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.caltavex.android.puzzleplayer.app.nl";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.0.1";
  public static final int VERSION_CODE = 40000001;
}
