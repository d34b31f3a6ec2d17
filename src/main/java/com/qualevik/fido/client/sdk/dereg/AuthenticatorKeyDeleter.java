package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

/**
 * Deletes a provided key from an associated FIDO Authenticator.
 */
public class AuthenticatorKeyDeleter {

    /**
     *
     * @param aaid the authenticator aaid
     * @param keyID unique identifier of the key to be deleted
     * @param keystoreName the keystore name
     * @param deletekeyAttempt indicate if this attempt to delete a key could delete all keys on the authenticator
     */
    public static void deleteKey(String aaid, String keyID, String keystoreName, KeyDeleteMode deletekeyAttempt) throws Exception {

        SdkLog.info("Attempt to delete key with AAID: " + aaid + " and keyID: " + keyID);

        try {
            AuthenticatorSource.SourceType type = AuthenticatorDiscovery.getInstance().getSourceType(aaid);

            // Only Embedded and ADoS authenticators are asked to deregister the key. For every
            // other type, only the local record is removed.
            if (type == AuthenticatorSource.SourceType.Embedded || type == AuthenticatorSource.SourceType.ADoS) {

                AuthenticatorRequest request = (AuthenticatorRequest) AuthenticatorDiscovery.getInstance().findAuthenticator(aaid).getRecord();
                String authenticatorKeyId = UafMessageUtils.uafDecodeKeyId(keyID);
                SdkLog.info("Deregister with internal authenticator. Authenticator keyId: " + authenticatorKeyId);
                // Enrolment data is kept unless the mode is COULD_DELETE and the extension parses
                // as true. It defaults to "true", and Boolean.parseBoolean treats any other text
                // as false.
                boolean deleteEnrolmentData = false;
                if (deletekeyAttempt == KeyDeleteMode.COULD_DELETE) {
                    String deleteEnrollmentData = Extensions.getHandler().getString("com.qualevik.sdk.deleteEnrollmentData", "true");
                    SdkLog.info("Delete enrolment data extension value: " + deleteEnrollmentData);
                    deleteEnrolmentData = Boolean.parseBoolean(deleteEnrollmentData);
                }
                request.getSdkAuthenticator().deregister(authenticatorKeyId, keystoreName, deleteEnrolmentData);
            }

            // The local record is removed only after the authenticator call returns. If that call
            // throws, the record stays.
            SdkInstance.getInstance().getDatabase().deleteKey(aaid, keyID);
        } catch (Exception e) {
            SdkLog.error("Failed to delete key with AAID: " + aaid + " and keyID: " + keyID);
            SdkLog.error(SdkLog.getStackTrace(e));
            // Rethrown after logging so the caller's loop stops and reports the error.
            throw e;
        }
    }
}
