package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the SafetyNet attestation client. Attestation is Google's hosted service, which
 * this stand-in cannot reach: every request fails, as it does on a device without that service.
 */
public class SafetyNetClient {

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        return Tasks.forException(new IllegalStateException("SafetyNet attestation service not available"));
    }
}
