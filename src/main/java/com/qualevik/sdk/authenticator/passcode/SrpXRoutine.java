package com.qualevik.sdk.authenticator.passcode;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.XRoutine;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The SRP private value as RFC 5054 gives it: x = H(s | H(I | ":" | P)); a missing identity is empty.
 */
class SrpXRoutine implements XRoutine {

    @Override
    public BigInteger computeX(MessageDigest digest, byte[] salt, byte[] username, byte[] password) {
        digest.reset();
        if (username != null) {
            digest.update(username);
        }
        digest.update((byte) ':');
        digest.update(password);
        byte[] inner = digest.digest();
        digest.update(salt);
        digest.update(inner);
        return BigIntegerUtils.bigIntegerFromBytes(digest.digest());
    }
}
