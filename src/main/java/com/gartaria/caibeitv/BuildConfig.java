package com.gartaria.caibeitv;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zjgdxy.caibeitv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhejiang";
  public static final int VERSION_CODE = 211;
  public static final String VERSION_NAME = "6.1.0.5";
}
