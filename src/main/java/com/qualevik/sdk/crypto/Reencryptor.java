package com.qualevik.sdk.crypto;

/**
 * Moves the stored data to the cipher the crypto SDK is set to, after that setting has changed.
 */
public interface Reencryptor {
    boolean isReencryptRequired();

    void finalizeReencrypt() throws Exception;
}
