package com.torvevel.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.torvevel.common";
  public static final String BUILD_TYPE = "deploy";
}
