/*
 * Owns one named signing key in a SecureKeyStore, signs challenges with it and reports the results
 * to an IXAAuthenticationHandler. The constructor turns the option bit flags into key properties
 * and gets the keystore from SecureStorageFactory. Unless OPTION_ONLY_USE_EXISTING_KEYS is set, it
 * then checks and logs every AndroidKeyStore entry and creates the key pair if it is missing.
 * authenticate goes straight to signChallenge, which checks the challenge and keys, signs with a
 * given Signature or by key name, and maps failures to numeric status codes. The static helpers
 * build an only-existing-keys factor, so they can query or delete keys without creating any.
 */
package com.qualevik.sdk.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.device.authenticator.FingerprintAuthenticator;
import com.qualevik.sdk.device.security.SecurityChecks;
import com.qualevik.sdk.device.util.DeviceInfo;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

public class IXAFactor implements IXAErrorCodes {
    Context context;
    private String keyName;
    /**
     * Set only in the constructor: true when the key was absent and a new pair was made. It stays
     * false when OPTION_ONLY_USE_EXISTING_KEYS skipped the check.
     */
    private boolean newKeys = false;
    protected SecureKeyStore keystore;
    /**
     * Bit flags from the OPTION_ constants, kept exactly as the constructor received them and read
     * back through getOptions.
     */
    private int options;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private KeyInfo getKeyInfo(KeyStore keyStore, String alias) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, InvalidKeySpecException {
        // Loaded with a null password; entries that are not private keys yield null, so callers
        // must handle a null KeyInfo.
        Key key = keyStore.getKey(alias, null);
        if (key instanceof PrivateKey) {
            PrivateKey privateKey = (PrivateKey) key;
            return getKeyInfo(privateKey);
        }
        return null;
    }

    /**
     * @sdk.internal
     * Constructor
     */
    IXAFactor(Context context) throws Exception {
        // Only-existing-keys keeps the constructor from logging the keystore or creating a key.
        // keyName is null here, so only the methods that take an alias are useful on this
        // instance.
        this(context, null, IXAFactor.OPTION_ONLY_USE_EXISTING_KEYS, null);
    }

    /**
     * Constructor
     * @param context the Android context
     * @param options the flags to configure the keys
     */
    public IXAFactor(Context context, String keyName, int options, Bundle properties) throws Exception {
        this.context = context;
        this.keyName = keyName;
        this.options = options;
        // Example: options 24 (16|8) give algorithm EC, no user authentication, no enrollment
        // invalidation and the crypto-object property on. Without the 16 bit the algorithm is RSA.
        String algorithm = (options & IXAFactor.OPTION_ALGORITHM_ECDSA) != 0 ?
                "EC" : "RSA";
        boolean requiresUserAuth = ((options & IXAFactor.OPTION_USER_AUTHENTICATION_REQUIRED) != 0);
        boolean invalidateByEnrollment = ((options & IXAFactor.OPTION_INVALIDATE_BY_ENROLLMENT) != 0);
        boolean useCrypto = ((options & IXAFactor.OPTION_AUTHENTICATION_PER_USE) != 0);

        Bundle finalProperties = new Bundle();
        finalProperties.putBoolean("key.property.authentication.required", requiresUserAuth);
        finalProperties.putBoolean("key.property.biometric.enroll.invalidate", invalidateByEnrollment);
        finalProperties.putBoolean("key.property.use.crypto.object", useCrypto);
        finalProperties.putString("key.property.algorithm", algorithm);
        // Caller properties are merged last, so any caller entry with the same name overrides the
        // value derived from the flags.
        if (properties != null) {
            finalProperties.putAll(properties);
        }

        keystore = SecureStorageFactory.getKeyStoreInstance(context, finalProperties);

        // checkAndPrintKeys runs before the hasKey test and can delete broken entries, so a
        // deleted entry under keyName is recreated just below.
        if ((options & IXAFactor.OPTION_ONLY_USE_EXISTING_KEYS) == 0) {
            checkAndPrintKeys();

            newKeys = !keystore.hasKey(keyName);
            if (newKeys) {
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                boolean isHuawei = manufacturer.contains("huawei");
                // The Huawei path is taken only when the key both needs user authentication and is
                // invalidated by enrollment; all other new keys are created directly.
                if (isHuawei && requiresUserAuth && invalidateByEnrollment) {
                    createKeyWithHuaweiPatch(keyName, finalProperties);
                } else {
                    keystore.createKeyPair(keyName, finalProperties);
                }
            }
        }
    }

