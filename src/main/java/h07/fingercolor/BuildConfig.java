package h07.fingercolor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "h07.fingercolor";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.16.2";
  public static final int VERSION_CODE = 34;
}
