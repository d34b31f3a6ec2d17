/*
 * Holds the OOTP time step in seconds, written to default storage and mirrored in a static cache.
 * storeTimeInterval takes the "ootpTimeStep" string from the extensions, and loadTimeInterval
 * reads storage once, defaulting to "60".
 */
package com.qualevik.fido.client.sdk.otp;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.sdk.authenticator.data.StorageUtils;

public class OtpTimeIntervalStorage {

	/**
	 * Null means storage has not been read yet, or was just cleared.
	 */
	private static String cachedTimeInterval = null;

	static public void clearTimeInterval() throws Exception {
		StorageUtils.getDefaultStorage(SdkInstance.getInstance().getContext()).remove("ootpTimeInterval");
		cachedTimeInterval = null;
	}

	static public void storeTimeInterval(Bundle extensions) throws Exception {
		if (extensions != null) {
			String timeInterval = extensions.getString("ootpTimeStep");
			if (timeInterval != null) {
				StorageUtils.getDefaultStorage(SdkInstance.getInstance().getContext()).write("ootpTimeInterval", timeInterval);
				cachedTimeInterval = timeInterval;
			}
		}
	}

	static public int loadTimeInterval() throws Exception {
		if (cachedTimeInterval == null) {
			cachedTimeInterval = StorageUtils.getDefaultStorage(SdkInstance.getInstance().getContext()).read("ootpTimeInterval", "60");
		}
		// The cache keeps the raw string, so a non-numeric value throws NumberFormatException on
		// every call.
		return Integer.parseInt(cachedTimeInterval);
	}
}
