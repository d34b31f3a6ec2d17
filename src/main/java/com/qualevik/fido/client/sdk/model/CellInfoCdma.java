/*
 * Adds CDMA base station, network, system and position values to the common CellInfo fields. Each
 * is set through a setter, and the class has no getters.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A CDMA cell.
 */
public class CellInfoCdma extends CellInfo {
    private int basestationId;
    /**
     * Latitude and longitude are stored as ints exactly as given, with no unit conversion in this
     * class.
     */
    private int latitude;
    private int longitude;
    private int networkId;
    private int systemId;

    public void setBasestationId(int basestationId) { this.basestationId = basestationId; }
    public void setLatitude(int latitude) { this.latitude = latitude; }
    public void setLongitude(int longitude) { this.longitude = longitude; }
    public void setNetworkId(int networkId) { this.networkId = networkId; }
    public void setSystemId(int systemId) { this.systemId = systemId; }
}
