package com.google.android.gms.safetynet;

/**
 * Stand-in for the SafetyNet API types: the result of an attestation.
 */
public interface SafetyNetApi {

    class AttestationResponse {
        private String jwsResult;

        public String getJwsResult() {
            return jwsResult;
        }
    }
}
