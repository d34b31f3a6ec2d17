package com.qualevik.sdk.crypto.cryptograpy;

import java.nio.charset.StandardCharsets;

/**
 * The default cipher bound to a key alias: data encrypted under one alias does not decrypt under another.
 */
public class KeyAliasCryptography extends DefaultCryptography {

    private final String keyAlias;

    public KeyAliasCryptography(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    @Override
    protected byte[] getAssociatedData() {
        return keyAlias.getBytes(StandardCharsets.UTF_8);
    }
}
