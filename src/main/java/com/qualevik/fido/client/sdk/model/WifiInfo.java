/*
 * WiFi connection details (MAC address, RSSI signal strength, SSID), set through setters only; the
 * class has no getters.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * The WiFi connection of the device.
 */
public class WifiInfo {
    private String macAddress;
    private int rssi;
    private String ssid;

    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public void setRSSI(int rssi) { this.rssi = rssi; }
    public void setSSID(String ssid) { this.ssid = ssid; }
}
