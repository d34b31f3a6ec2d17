/*
 * Adds GSM cell identity values (ARFCN, BSIC, CID, LAC) to the common CellInfo fields; they are
 * set through setters only.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A GSM cell.
 */
public class CellInfoGsm extends CellInfo {
    private int arfcn;
    private int bsic;
    private int cid;
    private int lac;

    public void setARFCN(int arfcn) { this.arfcn = arfcn; }
    public void setBSIC(int bsic) { this.bsic = bsic; }
    public void setCID(int cid) { this.cid = cid; }
    public void setLAC(int lac) { this.lac = lac; }
}
