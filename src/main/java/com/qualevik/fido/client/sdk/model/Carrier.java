/*
 * Holder for one carrier entry of the extended device-info extension. The class offers setters and
 * no getters, so code outside it can fill the fields but cannot read them back through this class.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A mobile carrier of the device, as the extended device-info extension reports it.
 */
public class Carrier {
    private String name;
    private String deviceId;
    private String phoneNumber;
    private String cc;
    private String mcc;
    private String mnc;
    /**
     * The array is declared as CellInfo, so it can hold any of the GSM, CDMA, LTE or WCDMA
     * subclasses side by side.
     */
    private CellInfo[] cellInfos;

    public void setName(String name) { this.name = name; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public void setCC(String cc) { this.cc = cc; }
    public void setMCC(String mcc) { this.mcc = mcc; }
    public void setMNC(String mnc) { this.mnc = mnc; }
    public void setCellInfos(CellInfo[] cellInfos) { this.cellInfos = cellInfos; }
}
