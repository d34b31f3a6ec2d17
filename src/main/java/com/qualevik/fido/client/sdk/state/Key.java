/*
 * A read-only view of one stored key record: the constructor copies four strings from a KeyRecord,
 * so later changes to that record do not show in the Key.
 */
package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.db.KeyRecord;

/**
 * A registered key as the app sees it.
 */
public class Key {
    private final String aaid;
    private final String keyId;
    private final String appId;
    private final String username;

    /**
     * Package-private, so only code in this package, such as KeyLookup, can create keys.
     */
    Key(KeyRecord record) {
        aaid = record.getAaid();
        keyId = record.getKeyId();
        appId = record.getAppId();
        username = record.getUsername();
    }

    public String getAaid() { return aaid; }
    public String getKeyId() { return keyId; }
    public String getAppId() { return appId; }
    public String getUsername() { return username; }

    @Override
    public String toString() {
        return "aaid=" + aaid + ", keyId=" + keyId + ", appId=" + appId + ", username=" + username;
    }
}
