package com.valvilio.tech.mobile.analytics.rat;

/**
 * The BuildConfig class provides application build constants such as
 * whether app should be built in debug or release mode.
 */
public final class BuildConfig {

    public static final String VERSION_NAME = "9.1.0";
    public static final String BUILD_TYPE = "release";
    /** Whole library package name. */
    public static final String LIBRARY_PACKAGE_NAME = "com.valvilio.tech.mobile.analytics.rat";
    /** True if running debug version of app, false otherwise. */
    public static final boolean DEBUG = false;
    public static final boolean LOG_ENABLED = false;
    /** Backend server url. */
    public static final String BASE_URL = "https://analytics.example/";

}
