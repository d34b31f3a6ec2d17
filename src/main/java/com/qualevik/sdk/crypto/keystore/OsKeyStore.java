/*
 * Generates signing key pairs inside AndroidKeyStore under an alias, then reaches them by that
 * alias to sign, read the public key, creation date or certificate chain, or delete them. Only the
 * type name and the attestation flag from the constructor are kept, and every method reopens the
 * platform store. createKeyPair picks EC on secp256r1 or RSA with PKCS#1 padding from the options.
 * The attested flag decides both whether a supplied challenge is attached at generation and
 * whether getKeyAttestationData returns anything.
 */
package com.qualevik.sdk.crypto.keystore;

import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.qualevik.sdk.crypto.SecureKeyStore;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

/**
 * Key pairs held by the platform's AndroidKeyStore; the attested methods add the attestation challenge.
 */
public class OsKeyStore implements SecureKeyStore {

    private final String type;
    private final boolean attested;

    public OsKeyStore(String type, boolean attested) {
        this.type = type;
        this.attested = attested;
    }

    /**
     * AndroidKeyStore is opened by loading with a null parameter; no instance is cached, so each
     * call opens it again.
     */
    private KeyStore load() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void createKeyPair(String alias, Bundle options) throws Exception {
        String algorithm = EncryptedKeyStore.algorithmOf(options);
        KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256);
        // Any algorithm other than "EC" gets RSA PKCS#1 signature padding.
        if ("EC".equals(algorithm)) {
            spec.setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"));
        } else {
            spec.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
        }
        // With null options, user authentication stays at the builder's default and no challenge
        // is set.
        if (options != null) {
            spec.setUserAuthenticationRequired(options.getBoolean("key.property.user.auth", false));
            byte[] challenge = options.getByteArray("key.property.attestation.challenge");
            // The challenge is used only when this store was built as attested and the caller
            // supplied one.
            if (attested && challenge != null) {
                spec.setAttestationChallenge(challenge);
            }
        }
        // The generated pair stays in the platform store under the alias; the returned pair is not
        // kept, so every later use goes through the alias.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");
        generator.initialize(spec.build());
        generator.generateKeyPair();
    }

    @Override
    public boolean hasKey(String alias) throws Exception {
        // A null alias gives false without opening the store.
        return alias != null && load().containsAlias(alias);
    }

    @Override
    public boolean removeKey(String alias) throws Exception {
        KeyStore keyStore = load();
        // An unknown alias is reported as false instead of being passed to deleteEntry.
        if (!keyStore.containsAlias(alias)) {
            return false;
        }
        keyStore.deleteEntry(alias);
        return true;
    }

    @Override
    public byte[] sign(String alias, byte[] data) throws Exception {
        Signature signature = getSignature(alias);
        signature.update(data);
        return signature.sign();
    }

    @Override
    public Signature getSignature(String alias) throws Exception {
        // The alias must already exist, because getKey returns null for an unknown alias.
        PrivateKey key = (PrivateKey) load().getKey(alias, null);
        Signature signature = Signature.getInstance(EncryptedKeyStore.signatureAlgorithm(key.getAlgorithm()));
        signature.initSign(key);
        return signature;
    }

    @Override
    public PublicKey getPublicKey(String alias) throws Exception {
        Certificate certificate = load().getCertificate(alias);
        // The public key comes from the entry's certificate; with no certificate for the alias the
        // result is null.
        return certificate != null ? certificate.getPublicKey() : null;
    }

    @Override
    public Date getDate(String alias) throws Exception {
        return load().getCreationDate(alias);
    }

    @Override
    public String getKeyAttestationData(String alias) throws Exception {
        if (!attested) {
            return null;
        }
        // getCertificateChain returns null when the alias has no entry, and that null is passed
        // on.
        Certificate[] chain = load().getCertificateChain(alias);
        if (chain == null) {
            return null;
        }
        // Each certificate's DER encoding is Base64 without line breaks, joined by commas in chain
        // order, so a two-certificate chain gives "A,B".
        StringBuilder result = new StringBuilder();
        for (Certificate certificate : chain) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
        }
        return result.toString();
    }
}
