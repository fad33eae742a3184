package com.ixleria.tripuser;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixleria.tripuser";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tripuser";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.00";
  public static final String serviceUrl = "https://api.carpool.example/";
  public static final String sharePageUrl = "https://www.carpool.example/invite/#/";
}
