package com.obvotra;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obvotra";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "pp";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.0.3";
  public static final boolean LOG_DEBUG = false;
  public static final int DEV_TYPE = 1;
}