    public static void deleteKeys(final Context context, String keyName) throws Exception {
        // Built with only-existing-keys, so this helper never creates a key before deleting.
        IXAFactor factor = new IXAFactor(context);
        factor.deleteKeys(keyName);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private KeyInfo getKeyInfo(PrivateKey privKey) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
        KeyInfo keyinfo;
        // KeyInfo can be read only through the AndroidKeyStore provider's KeyFactory, which is why
        // the provider is named here.
        KeyFactory factory = KeyFactory.getInstance(privKey.getAlgorithm(),"AndroidKeyStore");
        keyinfo = factory.getKeySpec(privKey, KeyInfo.class);
        return keyinfo;
    }

    public void deleteKeys(String prefix) {

        // A null or empty prefix does nothing; otherwise an empty prefix would match every alias.
        if (prefix != null && prefix.length() > 0) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                Enumeration<String> aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    try {
                        // Every AndroidKeyStore alias with this prefix is removed, not only this
                        // factor's key. A failure on one alias is logged and the loop goes on to
                        // the next.
                        if (alias.startsWith(prefix)) {
                            DeviceInfo.log("Key: " + alias + ": Removing...");
                            keyStore.deleteEntry(alias);
                            // The outcome is read back through the SecureKeyStore, so the log
                            // shows what its hasKey reports after the raw delete.
                            DeviceInfo.log((keystore.hasKey(alias)) ? "Key: " + alias + ": Remove failed" : "Key: " + alias + ": Removed");
                        }
                    } catch (Exception e) {
                        DeviceInfo.log("Key: " + alias + ": Exception: " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                DeviceInfo.log("Key remove failed: " + e.getMessage());
            }
        }
    }

    /**
     * Returns a string containing the Key Attestation Data.
     */
    public String getKeyAttestationData() throws Exception {
        return getKeyAttestationData(keyName);
    }

    public static boolean hasKey(final Context context, String keyName) throws Exception {
        IXAFactor factor = new IXAFactor(context);
        return factor.hasKey(keyName);
    }

    public byte[] sign(Signature signature, String alias, byte[] challenge) throws Exception {
        // With a null Signature the keystore signs using the given alias; a non-null Signature
        // ignores the alias and uses the key it was initialised with.
        return (signature == null) ? keystore.sign(alias, challenge) : sign(signature, challenge);
    }

    public String getKeyAttestationData(String alias) throws Exception {
        return keystore.getKeyAttestationData(alias);
    }

    public boolean hasKey(String alias) throws Exception {
        return keystore.hasKey(alias);
    }

    public byte[] sign(Signature signature, byte[] challenge) throws Exception {
        byte[] signedChallenge = null;

        // Null means the keystore signs with this factor's keyName; otherwise the Signature must
        // already be initialised for signing, as when it comes back from an authenticated prompt.
        if (signature == null) {
            signedChallenge = keystore.sign(this.keyName, challenge);
        } else {
            signature.update(challenge);
            signedChallenge = signature.sign();
        }

        return signedChallenge;
    }

