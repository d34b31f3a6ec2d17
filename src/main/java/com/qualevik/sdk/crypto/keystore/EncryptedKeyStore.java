/*
 * Keeps each key pair as two app-private files named from the alias. The public key's X.509
 * encoding is stored as is, and the private key's PKCS#8 encoding is encrypted with the given
 * Cryptography under the given SecretKey. Signing reads and decrypts the private key, rebuilds it
 * with the algorithm of the stored public key, and returns a SHA-256 RSA or ECDSA Signature. A key
 * counts as present only when its private file exists.
 */
package com.qualevik.sdk.crypto.keystore;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.Cryptography;
import com.qualevik.sdk.crypto.SecureKeyStore;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.crypto.SecretKey;

/**
 * A software key store: key pairs made by the JDK, the private key encrypted with the data key
 * in "ALIAS.private", the public key in "ALIAS.public" (app-private files).
 */
public class EncryptedKeyStore implements SecureKeyStore {

    private final Context context;
    private final Cryptography cryptography;
    private final SecretKey secretKey;
    private final String type;

    public EncryptedKeyStore(Context context, Cryptography cryptography, SecretKey secretKey, Bundle options) {
        // Sets the reported type to "Software".
        this(context, cryptography, secretKey, options, "Software");
    }

    public EncryptedKeyStore(Context context, Cryptography cryptography, SecretKey secretKey, Bundle options, String type) {
        this.context = context;
        this.cryptography = cryptography;
        this.secretKey = secretKey;
        this.type = type;
    }

    static String algorithmOf(Bundle options) {
        String algorithm = options != null ? options.getString("key.property.algorithm") : null;
        // Only "key.property.algorithm" is read. A null bundle or an absent value means EC.
        return algorithm != null ? algorithm : "EC";
    }

    static String signatureAlgorithm(String keyAlgorithm) {
        // Any algorithm name other than "RSA" gets ECDSA.
        return "RSA".equals(keyAlgorithm) ? "SHA256withRSA" : "SHA256withECDSA";
    }

    private String fileName(String alias, String suffix) {
        // Aliases are user names or ids; keep the file name to safe characters.
        return alias.replaceAll("[^A-Za-z0-9._-]", "_") + suffix;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void createKeyPair(String alias, Bundle options) throws Exception {
        String algorithm = algorithmOf(options);
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        // EC keys use the P-256 curve. Any other algorithm name is given a 2048-bit size, which
        // the JDK generator for that name must accept.
        if ("EC".equals(algorithm)) {
            generator.initialize(new ECGenParameterSpec("secp256r1"));
        } else {
            generator.initialize(2048);
        }
        KeyPair keyPair = generator.generateKeyPair();
        // The public file is written before the private one. hasKey checks only the private file,
        // so a failure between the two writes leaves the alias reported as having no key.
        write(fileName(alias, ".public"), keyPair.getPublic().getEncoded());
        write(fileName(alias, ".private"), cryptography.encrypt(secretKey, keyPair.getPrivate().getEncoded()));
    }

    @Override
    public boolean hasKey(String alias) {
        // A null alias gives false here instead of failing in fileName.
        return alias != null && context.getFileStreamPath(fileName(alias, ".private")).exists();
    }

    @Override
    public boolean removeKey(String alias) {
        boolean removed = context.deleteFile(fileName(alias, ".private"));
        // removed is computed first so that the second delete is not skipped. The result is true
        // if either file was deleted.
        return context.deleteFile(fileName(alias, ".public")) || removed;
    }

    private PrivateKey getPrivateKey(String alias) throws Exception {
        byte[] encoded = cryptography.decrypt(secretKey, read(fileName(alias, ".private")));
        // The decrypted PKCS#8 bytes do not name their KeyFactory, so the algorithm is taken from
        // the stored public key.
        String algorithm = getPublicKey(alias).getAlgorithm();
        return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    @Override
    public byte[] sign(String alias, byte[] data) throws Exception {
        Signature signature = getSignature(alias);
        signature.update(data);
        return signature.sign();
    }

    @Override
    public Signature getSignature(String alias) throws Exception {
        PrivateKey privateKey = getPrivateKey(alias);
        // The signature algorithm follows the stored key rather than the creation options, so an
        // RSA key always signs with SHA256withRSA.
        Signature signature = Signature.getInstance(signatureAlgorithm(privateKey.getAlgorithm()));
        signature.initSign(privateKey);
        return signature;
    }

    @Override
    public PublicKey getPublicKey(String alias) throws Exception {
        // With no private file this returns null, even if a public file exists.
        if (!hasKey(alias)) {
            return null;
        }
        byte[] encoded = read(fileName(alias, ".public"));
        try {
            // The file does not record the algorithm, so EC parsing is tried first and RSA is
            // tried if it fails.
            return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        }
    }

    @Override
    public Date getDate(String alias) {
        long modified = context.getFileStreamPath(fileName(alias, ".private")).lastModified();
        // lastModified is 0 for a missing file, and that becomes null. Otherwise the date is when
        // the private key was last written.
        return modified == 0 ? null : new Date(modified);
    }

    @Override
    public String getKeyAttestationData(String alias) {
        // Software keys carry no attestation.
        return null;
    }

    private void write(String name, byte[] data) throws Exception {
        // MODE_PRIVATE replaces any existing file, so creating a key under an alias that already
        // has one overwrites it.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data);
        }
    }

    private byte[] read(String name) throws Exception {
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies the file in 1 KB chunks until read signals the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
