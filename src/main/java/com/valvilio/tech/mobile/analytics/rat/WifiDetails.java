/*
 * Mutable holder for the connected network's SSID, signal strength and standard, filled by
 * setters.
 */
package com.valvilio.tech.mobile.analytics.rat;

/**
 * The connected Wi-Fi network: SSID, signal strength (dBm) and standard.
 */
public final class WifiDetails {
    private String ssid;
    private int rssi;
    private int standard;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getStandard() {
        return standard;
    }

    /**
     * The setter is named setWifiStandard while its getter is getStandard; both use the one
     * standard field.
     */
    public void setWifiStandard(int standard) {
        this.standard = standard;
    }
}
