package androidx.browser2;

/**
 * Automatic class for storing metadata of build.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quabevo.falah";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "play";
  public static final int VERSION_CODE = 87;
  public static final String VERSION_NAME = "0.9.46";
  public static final String BUILD_DATE = "2026-12-16";
  public static final boolean ADMIN = false;
  public static final String ONESIGNAL_KEY = "";
}
