package apps.android.books.comicx.comicbooks;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "apps.android.books.comicx.comicbooks";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.34.16";
  public static final int VERSION_CODE = 23;
}
