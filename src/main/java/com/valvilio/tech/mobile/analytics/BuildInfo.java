/*
 * Holds fixed package, debug, build type and version values as compile-time constants that callers
 * inline.
 */
package com.valvilio.tech.mobile.analytics;

public final class BuildInfo {
    public static final String PACKAGE_NAME = "com.valvilio.tech.mobile.analytics";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "9.1.0";
}
