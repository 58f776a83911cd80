package com.calladex.shopperassistant.data;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.calladex.shopperassistant.data";
  public static final String BUILD_TYPE = "deploy";
}
