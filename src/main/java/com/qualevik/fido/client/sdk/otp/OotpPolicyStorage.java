/*
 * Keeps the OOTP policy string in SDK preferences under "ootpPolicy", encrypted with SecureStorage
 * and then Base64-encoded. loadPolicy reverses both steps and returns null when nothing is stored,
 * and clearPolicy removes the entry.
 */
package com.qualevik.fido.client.sdk.otp;

import android.util.Base64;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.util.SDKPreferences;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.SecureStorageFactory;

/**
 * This class is used store and retrieve the OOTP policy.
 */
public class OotpPolicyStorage {

	static public void clearPolicy() {
		SDKPreferences.instance().remove(SdkInstance.getInstance().getContext(), "ootpPolicy");
	}

	/**
	 * A null policy leaves any stored value unchanged.
	 */
	static public void storePolicy(String policy) throws Exception {
		if (policy != null) {
			SecureStorage storage = SecureStorageFactory.getStorageInstance(SdkInstance.getInstance().getContext());
			// The string is encoded in the platform default charset, matching the new String(...)
			// decoding in loadPolicy.
			byte[] encryptedData = storage.encrypt(policy.getBytes());
			SDKPreferences.instance().putString(SdkInstance.getInstance().getContext(), "ootpPolicy", Base64.encodeToString(encryptedData, 0));
		}
	}

	static public String loadPolicy() throws Exception {
		String policyBase64 = SDKPreferences.instance().getString(SdkInstance.getInstance().getContext(), "ootpPolicy");
		String policy = null;
		if (policyBase64 != null) {
			SecureStorage storage = SecureStorageFactory.getStorageInstance(SdkInstance.getInstance().getContext());
			byte[] encryptedData = Base64.decode(policyBase64, 0);
			policy = new String(storage.decrypt(encryptedData));
		}
		return policy;
	}
}
