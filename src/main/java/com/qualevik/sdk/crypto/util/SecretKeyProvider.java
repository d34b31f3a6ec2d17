/*
 * getKey returns the cached key only while the SDK enables caching and the key file still exists.
 * Otherwise it rereads the file, or, if the file is missing, generates a new 256-bit key and
 * writes its raw bytes. In both cases the resulting key is then cached.
 */
package com.qualevik.sdk.crypto.util;

import android.content.Context;

import com.qualevik.sdk.crypto.CryptoSdk;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data key of the secure stores: made once, kept in the app-private file s1.dat (which
 * CryptoSdk.reset deletes), cached in memory when the SDK says so.
 */
public class SecretKeyProvider {

    private static final String KEY_FILE = "s1.dat";
    private static SecretKey cached;

    public static synchronized SecretKey getKey(Context context, String algorithm) {
        // The file check means that once the file is deleted, the cached key is not reused and a
        // new key is generated instead.
        if (cached != null && CryptoSdk.getInstance().isCipherKeyCached() && context.getFileStreamPath(KEY_FILE).exists()) {
            return cached;
        }
        SecretKey key;
        try {
            // The file's bytes are used as the raw key, labelled with the given algorithm name.
            key = new SecretKeySpec(readFile(context), algorithm);
        } catch (FileNotFoundException e) {
            try (FileOutputStream out = context.openFileOutput(KEY_FILE, Context.MODE_PRIVATE)) {
                KeyGenerator generator = KeyGenerator.getInstance(algorithm);
                // 256 bits, so the file holds 32 bytes.
                generator.init(256);
                key = generator.generateKey();
                out.write(key.getEncoded());
            } catch (Exception io) {
                throw new IllegalStateException("Cannot make the data key", io);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the data key", e);
        }
        // The key is cached even when caching is off; the check at the top then just never returns
        // it.
        cached = key;
        return key;
    }

    private static byte[] readFile(Context context) throws Exception {
        try (FileInputStream in = context.openFileInput(KEY_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
