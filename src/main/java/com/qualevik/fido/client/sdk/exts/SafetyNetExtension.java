/*
 * Obtains a SafetyNet attestation for an operation and returns it through the callback as a Bundle
 * under "fido.uaf.safetynet". process decides the path: a null bundle when config lacks or flags
 * that key, status "p" when no Google API key or Play Services is unavailable, otherwise
 * attestSafetyNet. attestSafetyNet reuses a static cached JWS when the session id matches, else
 * builds a nonce from the SHA-256 of the session id and calls SafetyNet asynchronously. Each path
 * calls the callback once, with the JWS or a status code.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SafetyNetExtension implements AuthenticatorRegistrar{

    /**
     * HTML escaping is off so characters such as the '=' padding in the base64 value are written
     * literally instead of as unicode escapes, keeping the nonce bytes plain.
     */
    private Gson gson =  new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Captured at construction; it is the shared AppConfig, so later initialise calls are still
     * seen here.
     */
    AppConfig config = Extensions.getHandler();

    /**
     * Once a JWS result is cached, every later attestation for the same session id returns it
     * without calling SafetyNet.
     */
    private static String cachedJwsResult = null;

    /**
     * Paired with cachedJwsResult; both are static, so the cache is shared by every instance in
     * the process.
     */
    private static String cachedJwsSessionId = null;

    /**
     * Returns the value just stored.
     */
    static String setCachedJwsResult(String jwsResult){
        SafetyNetExtension.cachedJwsResult = jwsResult;
        return SafetyNetExtension.cachedJwsResult;
    }

    // The bundle carries either the JWS result or a short status code ("a" attest failed, "e" error, "p" Play Services unavailable)
    private void attestSafetyNet(final AuthOperationState authOperationState, final Callback callback) {

        final Bundle bundle = new Bundle();
        String jwsResultStr;

        // A null session id never matches, so every attestation without a session id calls
        // SafetyNet.
        if (SafetyNetExtension.cachedJwsResult != null && authOperationState.sessionId != null
                && authOperationState.sessionId.equals(SafetyNetExtension.cachedJwsSessionId)){
            jwsResultStr = SafetyNetExtension.cachedJwsResult;
            bundle.putString("fido.uaf.safetynet", jwsResultStr);
            callback.onComplete(bundle);
        } else {
            try {
                byte[] nonce = buildNonce(authOperationState.sessionId);
                SafetyNet.getClient(SdkInstance.getInstance().getContext())
                    .attest(nonce, SdkInstance.getInstance().getGoogleApiKey())
                    .addOnSuccessListener(new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                        @Override
                        public void onSuccess(SafetyNetApi.AttestationResponse response) {
                            // Session id and result are stored together, so a later call with this
                            // id takes the cached branch above.
                            SafetyNetExtension.cachedJwsSessionId = authOperationState.sessionId;
                            SafetyNetExtension.setCachedJwsResult(response.getJwsResult());
                            bundle.putString("fido.uaf.safetynet", response.getJwsResult());
                            callback.onComplete(bundle);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The asynchronous attest call failed; the callback still completes,
                            // with "a" instead of a JWS.
                            bundle.putString("fido.uaf.safetynet", "a");
                            callback.onComplete(bundle);

                        }
                    });
                }catch(Exception e){
                    // Covers exceptions thrown before the task is issued; for example a null
                    // session id makes ChallengeHash throw, which ends here as "e".
                    bundle.putString("fido.uaf.safetynet", "e");
                    callback.onComplete(bundle);
                }
        }
    }

    private byte[] buildNonce(String sessionId){
        ChallengeHash challengeHash = this.new ChallengeHash(sessionId);
        // Produces the bytes of a JSON object with keys "a" and "b"; getBytes uses the platform
        // default charset.
        return gson.toJson(challengeHash).getBytes();
    }

    @Override
    public void process(final AuthOperationState authOperationState, final Callback callback) {
        // Returning null rather than a Bundle lets the caller tell "not configured" apart from a
        // status code.
        if (config.getString("fido.uaf.safetynet", null) == null || config.isFlagged("fido.uaf.safetynet")){
            callback.onComplete(null);
        } else if (SdkInstance.getInstance().getGoogleApiKey() == null){
                SdkLog.info( "Google API key not available.");
                Bundle bundle = new Bundle();
                bundle.putString("fido.uaf.safetynet", "p");
                callback.onComplete(bundle);
        } else {
            int isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(SdkInstance.getInstance().getContext());
            // Any result other than SUCCESS, such as a missing or outdated Play Services, takes
            // the "p" branch.
            if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {
                attestSafetyNet(authOperationState, callback);
            }else {
                SdkLog.info("Google API not available. Result of isGooglePlayServicesAvailable: " + isGooglePlayServicesAvailable);
                Bundle bundle = new Bundle();
                bundle.putString("fido.uaf.safetynet", "p");
                callback.onComplete(bundle);
            }
        }
    }

    // Serialized by Gson into the nonce; the field names are the JSON keys
    private class ChallengeHash {
        /**
         * Names the hash method used for b.
         */
        private String a = "S256";
        private String b;

        public ChallengeHash(String sessionId) {
            byte[] hashBytes = null;
            try {
                // Any failure here, including a NullPointerException from a null session id, is
                // logged and rethrown unchecked for attestSafetyNet to catch.
                hashBytes = CryptoUtils.sha256((short) 1, sessionId.getBytes());
            } catch (Exception e) {
                SdkLog.error("Failed to generate final challenge hash for SafetyNet nonce.");
                throw new RuntimeException("Failed to generated final challenge hash for SafetyNet nonce.", e);
            }
            // A 32-byte SHA-256 digest encodes to 44 base64url characters, the last being one '='
            // pad.
            this.b = UafMessageUtils.encodeBase64URLSafeStringWithPadding(hashBytes);
        }
    }

}
