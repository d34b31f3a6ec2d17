package com.qualevik.fido.client.sdk.ados;

import android.util.Base64;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.util.SDKPreferences;

/**
 * Provides persistent storage for the ADoS DEK.
 */
public class AdosPreferenceStore {

	/**
	 * These keys name the stored entries. Renaming one leaves values already written under the old
	 * name unreachable.
	 */
	private static String dekKey = "dek";
	private static String decChainKey = "decChain";
	private static String dekIdKey = "dekId";
	private static String idxVersionKey = "idxVersion";

	/**
	 * Clears all stored ADoS data.
	 */
	public static void clearAll() {
		// Removes all four entries, including the IDX version.
		SDKPreferences.instance().remove(SdkInstance.getInstance().getContext(), dekKey);
		SDKPreferences.instance().remove(SdkInstance.getInstance().getContext(), decChainKey);
		SDKPreferences.instance().remove(SdkInstance.getInstance().getContext(), dekIdKey);
		SDKPreferences.instance().remove(SdkInstance.getInstance().getContext(), idxVersionKey);
	}

	/**
	 * Returns the cached decChain.
	 *
	 */
	public static String getDecChain() {
		return getPref(decChainKey);
	}

	/**
	 * Sets the cached decChain.
	 *
	 * @param decChain
	 *            the decChain
	 */
	public static void setDecChain(String decChain) {
		putPref(decChainKey, decChain);
	}

	/**
	 * Returns the cached dekId.
	 *
	 */
	public static String getDekId() {
		return getPref(dekIdKey);
	}

	/**
	 * Return the cached IDX version
	 *
	 */
	public static String getIdxVersion() {
		return getPref(idxVersionKey);
	}

	/**
	 * A null key is silently ignored.
	 */
	private static void putPref(String key, String value) {
		if (key == null) {
			return;
		}
		SDKPreferences.instance().putString(SdkInstance.getInstance().getContext(), key, value);
	}

	private static String getPref(String key) {
		return SDKPreferences.instance().getString(SdkInstance.getInstance().getContext(), key);
	}

	/**
	 * Returns the DEK.
	 *
	 */
	public static byte[] getDek() {
		return getBytesPref(dekKey);
	}

	/**
	 * Sets the DEK ID.
	 *
	 * @param dekId
	 *            the data encryption key ID
	 */
	public static void setDekId(String dekId) {
		putPref(dekIdKey, dekId);
	}

	/**
	 * Sets the IDX version.
	 *
	 */
	public static void setIdxVersion(String idxVersion) {
		putPref(idxVersionKey, idxVersion);
	}

	private static void putBytesPref(String key, byte[] bytes) {
		// Written URL-safe without line wrapping. getBytesPref must decode with the matching
		// URL_SAFE flag.
		putPref(key, Base64.encodeToString(bytes, Base64.URL_SAFE|Base64.NO_WRAP));
	}

	/**
	 * Sets the DEK.
	 *
	 * @param dek
	 *            the data encryption key
	 */
	public static void setDek(byte[] dek) {
		putBytesPref(dekKey, dek);
	}

	private static byte[] getBytesPref(String key) {
		String base64String = getPref(key);
		// Returns null when nothing has been stored under the key.
		if (base64String == null) {
			return null;
		} else {
			return Base64.decode(base64String, Base64.URL_SAFE);
		}
	}

}
