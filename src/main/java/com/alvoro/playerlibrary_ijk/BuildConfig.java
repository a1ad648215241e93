package com.alvoro.playerlibrary_ijk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alvoro.playerlibrary_ijk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.9";
  // Fields from build type: release
  public static final String IJKCore = "0.8.4";
  public static final String IJKCoreVersion = "1.0";
  public static final boolean EnableSoftwaveDecoder = true;
  public static final String PlayerViewVersion = "1.0";
  public static final String PlayerActivityVersion = "1.6";
  public static final String PlayerType = "IJKPlayer";
  public static final boolean DebugMode = false;
}
