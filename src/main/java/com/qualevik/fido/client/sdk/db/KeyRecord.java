/*
 * Holds one row of SdkDatabase's keys table as a plain mutable record. The database fills it field
 * by field when it reads a row and reads it back through toValues when it writes one. Nothing here
 * is checked; the database's primary key requires aaid and keyId.
 */
package com.qualevik.fido.client.sdk.db;

import java.util.Date;

/**
 * A key registered on this device: which authenticator (AAID) holds it, for which app and user,
 * and its counters.
 */
public class KeyRecord {
    private String appId;
    /**
     * Together with aaid, forms the row's primary key, so saving a record with an existing AAID
     * and key ID replaces the stored row.
     */
    private String keyId;
    private String username;
    private String aaid;
    /**
     * Stored as epoch milliseconds. When it is null, saving stores the current time, and queries
     * order their results by this value.
     */
    private Date date;
    private String publicKey;
    private String keyHandle;
    private String keyStoreName;
    /**
     * This counter and the two below default to 0 in the table and are written back as they are on
     * every save or update.
     */
    private int counter;
    private int reenrolCounter;
    private int unlockCounter;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getKeyId() { return keyId; }
    public void setKeyId(String keyId) { this.keyId = keyId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAaid() { return aaid; }
    public void setAaid(String aaid) { this.aaid = aaid; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public String getPublicKey() { return publicKey; }
    public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
    public String getKeyHandle() { return keyHandle; }
    public void setKeyHandle(String keyHandle) { this.keyHandle = keyHandle; }
    public String getKeyStoreName() { return keyStoreName; }
    public void setKeyStoreName(String keyStoreName) { this.keyStoreName = keyStoreName; }
    public int getCounter() { return counter; }
    public void setCounter(int counter) { this.counter = counter; }
    public int getReenrolCounter() { return reenrolCounter; }
    public void setReenrolCounter(int reenrolCounter) { this.reenrolCounter = reenrolCounter; }
    public int getUnlockCounter() { return unlockCounter; }
    public void setUnlockCounter(int unlockCounter) { this.unlockCounter = unlockCounter; }
}
