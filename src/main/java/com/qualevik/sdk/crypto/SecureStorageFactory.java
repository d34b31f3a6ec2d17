package com.qualevik.sdk.crypto;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.crypto.cryptograpy.KeyAliasCryptography;
import com.qualevik.sdk.crypto.cryptograpy.DefaultCryptography;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.crypto.keystore.EncryptedKeyStore;
import com.qualevik.sdk.crypto.storage.EncryptedStorage;
import com.qualevik.sdk.crypto.util.AttestedHardwareKeystoreMethod;
import com.qualevik.sdk.crypto.util.AttestedSoftwareKeystoreMethod;
import com.qualevik.sdk.crypto.util.HardwareKeystoreMethod;
import com.qualevik.sdk.crypto.util.HardwareOsMethod;
import com.qualevik.sdk.crypto.util.SecretKeyProvider;
import com.qualevik.sdk.crypto.util.SecurityMethod;
import com.qualevik.sdk.crypto.util.SoftwareKeystoreMethod;
import com.qualevik.sdk.crypto.util.SoftwareNoKeystoreMethod;
import com.qualevik.sdk.crypto.util.SoftwareMethod;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static factory. It picks the first method in the order that is registered, available (unless
 * useSpecifiedKeyStore is set) and whose create call does not throw.
 */
public class SecureStorageFactory {
	
	// Used to determine the order of security methods if no explicit method order was provided.
	private static List<String> defaultMethodOrder = new ArrayList<String>();
	
	// All security methods available
	private static Map<String, SecurityMethod> securityMethods;
	
	static {
		defaultMethodOrder.add("HardwareKeystoreAttested");
		defaultMethodOrder.add("SoftwareKeystoreAttested");
		defaultMethodOrder.add("HardwareOS");
		defaultMethodOrder.add("HardwareKeystore");
		defaultMethodOrder.add("SoftwareKeystore");
		defaultMethodOrder.add("SoftwareNoKeystore");
		defaultMethodOrder.add("Software");
		// "TEE" has no entry in securityMethods, so it is always skipped with an "unrecognized"
		// warning.
		defaultMethodOrder.add("TEE");

		// Keys must match the order names exactly; matching is case-sensitive after trimming.
		securityMethods = new HashMap<String, SecurityMethod>();
		securityMethods.put("HardwareKeystoreAttested", new AttestedHardwareKeystoreMethod());
		securityMethods.put("SoftwareKeystoreAttested", new AttestedSoftwareKeystoreMethod());
		securityMethods.put("HardwareOS", new HardwareOsMethod());
		securityMethods.put("HardwareKeystore", new HardwareKeystoreMethod());
		securityMethods.put("SoftwareKeystore", new SoftwareKeystoreMethod());
		securityMethods.put("SoftwareNoKeystore", new SoftwareNoKeystoreMethod());
		securityMethods.put("Software", new SoftwareMethod());
 	}
	
	/**
	 * null gives null and "" gives an empty list. "A, B" gives [A, B]; a blank entry such as in
	 * "A,,B" stays as "" and is later skipped as unrecognized.
	 */
	private static List<String> parseMethodList(String methodList) {
		if (methodList == null)
			return null;

		List<String> methods = new ArrayList<>();

		if (methodList.length() > 0) {
			String[] split = methodList.split(",");

			for (String s : split) {
				methods.add(s.trim());
			}
		}

		return methods;
	}
	
	/**
	 * A missing or empty keyStoreOrder falls back to the default. A user list replaces the default
	 * entirely, so methods it omits are never tried.
	 */
	private static List<String> resolveMethodOrder(Bundle options) {
		// The shared default list is returned by reference; callers must only iterate it, never
		// modify it.
		List<String> methodOrder = defaultMethodOrder;
		
		if (options != null) {
			List<String> userMethodOrder = parseMethodList(options.getString("keyStoreOrder"));
			
			if (userMethodOrder != null && userMethodOrder.size() > 0) {
				methodOrder = userMethodOrder;
			}
		}
		
		return methodOrder;
	}

