package com.normeren.androidapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.normeren.androidapp";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "Channel_50";
  public static final int VERSION_CODE = 2017040901;
  public static final String VERSION_NAME = "2.0";
}
