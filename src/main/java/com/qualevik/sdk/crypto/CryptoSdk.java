package com.qualevik.sdk.crypto;

import android.content.Context;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.qualevik.sdk.crypto.reencrypt.ReencryptionManager;
import com.qualevik.sdk.crypto.util.DeviceChecks;
import com.qualevik.sdk.crypto.util.LogSetup;
import com.qualevik.sdk.crypto.util.SettingsStore;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;
import java.util.UUID;

/**
 * The CryptoSdk class is a singleton class that is effectively an entry point into the library. It contains 
 * settings that influence the behaviour of the library.
 *
 */
public class CryptoSdk {

	/**
	 * Created eagerly, so getInstance() never returns null and needs no locking; settings only
	 * take effect after initialize().
	 */
	private static final CryptoSdk instance = new CryptoSdk();

	/**
	 * The default cipher algorithm. By default it is AES.
	 */
	public static String DEFAULT_CIPHER_ALGORITHM = "AES";

	private boolean initialized;
	private String cipherAlgorithm = DEFAULT_CIPHER_ALGORITHM;

	private boolean cipherKeyCached = true;

	private boolean hardwareOsKeysSupported;
	private boolean keyAttestationSupported;

	/**
	 * A null bundle keeps the current values. A non-null bundle without a key resets that setting
	 * to its default, so a second initialize() can undo an earlier option.
	 */
	private void loadSettings(Bundle options) {
		if (options != null) {
			cipherAlgorithm = options.getString("cipherAlgorithm", DEFAULT_CIPHER_ALGORITHM);
			cipherKeyCached = options.getBoolean("cipherKeyCached", true);
		}
	}

    /**
     * Generates a throwaway EC P-256 key in AndroidKeyStore, asks KeyInfo whether it sits in
     * secure hardware, then deletes it. Returns false if the keystore is unavailable or any step
     * throws. As a side effect it sets keyAttestationSupported.
     */
    private boolean checkHardwareOsKeySupport() {
		boolean isAsymKeyInHardware = false;
		if (DeviceChecks.isAndroidKeyStoreAvailable()) {
			try {
				//Generate a key so that we can query if it's hardware backed.
				String alias = UUID.randomUUID().toString();
				KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
				KeyGenParameterSpec.Builder paramSpec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
						.setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
						.setDigests(KeyProperties.DIGEST_SHA256)
						.setUserAuthenticationRequired(false);

                if (DeviceChecks.isAndroidNOrLater()) {
                    Log.d("DAON", "Android N and above: Try key attestation");
                    // With a challenge set, generation also requests an attestation certificate. A
                    // device that cannot attest throws, and the catch below treats that as
                    // "attestation not supported".
                    paramSpec.setAttestationChallenge(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
                }

                keyPairGen.initialize(paramSpec.build());
                KeyPair keyPair = null;

                try {
                    keyPair = keyPairGen.generateKeyPair();

                    if(DeviceChecks.isAndroidNOrLater()) {
                        Log.d("DAON", "Android N and above: Key with attestation generated successfully. Attestation supported.");
                        keyAttestationSupported = true;
                    }

                } catch (Exception e) {
                    Log.e("DAON", "Generate key exception", e);

                    if (DeviceChecks.isAndroidNOrLater()) {
                        Log.d("DAON", "Android N and above: Generate key with key attestation failed. Try without key attestation");
                        // Retry without attestation on a fresh generator; keyAttestationSupported
                        // stays false on this path.
                        paramSpec.setAttestationChallenge(null);

                        try {
                            KeyPairGenerator keyPairGenTwo = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                            keyPairGenTwo.initialize(paramSpec.build());
                            keyPair = keyPairGenTwo.generateKeyPair();

                        } catch (Exception exp) {
                            Log.e("DAON", "Generate key without attestation exception", exp);
                            // Rethrown to the outer catch, which makes the method return false.
                            throw exp;
                        }

                        Log.d("DAON", "Android N and above: Key without attestation generated successfully. Attestation not supported.");

                    } else {
                        Log.e("DAON", "Throw exception");
                        throw e;
                    }
                }

				KeyFactory keyFact = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
				// keyPair is non-null here, because every path above either assigns it or throws.
				KeyInfo keyInfo = keyFact.getKeySpec(keyPair.getPrivate(), KeyInfo.class);

				//Hardware backed
				isAsymKeyInHardware = keyInfo.isInsideSecureHardware();
				Log.d("DAON", "Asym key in hardware: " + isAsymKeyInHardware);

				//Remove key.
				KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
				ks.load(null);
				ks.deleteEntry(alias);

			} catch (Exception e) {
				Log.e("DAON", "Failed to check for hardware OS key support.", e);
			}
		}

		return isAsymKeyInHardware;
	}

	private CryptoSdk() { }
	
	/**
	 * Returns the singleton instance of the CryptoSdk library.
	 * 
	 * @return the CryptoSdk singleton.
	 */
	public static CryptoSdk getInstance() {
		return instance;
	}
	
	/**
	 * Gets the default cipher algorithm being used.
	 * @return the default cipher algorithm.
	 */
	public String getCipherAlgorithm() {
		return cipherAlgorithm;
	}

	/**
	 * Settings load before the hardware check. Calling this again reruns the check and generates
	 * another throwaway key.
	 */
	public void initialize(Context context, Bundle options) {
		LogSetup.setup();
		loadSettings(options);
		SettingsStore.init(context);
		hardwareOsKeysSupported = checkHardwareOsKeySupport();
		// Set before ReencryptionManager.start, so isInitialized() already returns true while it
		// runs, and stays true if it throws.
		initialized = true;
		ReencryptionManager.start(context);
	}

	public boolean isCipherKeyCached() {
		return cipherKeyCached;
	}

	public boolean isHardwareOsKeysSupported() {
		return hardwareOsKeysSupported;
	}

	/**
	 * If the SDK has been initialized.
	 * @return true if initialized.
     */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Checks to see if key attestation is supported by the device that is hosting the app. This info can be used to make choices about which type of authentication
	 * to require from the user.
	 *
	 * @return true if the device supports key attestation, otherwise false.
	 */
	public boolean isKeyAttestationSupported() {
		return keyAttestationSupported;
	}

	/**
	 * Reset the state of the library. Key files and data files written to disk by the library are deleted
	 * and the stored cipher and revocation check settings are removed.
	 * @param context the system context.
	 * @throws Exception if there is failure.
     */
	public void reset(Context context) throws Exception {
		// Only app-private files are deleted; no Android Keystore entries are removed, and the
		// initialized flag and in-memory settings are unchanged.
		for (String filename : context.fileList()) {
			if(filename.endsWith(".public") || filename.endsWith(".private")) {
				context.deleteFile(filename);
			}
			if (filename.equals("s1.dat") || filename.equals("s2.dat") || filename.equals("s3.dat")) {
				context.deleteFile(filename);
			}
		}
		SettingsStore.getInstance().remove("daon.cipher.2");
		SettingsStore.getInstance().remove("revocation.check.time");
	}

}
