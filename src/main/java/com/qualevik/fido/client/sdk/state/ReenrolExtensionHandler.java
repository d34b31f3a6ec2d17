/*
 * Acts on server reenrol extensions during an authentication operation. For each
 * com.qualevik.<aaid>.<keyId>.reenrol entry, it requires an embedded authenticator, restricts the
 * AAID to the operation's authenticator groups when the standard choice UI is used, and confirms
 * the key exists. It then asks the authenticator to reenrol using the random string carried as the
 * extension's value. A successful reenrol adds the AAID to selectedIds, the set that
 * ReenrolExtensionProcessor checks before incrementing the key's reenrol counter.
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
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.AppConfig;
import com.qualevik.fido.client.sdk.exts.ExtensionHandler;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;

public class ReenrolExtensionHandler implements ExtensionHandler {

    /**
     * Captured when the handler is constructed, not on each handle call.
     */
    AppConfig extensionMap = Extensions.getHandler();

    @Override
    public Bundle handle(AuthOperationState state) {
        // Same ID shape as ExtensionStateProcessor: com.qualevik.<aaid>.<keyId>.reenrol, exactly five
        // parts.
        String pattern = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\.reenrol";
        BaseBundle tags = extensionMap.getExtensions(pattern);
        for (String key : tags.keySet()) {
            String[] parts = key.split("\\.");
            if (parts.length != 5) {
                SdkLog.error("Invalid reenrol extension ID: " + key);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            // AAID and Key ID as seen by server
            String aaid = parts[2];
            String keyId = parts[3];
            // The extension's string value is the random passed unchanged to the authenticator's
            // reenroll.
            String random = tags.getString(key);

            // The cast requires the operation state to be an AuthenticationState; any other
            // subtype fails with a ClassCastException.
            processReenrol(aaid, keyId, random, (AuthenticationState)state);
        }
        return null;
    }

    private void processReenrol(final String aaid, final String keyId, String random, AuthenticationState state) {
        SdkLog.debug("Process reenrol request. AAID: " + aaid + ", Key ID: " + keyId + ", Random: " + random);

        // Unlike AuthenticatorReenroller, an unknown AAID and a non-embedded one both become
        // UNEXPECTED_ERROR processing exceptions.
        AuthenticatorSource.SourceType source = AuthenticatorDiscovery.getInstance().getSourceType(aaid);
        if (source == null) {
            SdkLog.error("Authenticator corresponding to server reenrol extension not found. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        } else if (source != AuthenticatorSource.SourceType.Embedded) {
            SdkLog.error("Authenticator corresponding to server reenrol extension must be a non-ADoS embedded authenticator. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // With the standard choice UI, only reenrol authenticators that belong to the operation
        if (SdkInstance.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            // The scan keeps going after a match. Null managers leave registeredAuth false, so the
            // extension is skipped under the standard UI; under other choice UIs this check is
            // bypassed.
            boolean registeredAuth = false;
            if (state.managers != null) {
                for (AuthenticatorGroup manager : state.managers) {
                    for (String faaid : manager.getAaidList()) {
                        if (faaid.equals(aaid)) {
                            registeredAuth = true;
                        }
                    }
                }
            }

            if (!registeredAuth) {
                // The authenticator was not one of the selected authenticators.
                return;
            }
        }
                
        // The lookup uses only the AAID and key ID; a missing key is an error, not a skip.
        if (SdkInstance.getInstance().getDatabase().getKey(aaid, keyId) == null) {
            // Check whether key still exists
            SdkLog.error("Key corresponding to server reenrol extension not found. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        boolean res;
        AuthenticatorRequest authenticatorRequest = (AuthenticatorRequest) AuthenticatorDiscovery.getInstance().findAuthenticator(aaid).getRecord();

        try {
            res = authenticatorRequest.getSdkAuthenticator().reenroll(random);
        } catch (Exception e) {
            SdkLog.error("Failed to reenrol authenticator with AAID: " + aaid + ".");
            SdkLog.error(SdkLog.getStackTrace(e));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        String msg;
        if (res) {
            // Record the reenrolled authenticator for post-processing.
            state.selectedIds.add(aaid);

            msg = "Reenrol request succeeded.";
        } else {
            // Authenticator performed reenrol with the same random as a previous request - ignore it.
            msg = "Duplicate reenrol request made for : " + aaid + ". Reenrol request ignored.";
        }
        SdkLog.debug(msg);
    }
}
