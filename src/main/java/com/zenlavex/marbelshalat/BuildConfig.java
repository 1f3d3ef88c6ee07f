package com.zenlavex.marbelshalat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenlavex.marbelshalat";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 409;
  public static final String VERSION_NAME = "4.0.9";
}
