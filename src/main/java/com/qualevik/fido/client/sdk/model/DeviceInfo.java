/*
 * Plain bean of strings that describes the device, filled through setters and read through the
 * matching getters. Nothing is derived, checked or defaulted here, so any field stays null until a
 * caller sets it.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * The device description the SDK reports to the server (device-info extension) and to the app
 * (status).
 */
public class DeviceInfo {
    private String appId;
    private String deviceId;
    private String make;
    private String model;
    private String name;
    private String notificationToken;
    private String osVersion;
    /**
     * osVersion and sdkVersion are free-form strings rather than Version objects, so nothing in
     * this class parses them or compares them numerically.
     */
    private String sdkVersion;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getMake() { return make; }
    public void setMake(String make) { this.make = make; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNotificationToken() { return notificationToken; }
    public void setNotificationToken(String notificationToken) { this.notificationToken = notificationToken; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getSdkVersion() { return sdkVersion; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
}
