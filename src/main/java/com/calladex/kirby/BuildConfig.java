package com.calladex.kirby;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calladex.kirby";
  public static final String BUILD_TYPE = "deploy";
  // Base URL of the REST API; the system property "kirby.api.url" points runs and tests elsewhere.
  public static final String API_URL = System.getProperty("kirby.api.url", "https://api.example:8443/omnichannel/");
  // Application id sent as the appId header of the public auth call (digits only).
  public static final String APP_ID = "1357";
  public static final boolean SHOW_ALL_CENTERS_MAP = true;
  public static final boolean IS_EAN128 = true;
}
