package jp.co.fenvarel.onboarding.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "jp.co.fenvarel.onboarding.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "custom";
  public static final int VERSION_CODE = 20231215;
  public static final String VERSION_NAME = "3.2.8";
  public static final double SHOOTING_MARGIN = 0.05;
  public static final String DATE_FORMAT_PATTERN = "";
  public static final boolean DOCUMENT_POINTS_DEBUG = false;
  public static final boolean FIDO_SDK_LOG = false;
}
