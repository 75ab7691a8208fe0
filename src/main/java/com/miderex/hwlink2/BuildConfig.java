package com.miderex.hwlink2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.miderex.hwlink2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hw";
  public static final int VERSION_CODE = 244;
  public static final String VERSION_NAME = "2.4.4";
  public static final String PF = "HW";
}
