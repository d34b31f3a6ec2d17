/*
 * Handles the reenrol extension after authentication: for an AAID recorded in selectedIds that has
 * a matching assertion, it increments the key's reenrol counter and saves it.
 */
package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.log.SdkLog;

public class ReenrolExtensionProcessor extends ExtensionStateProcessor {

    @Override
    protected String getExtensionId() {
        return "reenrol";
    }

    @Override
    protected void applyToKey(KeyRecord key) {
        key.setReenrolCounter(key.getReenrolCounter() + 1);
        SdkInstance.getInstance().getDatabase().updateKey(key);
        SdkLog.debug("Reenrol counter updated.");
    }

    @Override
    protected boolean matchesAuthenticator(String aaid, AuthenticationState state) {
        // selectedIds is filled by ReenrolExtensionHandler only when the authenticator reports a
        // successful reenrol.
        return state.selectedIds.contains(aaid);
    }
}
