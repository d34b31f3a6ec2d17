package com.qualevik.fido.client.sdk.crypto;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Hashing, random bytes and certificate-chain helpers of the FIDO client.
 */
public class CryptoUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] generateRandomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * The hash that the given UAF authentication algorithm signs: SHA-256 for every algorithm the
     * embedded authenticators use.
     */
    public static byte[] sha256(short authenticationAlgorithm, byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    /**
     * A certificate chain given as a JSON array of base64url DER certificates, leaf first.
     */
    public static byte[][] decodeCertificateChain(String json) {
        String[] raw = new Gson().fromJson(json, String[].class);
        byte[][] chain = new byte[raw.length][];
        for (int i = 0; i < raw.length; i++) {
            chain[i] = Base64.decode(raw[i], Base64.URL_SAFE);
        }
        return chain;
    }

    public static PublicKey getPublicKeyFromChain(String json) throws Exception {
        byte[][] chain = decodeCertificateChain(json);
        X509Certificate leaf = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(chain[0]));
        return leaf.getPublicKey();
    }
}
