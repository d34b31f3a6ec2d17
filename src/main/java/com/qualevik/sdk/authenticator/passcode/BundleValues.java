package com.qualevik.sdk.authenticator.passcode;

import android.os.Bundle;

/**
 * Reads the SRP session parameters the server sends in the request extensions (I, H, g, s, N, B).
 */
class BundleValues {

    static String getString(String key, Bundle b) {
        Object value = b != null ? b.get(key) : null;
        if (value == null) {
            throw new IllegalArgumentException("Missing SRP parameter: " + key);
        }
        return String.valueOf(value);
    }

    /** "SHA256", "sha-256", "SHA-256" give the JCA name "SHA-256"; "SHA1" gives "SHA-1". */
    static String toHashAlgorithm(String h) {
        String digits = h.toUpperCase().replace("SHA", "").replace("-", "").trim();
        return "SHA-" + digits;
    }
}
