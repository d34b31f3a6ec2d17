package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.db.SdkDatabase;

/**
 * The app's registered keys, read from the SDK's key database (IFidoSdk.getKeys).
 */
public class KeyLookup {

    /** A null username gives every key of the App ID. */
    public static Keys find(String appId, String username) {
        Keys keys = new Keys();
        SdkDatabase database = SdkInstance.getInstance().getDatabase();
        if (database != null) {
            for (KeyRecord record : username == null ? database.findByAppId(appId) : database.findByUser(appId, username)) {
                keys.addKey(new Key(record));
            }
        }
        return keys;
    }
}
