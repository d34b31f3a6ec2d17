package com.qualevik.fido.client.sdk.dereg;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Defines the methods required to support the reset APIs
 */
public interface Resettable {
	public void reset(@NonNull IUafDeregistrationCallback deregisterCallback);
	/**
	 * Resets only the keys selected by aaid and keyId. The callback reports the outcome.
	 */
	public void reset(String aaid, String keyId, @NonNull IUafDeregistrationCallback deregisterCallback);
}
