/*
 * Produces a FingerprintManagerCompat.CryptoObject backed by an AES/CBC/PKCS7Padding cipher whose
 * key is generated in the Android keystore and requires user authentication. getCryptoObject runs
 * createKey, createCipher and initCipher in that order. The order matters because initCipher uses
 * the keyStore loaded by createKey and the cipher created by createCipher. The keystore, key
 * generator and cipher are instance fields shared by these steps.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerprintCryptoHelper {

    // キーストアのプロバイダ
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    // キーエイリアス
    private static final String KEY_ALIAS = "RKBK1189";
    // アルゴリズム
    private static final String ALGORITHM = "AES";
    // ブロックモード
    private static final String BLOCK_MODE = "CBC";
    // パディングスキーム
    private static final String PADDING_SCHEME = "PKCS7Padding";

    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;

    /**
     * 鍵の生成
     *
     * @return boolean 処理判定
     */
    private boolean createKey() {
        // Any exception in key creation is turned into false, which makes getCryptoObject return
        // null.
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            keyGenerator = KeyGenerator.getInstance(ALGORITHM,
                    KEYSTORE_PROVIDER);
            // The Android keystore must be loaded with a null parameter before it can be used.
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(BLOCK_MODE)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(PADDING_SCHEME)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Cipherの初期化
     *
     * @return 処理判定
     */
    private boolean initCipher() {
        // Unlike the other two steps, a failure here throws a RuntimeException instead of
        // returning false, so getCryptoObject can throw.
        try {
            keyStore.load(null);
            SecretKey key =
                    (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            // The key is read back by its alias from the keystore rather than taken from the
            // generator.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
        return true;
    }

    /**
     * Cipherの作成
     *
     * @return 処理判定
     */
    public boolean createCipher() {
        try {
            // The transformation is assembled from the constants, so it matches the block mode and
            // padding the key was generated with.
            cipher = Cipher.getInstance(
                    ALGORITHM + "/" +
                            BLOCK_MODE + "/" +
                            PADDING_SCHEME);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * CryptoObjectの作成
     *
     * @return FingerprintManagerCompat.CryptoObject クリプトオブジェクト
     */
    public FingerprintManagerCompat.CryptoObject getCryptoObject() {
        // クリプトオブジェクト
        FingerprintManagerCompat.CryptoObject cryptoObject = null;
        // Short-circuit evaluation stops at the first step that returns false, leaving
        // cryptoObject null.
        if (this.createKey() && this.createCipher() && this.initCipher()) {
            cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        }
        return cryptoObject;
    }

}
