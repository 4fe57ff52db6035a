package com.dravorio.miniworld;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dravorio.miniworld.cn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cnTapTapArm";
  public static final int VERSION_CODE = 30004010;
  public static final String VERSION_NAME = "1.4.1";
}
