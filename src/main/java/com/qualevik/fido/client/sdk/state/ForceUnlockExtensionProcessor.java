/*
 * Handles the forceUnlock extension: for an AAID in the state's excluded IDs that has a matching
 * assertion, it increments the key's unlock counter and saves it.
 */
package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.log.SdkLog;

public class ForceUnlockExtensionProcessor extends ExtensionStateProcessor {

    @Override
    protected String getExtensionId() {
        return "forceUnlock";
    }

    @Override
    protected void applyToKey(KeyRecord key) {
        key.setUnlockCounter(key.getUnlockCounter() + 1);
        SdkInstance.getInstance().getDatabase().updateKey(key);
        SdkLog.debug("Unlock counter updated.");
    }

    @Override
    protected boolean matchesAuthenticator(String aaid, AuthenticationState state) {
        // Only AAIDs that the state lists as excluded qualify; all others are skipped before any
        // assertion is parsed.
        return state.excludedIds.contains(aaid);
    }
}
