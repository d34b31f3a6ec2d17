/*
 * Enrols and checks a user secret by storing only a salted PBKDF2-HMAC-SHA256 hash. enrol writes a
 * fresh random 16-byte salt and the hash under the file's key. verify rehashes a candidate with
 * the stored salt and compares the two hashes.
 */
package com.qualevik.sdk.authenticator.controller.impl;

import android.util.Base64;

import com.qualevik.sdk.authenticator.data.Storage;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A passcode or pattern kept only as a salted PBKDF2 hash ("salt:hash", Base64) in an enrolment file.
 */
class EnrolledSecret {

    private static final int ITERATIONS = 10000;

    private static byte[] hash(char[] secret, byte[] salt) throws Exception {
        // 256 is the derived key length in bits, so each hash is 32 bytes.
        PBEKeySpec spec = new PBEKeySpec(secret, salt, ITERATIONS, 256);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } finally {
            // Clears the spec's own copy of the secret whether or not derivation succeeds; the
            // caller's array is not cleared here.
            spec.clearPassword();
        }
    }

    static void enrol(Storage storage, String file, char[] secret) throws Exception {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        storage.write(file, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash(secret, salt), Base64.NO_WRAP));
    }

    static boolean isEnrolled(Storage storage, String file) {
        return storage.exists(file);
    }

    static boolean verify(Storage storage, String file, char[] secret) throws Exception {
        String stored = storage.read(file);
        // A missing value, or one without a separator, counts as no match rather than an error.
        if (stored == null || stored.indexOf(':') < 0) {
            return false;
        }
        String[] parts = stored.split(":");
        byte[] expected = Base64.decode(parts[1], Base64.NO_WRAP);
        return MessageDigest.isEqual(expected, hash(secret, Base64.decode(parts[0], Base64.NO_WRAP)));
    }
}
