package co.selnotix.connect;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "co.selnotix.connect";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.37.5";
}
