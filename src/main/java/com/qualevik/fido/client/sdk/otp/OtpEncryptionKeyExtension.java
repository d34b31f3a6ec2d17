package com.qualevik.fido.client.sdk.otp;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.exts.AppConfig;
import com.qualevik.fido.client.sdk.exts.ExtensionHandler;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.uaf.client.UafClientCleaner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * This class implements a {@link ExtensionHandler} and is responsible
 * for creating the confirmation OTP encryption key extension.
 */
public class OtpEncryptionKeyExtension implements ExtensionHandler {

	/**
	 * Preferences are taken from Extensions once, when this handler is constructed.
	 */
	AppConfig preferences = Extensions.getHandler();

	@Override
	public Bundle handle(AuthOperationState authOperationState) {
		// A key is offered only when the otpEnabled setting parses as "true", ignoring case; any
		// other value, or no value, returns null and adds no extension.
		if (Boolean.parseBoolean(preferences.getString("com.qualevik.sdk.otpEnabled", "false"))) {
			Bundle bundle = new Bundle();

			try {
				bundle.putString("com.qualevik.sdk.otpEncryptionKey", generateEncryptionKey());
			} catch (Exception e) {
				throw new RuntimeException("Failed to generate confirmation OTP encryption key", e);
			}
			return bundle;
		}

		return null;
	}

	/**
	 * Generate an encryption key to be used to encrypt the OTP during confirmation generation.
	 * @return Base64 encoded public key
	 * @throws Exception
	 */
	private String generateEncryptionKey() throws Exception {
		// One key pair is shared through UafClientCleaner, so repeated requests send the same
		// public key; a new 2048-bit RSA pair is made and stored only when none is held.
		KeyPair keyPair = UafClientCleaner.getInstance().getKeyPair();

		if (keyPair == null) {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048);
			keyPair = kpg.generateKeyPair();
			UafClientCleaner.getInstance().setKeyPair(keyPair);
		}

		byte[] publicKey = keyPair.getPublic().getEncoded();
		// NO_WRAP keeps the encoded key on a single line, and URL_SAFE uses '-' and '_' in place
		// of '+' and '/'.
		return Base64.encodeToString(publicKey, Base64.NO_WRAP | Base64.URL_SAFE);
	}
}