	/**
	 * Get a default instance of Cryptography.
	 * 
	 * @return a Cryptography instance.
	 */
	public static Cryptography getCryptographyInstance() {
		return new DefaultCryptography();
	}

	/**
	 * Get an instance of a SecureKeyStore for the most secure method available. This is done according to the ordering given in the Bundle
	 * supplied to this method. If there is no such ordering then the default ordering is used.
	 * 
	 * @param context an Android context.
	 * @param options options to influence the selection of keystore methods and the creation of the keystore.
	 * @return a SecureKeyStore instance.
	 * @throws SecurityFactoryException if it was not possible to create a SecureKeyStore.
	 */
	public static SecureKeyStore getKeyStoreInstance(Context context, Bundle options) throws SecurityFactoryException {

		checkInitialized();

		SecureKeyStore keyStore = null;
		List<String> methodOrder = resolveMethodOrder(options);

		for (String securityMethodName : methodOrder) {
			SecurityMethod method = securityMethods.get(securityMethodName);

			if (method == null) {
				Log.w("DAON", "Ignoring unrecognized security method: " + securityMethodName);
				continue;
			}

            // With useSpecifiedKeyStore=true the availability check is skipped, so creation is
            // attempted anyway and a failure falls through to the next method.
            if (!isSpecifiedKeyStoreRequested(options) && !method.isAvailable()) {
                Log.w("DAON", "Ignoring unavailable security method: " + securityMethodName);
                continue;
            }

			try {
				keyStore = method.createKeyStore(context, options);
				// The first success wins and later methods are not tried.
				break;
			} catch (Exception e) {
				// Per-method failures are only logged. If every method fails, the exception below
				// carries no cause.
				Log.e("DAON", "Failed to get secure storage implementation for security method: " + securityMethodName + ". Try next method if possible.", e);
			}
		}

		if (keyStore == null)
			throw new SecurityFactoryException("No secure key store implementation could be created.");

		return keyStore;
	}

	/**
	 * Get an instance of SecureStorage for the most secure method available, using the default ordering.
	 * 
	 * @param context an Android context.
	 * @return a SecureStorage instance.
	 * @throws SecurityFactoryException - if it was not possible to create a SecureStorage.
	 */
	public static SecureStorage getStorageInstance(Context context) throws SecurityFactoryException {
        // An empty bundle means the default order with availability checks.
        return getStorageInstance(context, new Bundle());
    }

	/**
	 * Get an instance of Cryptography which uses a supplied key alias for a cryptography key.
	 *
	 * @param keyAlias an alias for a cryptography key.
	 * @return a Cryptography instance.
	 */
	public static Cryptography getCryptographyInstance(String keyAlias) {
		return new KeyAliasCryptography(keyAlias);
	}

	/**
	 * Get an instance of SecureKeyStore. If no key alias is supplied, the most secure method available is chosen according
	 * to the ordering given in the Bundle, or the default ordering if there is none. Otherwise the cryptography used by the
	 * SecureKeyStore is based on the supplied keyAlias.
	 * @param context an Android context.
	 * @param keyAlias an alias for a cryptography key.
	 * @param options additional options that influence the selection of a KeyStore implementation and the creation of the KeyStore.
	 * @return a keystore.
	 * @throws SecurityFactoryException -  if it was not possible to create a SecureKeyStore.
	 * @throws NoSuchAlgorithmException if the algorithm is no present.
	 */
	public static SecureKeyStore getKeyStoreInstance(Context context, String keyAlias, Bundle options) throws SecurityFactoryException, NoSuchAlgorithmException {
		checkInitialized();
		SecureKeyStore keyStore = null;

		// A non-null alias bypasses method ordering. The key comes from SecretKeyProvider using
		// the static DEFAULT_CIPHER_ALGORITHM field, not CryptoSdk.getCipherAlgorithm().
		if (keyAlias == null)
			keyStore = getKeyStoreInstance(context, options);
		else
			keyStore = new EncryptedKeyStore(context, new KeyAliasCryptography(keyAlias), SecretKeyProvider.getKey(context, CryptoSdk.DEFAULT_CIPHER_ALGORITHM), options);

		return keyStore;
	}

