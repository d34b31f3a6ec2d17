/*
 * Handles server "unlock" or "forceUnlock" extensions during an authentication operation. handle
 * selects extension entries whose IDs match a name pattern, takes the AAID and key ID from the
 * ID's dot-separated parts and the random from the entry's value, and passes each to
 * processUnlockRequest. That method requires an embedded authenticator, limits forced unlocks to
 * offered authenticators under the standard chooser, unlocks with the server's random and then
 * either advances the stored key counter or, when forced, records the AAID in the state's excluded
 * IDs. setForceUnlock switches both the mode and the extension name, so it must be called before
 * handle.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.BaseBundle;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.AppConfig;
import com.qualevik.fido.client.sdk.exts.ExtensionHandler;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.sdk.authenticator.Authenticator;

public class UnlockExtensionHandler implements ExtensionHandler {

    /**
     * Source of extension entries, taken once when the handler is constructed.
     */
    private AppConfig extensions = Extensions.getHandler();
    /**
     * Last segment of the extension IDs that handle matches; setForceUnlock keeps it in step with
     * forceUnlock.
     */
    private String extensionName = "unlock";
    private boolean forceUnlock = false;

    @Override
    public Bundle handle(AuthOperationState state) {

        // .* = field of any number of characters other than newline which is equivalent to [^\n]*
        String app = "com.qualevik".replace(".", "\\.");
        // With the default name this is ^com\.qualevik\..*\..*\.unlock. Because ".*" can also match
        // dots, an ID with extra parts passes this pattern and is then rejected below because it
        // does not split into exactly five parts.
        String matching = "^" + app + "\\..*\\..*\\." + extensionName;
        BaseBundle matchesBundle = extensions.getExtensions(matching);

        // Example: the ID "com.qualevik.A.K.unlock" splits into five parts, giving AAID "A" and
        // key ID "K"; an AAID or key ID that itself contains a dot yields more parts and aborts
        // the whole operation with PROTOCOL_ERROR.
        for (String id : matchesBundle.keySet()) {
            String[] value = id.split("\\.");
            if (value.length == 5) {
                String random = matchesBundle.getString(id);
                // The cast requires handle to be called with an AuthenticationState; the random is
                // the extension's string value, passed on unchanged.
                processUnlockRequest(value[2], value[3], random, (AuthenticationState) state);
            } else {
                SdkLog.error("Invalid unlock extension ID: " + id);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
        }

        // No output bundle is produced; all effects land on the authenticator, the key database
        // and the state.
        return null;
    }

    private void processUnlockRequest(String id, String keyId, final String random, AuthenticationState state) {
        SdkLog.info("Process unlock request. AAID: " + id + ", Key ID: " + keyId + ", Random: " + random + ", Force unlock: " + forceUnlock);

        AuthenticatorDiscovery discovery = AuthenticatorDiscovery.getInstance();
        AuthenticatorSource.SourceType sourceType = discovery.getSourceType(id);

        if (sourceType == null) {
            SdkLog.error("Authenticator corresponding to server unlock extension not found. AAID: " + id + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        if (sourceType != AuthenticatorSource.SourceType.Embedded) {
            SdkLog.error("Authenticator corresponding to server unlock extension must be a non-ADoS embedded authenticator. AAID: " + id + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // With the standard chooser, a forced unlock only applies to authenticators offered in this request
        if (forceUnlock && SdkInstance.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            // Under a forced unlock, an AAID that is not listed in any offered group is skipped
            // without an error. The same happens when state.managers is null.
            boolean found = false;
            if (state.managers != null) {
                for (AuthenticatorGroup group : state.managers) {
                    String[] aaidList = group.getAaidList();
                    for (String aaid : aaidList) {
                        if (aaid.equals(id)) {
                            found = true;
                        }
                    }
                }
            }
            if (!found) {
                return;
            }
        }

        AuthenticatorRequest authenticatorRequest = (AuthenticatorRequest) discovery.findAuthenticator(id).getRecord();

        String message = "";

        // A forced unlock is attempted even when the authenticator already reports UNLOCKED;
        // without force, an unlocked authenticator is left alone.
        if (forceUnlock || authenticatorRequest.getSdkAuthenticator().getLockState() != Authenticator.Lock.UNLOCKED) {

            // The key must exist under this AAID and key ID in both modes, even though only the
            // normal mode updates its counter.
            KeyRecord key = SdkInstance.getInstance().getDatabase().getKey(id, keyId);
            if (key == null) {
                SdkLog.error("Key corresponding to server unlock extension not found. AAID: " + id + ". Key ID: " + keyId);
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }

            boolean result = false;
            try {
                result = authenticatorRequest.getSdkAuthenticator().unlock(random);
            } catch (Exception e) {
                SdkLog.error("Failed to unlock authenticator with AAID: " + id + ".");
                SdkLog.error(SdkLog.getStackTrace(e));
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }

            if (result) {
                // Normal unlocks advance and persist the key counter; forced unlocks leave the
                // counter as it is and add the AAID to the state's excluded IDs instead.
                if (!forceUnlock) {
                    key.setCounter(key.getCounter() + 1);
                    SdkInstance.getInstance().getDatabase().saveKey(key);
                    SdkLog.info("Unlock counter updated.");
                } else {
                    state.excludedIds.add(id);
                }
                message = "Unlock request succeeded.";
            } else {
                message = "Duplicate unlock request made for : " + id + ". Unlock request ignored.";
            }

        } else {
            message = "Authenticator with AAID: " + id + " is not locked. Unlock request ignored.";
        }

        SdkLog.info(message);
    }

    public void setForceUnlock(boolean forceUnlock) {
        this.forceUnlock = forceUnlock;
        this.extensionName = forceUnlock ? "forceUnlock" : "unlock";
    }
}
