package com.evtaro.znqsy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evtaro.andgoogleplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appgoogleplay";
  public static final int VERSION_CODE = 440;
  public static final String VERSION_NAME = "4.4.0";
  public static final boolean USE_CANARY = false;
  public static final boolean LOG_DEBUG = false;
  public static final String MEMBER_KEY = "com.evtaro.googleplay.module.main.member.GooglePlayMemberActivity";
  public static final String URL = "http://api.example/";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
}
