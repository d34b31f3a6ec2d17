package com.qualevik.fido.client.sdk.model;

/**
 * A cell tower seen by the device: its type, signal strength and whether the device is registered
 * on it. Subclasses add the identity of each cell type.
 */
public class CellInfo {
    private String type;
    private int dBm;
    private boolean registered;

    public void setType(String type) { this.type = type; }
    public void setdBm(int dBm) { this.dBm = dBm; }
    public void setRegistered(boolean registered) { this.registered = registered; }
}
