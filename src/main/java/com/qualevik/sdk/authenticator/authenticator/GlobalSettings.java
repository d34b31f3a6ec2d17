/*
 * A single, process-wide holder for three on/off settings of the SDK. Any code that calls
 * getInstance reads and writes the same values. Screen capture and the device OS capture fix start
 * off, and overlay detection starts on.
 */
package com.qualevik.sdk.authenticator.authenticator;

/**
 * Settings of the authenticator SDK taken from its initialisation parameters.
 */
public class GlobalSettings {

    /**
     * This instance is created when the class loads, so every call to getInstance returns this
     * same object.
     */
    private static final GlobalSettings instance = new GlobalSettings();

    private boolean screenCaptureEnabled = false;
    private boolean overlayDetectionEnabled = true;
    private boolean fixDeviceOsCapture = false;

    public static GlobalSettings getInstance() {
        return instance;
    }

    public boolean isScreenCaptureEnabled() {
        return screenCaptureEnabled;
    }

    public void setScreenCaptureEnabled(boolean enabled) {
        screenCaptureEnabled = enabled;
    }

    public boolean isOverlayDetectionEnabled() {
        return overlayDetectionEnabled;
    }

    public void setOverlayDetectionEnabled(boolean enabled) {
        overlayDetectionEnabled = enabled;
    }

    public boolean isFixDeviceOsCapture() {
        return fixDeviceOsCapture;
    }

    public void setFixDeviceOsCapture(boolean fix) {
        fixDeviceOsCapture = fix;
    }
}
