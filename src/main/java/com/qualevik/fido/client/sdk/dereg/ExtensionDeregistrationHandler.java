package com.qualevik.fido.client.sdk.dereg;

import android.os.BaseBundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.AuthenticatorRegistrar;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;

/**
 * Applies the server "dereg" extensions of a registration request: each extension ID names an
 * AAID and key ID (com.qualevik.&lt;aaid&gt;.&lt;keyId&gt;.dereg, as the unlock and reenrol
 * extensions do), and that key is deregistered from its authenticator and the key database.
 */
public class ExtensionDeregistrationHandler implements AuthenticatorRegistrar {

    @Override
    public void process(AuthOperationState state, Callback callback) {
        String pattern = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\.dereg";
        BaseBundle matches = Extensions.getHandler().getExtensions(pattern);
        for (String id : matches.keySet()) {
            String[] parts = id.split("\\.");
            if (parts.length != 5) {
                SdkLog.error("Invalid dereg extension ID: " + id);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            String aaid = parts[2];
            String keyId = parts[3];
            // A key this device does not hold is already deregistered.
            KeyRecord key = SdkInstance.getInstance().getDatabase().getKey(aaid, keyId);
            if (key == null) {
                SdkLog.info("Key of server dereg extension not found. AAID: " + aaid + ". Key ID: " + keyId);
                continue;
            }
            try {
                AuthenticatorKeyDeleter.deleteKey(aaid, keyId, key.getKeyStoreName(), KeyDeleteMode.KEEP);
            } catch (Exception e) {
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }
        }
        callback.onComplete(null);
    }
}
