/*
 * Base for acting on server extensions after an authentication has produced assertions. It finds
 * extension IDs of the form com.qualevik.<aaid>.<keyId>.<extension id> and applies the subclass's
 * AAID test to each. If the operation state holds an assertion from that AAID and key, the
 * subclass updates the stored key record. Subclasses supply the extension ID, the AAID test and
 * the key update.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.AuthOperationItem;
import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.AppConfig;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.tlv.TlvInputStream;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvSet;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.IOException;

public abstract class ExtensionStateProcessor implements ExtensionProcessor {

    /**
     * Captured once when the processor is constructed, not on each process call.
     */
    private AppConfig extensionMap = Extensions.getHandler();

    @Override
    public Bundle process(AuthenticationState state) {
        // For "reenrol" this is ^com\.qualevik\..*\..*\.reenrol. The wildcards can also match dots, so
        // the part count is checked separately.
        String pattern = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\." + getExtensionId();
        // IDs are handled one at a time, so an exception on one ID leaves the later IDs
        // unprocessed.
        for (String key : extensionMap.getExtensions(pattern).keySet()) {
            String[] parts = key.split("\\.");
            // IDs must have exactly five dot-separated parts: com.qualevik.<aaid>.<keyId>.<extension>.
            // An AAID or key ID containing a dot fails here.
            if (parts.length != 5) {
                SdkLog.error("Invalid " + getExtensionId() + " extension ID: " + key);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            // AAID and Key ID as seen by server
            String aaid = parts[2];
            // For example, com.qualevik.A.K.reenrol splits into five parts, giving AAID A at index
            // 2 and key ID K at index 3.
            String keyId = parts[3];

            postProcessKey(aaid, keyId, state);
        }
        return null;
    }

    protected void postProcessKey(final String aaid, final String keyId, AuthenticationState state) {
        SdkLog.debug("Post process " + getExtensionId() + " request. AAID: " + aaid + ", Key ID: " + keyId);

        // The subclass test runs before any assertion is decoded, so AAIDs that do not qualify
        // cost no parsing.
        if (!matchesAuthenticator(aaid, state)) {
            return;
        }

        TlvParser parser = new TlvParser();
        // Find an operation whose assertion carries the same AAID and Key ID
        boolean match = false;
        for (AuthResultHolder<AuthOperationItem> holder : state.operations) {
            for (AuthOperationItem operation : holder.getItems() ) {
                // Each assertion is base64url-decoded and parsed as TLV; a parse failure aborts
                // the whole process call with a RuntimeException.
                TlvInputStream in = new TlvInputStream(UafMessageUtils.decodeBase64URL(operation.assertion.assertion));
                TlvSet assertion;
                try {
                    assertion = parser.parse(in, false);
                } catch (IOException e) {
                    throw new RuntimeException("Unexpected error parsing assertion.", e);
                }
                // AAID and Key ID as seen by the authenticator in the assertion
                String aaidInAssertion =
                        new String(assertion.getEntries().get(TlvTag.TAG_AAID.value).value);
                // The raw key ID bytes are re-encoded with uafEncodeKeyId, so they can be compared
                // with the server's key ID in the same encoded form.
                String keyIdInAssertion =
                        UafMessageUtils.uafEncodeKeyId(assertion.getEntries().get(TlvTag.TAG_KEYID.value).value);

                if (aaidInAssertion.equals(aaid) && keyIdInAssertion.equals(keyId)) {
                    match = true;
                    break;
                }
            }
            // Once a match is found, both loops stop, so each extension ID updates at most one
            // key.
            if (match) {
                break;
            }
        }

        // If no assertion matches, the method returns silently. A match whose key record is
        // missing is treated as an error.
        if (match) {
            KeyRecord key = SdkInstance.getInstance().getDatabase().getKey(aaid, keyId);
            if (key == null) {
                SdkLog.error("Key corresponding to server " + getExtensionId() + " extension not found. AAID: " + aaid + ". Key ID: " + keyId);
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }
            applyToKey(key);
        }
    }

    protected abstract String getExtensionId();
    protected abstract void applyToKey(KeyRecord key);
    protected abstract boolean matchesAuthenticator(String aaid, AuthenticationState state);
}
