package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

/**
 * Checks a certificate chain (leaf first, DER) against trusted root certificates.
 */
public interface ICertificateValidator {
    void validateCertificateChain(byte[][] chain, byte[][] roots, Bundle parameters) throws Exception;
}
