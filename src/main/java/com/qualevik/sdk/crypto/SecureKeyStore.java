package com.qualevik.sdk.crypto;

import android.os.Bundle;

import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;

/**
 * A store of signing key pairs under aliases; getType() names the security method behind it.
 */
public interface SecureKeyStore {
    String getType();

    void createKeyPair(String alias, Bundle options) throws Exception;

    boolean hasKey(String alias) throws Exception;

    boolean removeKey(String alias) throws Exception;

    byte[] sign(String alias, byte[] data) throws Exception;

    /** A Signature initialised for signing with the alias's private key. */
    Signature getSignature(String alias) throws Exception;

    PublicKey getPublicKey(String alias) throws Exception;

    Date getDate(String alias) throws Exception;

    /** Base64 attestation of the key, or null when the store has none. */
    String getKeyAttestationData(String alias) throws Exception;
}
