/*
 * Container that the extended device-info extension fills: carrier array, IP address array, one
 * WiFi connection and performance figures. Each is set by a setter and never read back by this
 * class.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * What the extended device-info extension reports: carriers, IP addresses, WiFi and performance.
 */
public class ExtendedDeviceInfo {
    private Carrier[] carriers;
    private IPAddress[] ipAddresses;
    private WifiInfo wifiInfo;
    private PerformanceInfo performance;

    public void setCarriers(Carrier[] carriers) { this.carriers = carriers; }
    public void setIPAddresses(IPAddress[] ipAddresses) { this.ipAddresses = ipAddresses; }
    public void setWifiInfo(WifiInfo wifiInfo) { this.wifiInfo = wifiInfo; }
    public void setPerformance(PerformanceInfo performance) { this.performance = performance; }
}