	/**
	 * Get an instance of SecureStorage for the most secure method available. This is done according to the ordering given in the Bundle
	 * supplied to this method. If there is no such ordering then the default ordering is used.
	 * @param context an Android context.
	 * @param options options that influence both the selection of secure storage implementation and the creation of the secure storage.
	 * @return a SecureStorage instance.
	 * @throws SecurityFactoryException - if it was not possible to create a keystore.
	 */
	public static SecureStorage getStorageInstance(Context context, Bundle options) throws SecurityFactoryException {

		checkInitialized();

		SecureStorage storage = null;
		List<String> methodOrder = resolveMethodOrder(options);

		for (String securityMethodName : methodOrder) {
			SecurityMethod method = securityMethods.get(securityMethodName);
			
			if (method == null) {
				Log.w("DAON", "Ignoring unrecognized security method: " + securityMethodName);
				continue;
			}

            if (!isSpecifiedKeyStoreRequested(options) && !method.isAvailable()) {
                Log.w("DAON", "Ignoring unavailable security method: " + securityMethodName);
                continue;
            }
			
			try {
				storage = method.createStorage(context, options);
				break;
			} catch (Exception e) {
				Log.e("DAON", "Failed to get secure storage implementation for security method: " + securityMethodName + ". Try next method if possible.", e);
			}
		}

		if (storage == null)
			throw new SecurityFactoryException("No secure storage implementation could be created.");

		return storage;
	}

	/**
	 * Checks whether the library has been initialized or not
	 */
	private static void checkInitialized() throws SecurityFactoryException{
		if (!CryptoSdk.getInstance().isInitialized())
			throw new SecurityFactoryException("The crypto SDK has not been initialized.");
	}

	/**
	 * Get an instance of SecureStorage which is an EncryptedStorage instance. The cryptography used by the SecureStorage
	 * is based on the supplied keyAlias.
	 * @param context an Android context.
	 * @param keyAlias The alias of the Cryptography Key used by the SecureStorage.
	 * @return a SecureStorage instance.
	 * @throws SecurityFactoryException - if it was not possible to create a secure storage.
	 */
	public static SecureStorage getStorageInstance(Context context, String keyAlias) throws SecurityFactoryException {
		// This overload does no initialization check of its own. A null alias is checked inside
		// the delegated call; a non-null alias is not checked at all.
		if (keyAlias == null)
			return getStorageInstance(context, new Bundle());
		else
			return new EncryptedStorage(context, new KeyAliasCryptography(keyAlias), SecretKeyProvider.getKey(context, CryptoSdk.DEFAULT_CIPHER_ALGORITHM));
	}

	/**
	 * Get an instance of SecureStorage. If no key alias is supplied, the most secure method available is chosen according
	 * to the ordering given in the Bundle, or the default ordering if there is none. Otherwise the cryptography used by the
	 * SecureStorage is based on the supplied keyAlias.
	 * @param context an Android context.
	 * @param keyAlias an alias for a cryptography key.
	 * @param options options that influence both the selection of secure storage implementation and the creation of the secure storage.
	 * @return a SecureStorage instance.
	 * @throws SecurityFactoryException - if it was not possible to create a secure storage.
	 */
	public static SecureStorage getStorageInstance(Context context, String keyAlias, Bundle options) throws SecurityFactoryException {
		checkInitialized();
		SecureStorage storage = null;

		if (keyAlias == null)
			storage = getStorageInstance(context, options);
		else
			storage = new EncryptedStorage(context, new KeyAliasCryptography(keyAlias), SecretKeyProvider.getKey(context, CryptoSdk.DEFAULT_CIPHER_ALGORITHM));

		return storage;
	}

    private static boolean isSpecifiedKeyStoreRequested(Bundle options) {
        // A null bundle or a missing key both mean false.
        return options != null ? options.getBoolean("useSpecifiedKeyStore", false) : false;
    }

}
