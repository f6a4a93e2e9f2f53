package tv.fenlera.giraffe;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tv.fenlera.giraffe";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Yingyongbao_inow_2";
  public static final int VERSION_CODE = 502;
  public static final String VERSION_NAME = "";
  // Fields from the variant
  public static final String APP_STORE_ID = "5";
  public static final String APP_CHANNEL_NAME = "Yingyongbao_inow_2";
}