    private void logKeyAttributes() {
        // KeyInfo.isInvalidatedByBiometricEnrollment needs SDK 24 (N), so the whole pass is
        // skipped below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                Enumeration<String> aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    try {
                        // Entries without a private key give null and log nothing; an exception on
                        // one alias is logged and the loop continues.
                        KeyInfo info = getKeyInfo(keyStore, alias);
                        if (info != null) {
                            if (info.isUserAuthenticationRequired()) {
                                DeviceInfo.log("Key info: " + alias + ": User authentication required");
                            }
                            if (info.isInvalidatedByBiometricEnrollment()) {
                                DeviceInfo.log("Key info: " + alias + ": Biometrics");
                            }
                            if (info.isInsideSecureHardware()) {
                                DeviceInfo.log("Key info: " + alias + ": Hardware");
                            } else {
                                DeviceInfo.log("Key info: " + alias + ": Software");
                            }
                        }
                    } catch (Exception e) {
                        DeviceInfo.log("Key info: " + alias + ": Exception: " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                DeviceInfo.log("Key pair validation failed: " + e.getMessage());
            }
        }
    }

    /**
     * Workaround for Huawei devices: a throwaway key pair is created and probed with the fingerprint
     * authenticator before the real key pair is created.
     */
    private void createKeyWithHuaweiPatch(String keyName, Bundle finalProperties) throws Exception {
        Log.i("DAON", "HUAWEI Patch.");

        // A random UUID alias keeps the probe key apart from the real key.
        String tempAlias = UUID.randomUUID().toString();
        keystore.createKeyPair(tempAlias, finalProperties);

        try {
            Signature cryptoSignature;
            // Uses the same per-use rule as the biometric authenticate, so the probe gets a
            // Signature only when the real key would.
            boolean isAuthenticationPerUse = (getOptions() & IXAFactor.OPTION_AUTHENTICATION_PER_USE) != 0;
            if (isAuthenticationPerUse) {
                cryptoSignature = keystore.getSignature(tempAlias);
            } else {
                cryptoSignature = null;
            }

            FingerprintAuthenticator.probeFingerprint(context, cryptoSignature);
        } catch (Exception e) {
            DeviceInfo.log("Patch Exception: " + e.getMessage());
        }

        // Removal and real creation run whether or not the probe threw; an exception from either
        // of these propagates to the constructor.
        keystore.removeKey(tempAlias);
        keystore.createKeyPair(keyName, finalProperties);
    }

    /**
     * Checks run in a fixed order, and each call makes at most one handler call. A null or empty
     * challenge gives 1004, a missing public key 1005, a missing private key 1003, and a signing
     * exception 1006, 1007 or 1008. Only a non-null signature reaches onAuthenticationComplete.
     */
    void signChallenge(byte[] challenge, Signature signature, IXAAuthenticationHandler handler) {
        int status;
        String statusMsg;

        if (challenge == null || challenge.length == 0) {
            statusMsg = getString(R.string.error_no_challenge);
            status = 1004;
        } else if (!hasPublicKey()) {
            statusMsg = getString(R.string.error_no_keys);
            status = 1005;
        } else if (hasPrivateKey()) {
            byte[] signedChallenge = null;
            try {
                signedChallenge = sign(signature, challenge);
            } catch (Exception e) {
                if (e instanceof KeyPermanentlyInvalidatedException) {
                    statusMsg = getString(R.string.error_keys_invalidated);
                    status = 1007;
                } else {
                    // The typed check comes first, so a real UserNotAuthenticatedException gets
                    // 1008 even when its message contains the same text as the next branch.
                    if (e instanceof UserNotAuthenticatedException) {
                        statusMsg = getString(R.string.error_user_not_authenticated);
                        status = 1008;
                    } else if (e.getMessage() != null && e.getMessage().contains("user not authenticated")) {
                        // Consider the keys to be invalid, then
                        statusMsg = getString(R.string.error_keys_invalidated);
                        status = 1007;
                    } else {
                        statusMsg = getString(R.string.error_sign);
                        status = 1006;
                    }
                }
                handler.onAuthenticationFailed(status, statusMsg);
            }

            // A null here after a caught exception means the failure was already reported. A null
            // result from sign without an exception reports nothing.
            if (signedChallenge != null) {
                handler.onAuthenticationComplete(signedChallenge);
            }
            return;
        } else {
            statusMsg = getString(R.string.error_no_private_key);
            status = 1003;
        }
        handler.onAuthenticationFailed(status, statusMsg);
    }

    private boolean hasPrivateKey() {
        try {
            // Keystore errors count as no key, so signChallenge reports them as 1003 instead of
            // throwing.
            return keystore.hasKey(keyName);
        } catch (Exception e) {
            DeviceInfo.log("PrivateKey Exception: " + e.getMessage());
            return false;
        }
    }

    private boolean hasPublicKey() {
        try {
            // A keystore error counts the same as a missing key, which gives 1005 in
            // signChallenge.
            Key publicKey = keystore.getPublicKey(this.keyName);
            return publicKey != null;
        } catch (Exception e) {
            DeviceInfo.log("PublicKey Exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Check if lock screen set
     */
    public static boolean isLockScreenEnabled(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service is treated as no secure lock screen.
        if (keyguardManager != null) {
            return keyguardManager.isKeyguardSecure();
        }
        return false;
    }

    /**
     * Returns true if the key pair was created when this factor was constructed.
     */
    public boolean isNewKeys() {
        return newKeys;
    }

    public boolean isDebugging() {
        // Checks run in this order and stop at the first one that reports debugging.
        if (SecurityChecks.isDebuggable(context)) {
            return true;
        }
        if (SecurityChecks.isDebuggerAttached(context)) {
            return true;
        }
        if (Debug.isDebuggerConnected()) {
            return true;
        }
        return false;
    }

    public boolean isRooted() {
        return SecurityChecks.isRooted();
    }

    /**
     * Signs the challenge with the key and reports the result to the handler.
     */
    public void authenticate(byte[] challenge, IXAAuthenticationHandler handler) {
        // The base factor signs by key name without any prompt; if the key needs user
        // authentication, the failure shows up through signChallenge's authentication codes.
        signChallenge(challenge, null, handler);
    }

    /**
     * Same as authenticate; subclasses may block until the operation is complete.
     */
    public void authenticateAndWait(byte[] challenge, IXAAuthenticationHandler handler) throws InterruptedException {
        // signChallenge calls the handler before it returns, so the base version has nothing
        // further to wait for.
        authenticate(challenge, handler);
    }

    /**
     * Walks every AndroidKeyStore alias, logging its certificate, hasKey result, private key and a
     * test signature, and deletes entries judged broken. The constructor calls it before looking
     * up the factor's own key.
     */
    public void checkAndPrintKeys() {
        DeviceInfo.logDeviceInfo();
        logKeyAttributes();
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Enumeration<String> aliases = keyStore.aliases();
            int keyCount = 0;

            while (aliases.hasMoreElements()) {
                keyCount++;
                String alias = aliases.nextElement();
                // removeKeyFlag decides deletion. A missing certificate sets 1, a failing hasKey
                // sets 2, and a failing getKey adds 1; only totals above 1 delete. Example:
                // missing certificate plus failing getKey gives 2 and deletes, while a missing
                // certificate alone gives 1 and keeps the entry.
                int removeKeyFlag = 0;
                try {
                    Certificate certificate = keyStore.getCertificate(alias);

                    if (certificate != null) {
                        Key publicKey = certificate.getPublicKey();
                        if (publicKey != null) {
                            DeviceInfo.log("Key pair: " + alias + ": Has public key (" + publicKey.getAlgorithm() + ")");
                        }
                    } else {
                        DeviceInfo.log("Key pair: " + alias + ": No public key certificate");
                        removeKeyFlag = 1;
                    }

                    try {
                        DeviceInfo.log("Key pair: " + alias + ": HasKey: " + ((keystore.hasKey(alias)) ? "Yes" : "No"));
                    } catch (Exception e) {
                        DeviceInfo.log("Key pair: " + alias + ": HasKey: Failed");
                        removeKeyFlag = 2;
                    }

                    PrivateKey privateKey = null;

                    try {
                        Key key = keyStore.getKey(alias, null);
                        if (key instanceof PrivateKey) {
                            privateKey = (PrivateKey) key;
                        }
                    } catch (Exception e) {
                        DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                        removeKeyFlag++;
                    }

                    if (privateKey != null) {
                        DeviceInfo.log("Key pair: " + alias + ": Has private key (" + privateKey.getAlgorithm() + ")");

                        // SHA-256 with ECDSA for EC keys and with RSA for every other algorithm.
                        // Keys that need user authentication throw while signing and are logged by
                        // the catches below; that failure itself does not change removeKeyFlag.
                        String signalgo = (privateKey.getAlgorithm().equals("EC")) ? "SHA256withECDSA" : "SHA256withRSA";
                        Signature signature = Signature.getInstance(signalgo);
                        signature.initSign(privateKey, new SecureRandom());
                        String testData = "TEST";
                        signature.update(testData.getBytes());
                        byte[] challenge = signature.sign();
                        DeviceInfo.log((challenge != null) ? "Key pair: " + alias + ": Sign OK" : "Key pair: " + alias + ": Sign failed");
                    }
                } catch (InvalidKeyException e) {
                    DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                } catch (Exception e) {
                    if (e.getMessage() != null && e.getMessage().contains("Key user not authenticated")) {
                        DeviceInfo.log("Key pair: " + alias + ": Sign: This key requires authentication.");
                    } else {
                        DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                    }
                }

                if (removeKeyFlag > 1) {
                    Log.i("DAON", "Key pair: " + alias + ": Attempt to remove key...");
                    // deleteEntry sits outside the per-alias try, so an exception here leaves the
                    // loop and is logged by the outer catch.
                    keyStore.deleteEntry(alias);
                }
            }
            DeviceInfo.log("Key count: " + keyCount);
        } catch (Exception e) {
            DeviceInfo.log("Key pair validation failed: " + e.getMessage());
        }
    }

    public byte[] decrypt(byte[] encrypted) throws Exception {
        // Goes through SecureStorageFactory's storage instance for the context and does not use
        // keyName or options.
        return SecureStorageFactory.getStorageInstance(context).decrypt(encrypted);
    }

    public byte[] encrypt(byte[] raw) throws Exception {
        return SecureStorageFactory.getStorageInstance(context).encrypt(raw);
    }

    public Context getContext() {
        return context;
    }

    public String getDataStorageType() {
        return "OS";
    }

    public byte[] getEncodedPublicKey() throws Exception {
        byte[] pubKey;

        // Gives null rather than throwing when the keystore has no public key for keyName;
        // keystore exceptions propagate to the caller.
        Key publicKey = keystore.getPublicKey(keyName);
        if (publicKey != null) {
            pubKey = publicKey.getEncoded();
        } else {
            pubKey = null;
        }

        return pubKey;
    }

    public Date getKeyDate() throws Exception {
        return keystore.getDate(keyName);
    }

    public String getKeyName() {
        return keyName;
    }

    public String getKeyStoreType() {
        return keystore.getType();
    }

    protected String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public boolean hasKeys() {
        try {
            // Unlike hasKey(String), keystore errors here are logged and reported as false.
            return (keystore.hasKey(keyName));
        } catch (Exception e) {
            DeviceInfo.log("HasKeys Exception: " + e.getMessage());
        }
        return false;
    }

    public boolean isSupported() {
        // The base factor always reports support; the biometric subclass overrides this with its
        // authenticator's availability.
        return true;
    }

    public int getOptions() {
        return options;
    }

    public boolean removeKeys() throws Exception {
        // Removes only keyName through the SecureKeyStore, unlike deleteKeys, which removes every
        // alias with a prefix from the raw AndroidKeyStore.
        return keystore.removeKey(keyName);
    }

    /**
     * Flag indicating that no Options are required.
     */
    public final static int OPTION_DEFAULT = 0;

    /**
     * Flag indicating that only existing keys are to be used and not new keys created.
     */
    public final static int OPTION_ONLY_USE_EXISTING_KEYS = 2;

    /**
     * Flag indicating that the keys user authentication is required.
     */
    public final static int OPTION_USER_AUTHENTICATION_REQUIRED = 4;

    /**
     * Flag indicating that the keys authentication is required every time the keys are used.
     */
    public final static int OPTION_AUTHENTICATION_PER_USE = 8;

    /**
     * Flag indicating that the algorithm key type is ECDSA.
     */
    public final static int OPTION_ALGORITHM_ECDSA = 16;

    /**
     * Flag indicating that the key is invalid if the biometric enrollment changes.
     */
    public final static int OPTION_INVALIDATE_BY_ENROLLMENT = 64;

}
