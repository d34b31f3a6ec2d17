package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.exception.NoDekException;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.sdk.crypto.ados.Encryptor;
import com.qualevik.sdk.crypto.ados.EncryptorFactory;
import com.qualevik.sdk.crypto.ados.PkEncryptionParams;
import com.qualevik.sdk.crypto.ados.SessionKeyEncryptionResult;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * A helper class to encrypt extensions data items. The data of the selected extensions is encrypted with a session key
 * that is wrapped with the device public key supplied to {@link #init(Bundle)}.
 */
public class PiiDataEncryptor {

	private Bundle sessionParams;
	private Encryptor encryptor;

	/**
	 * Encrypt the data for the specified extension items included in the extensions array. 
	 * 
	 * @param extensions list of extension items
	 * @param enabledExtensions list of extension IDs to specify which extension items to encrypt
	 * @return encryption data
	 * @throws Exception if an generic exception occurs
	 */
	public Bundle encryptExtensions(List<Extension> extensions, String[] enabledExtensions) throws Exception {
		// init must have completed before this is called.
		if (sessionParams == null) {
			throw new IllegalStateException("PIIDataEncryptor not initalised");
		}
		
		Bundle encryptedDataBundle = new Bundle();
		SessionKeyEncryptionResult encryptionResult = null;

		// For null or empty inputs, an empty bundle is returned and the extensions are left
		// unchanged.
		if ((extensions == null) || (enabledExtensions == null) || (enabledExtensions.length == 0)){
			return encryptedDataBundle;
		}
		
		// For each configured extensions, get encode data and encrypt the data
		
		for (Extension extension : extensions) {
			// Encrypts in place: the caller's Extension objects get their data replaced by
			// base64url ciphertext.
			if (isSelected(extension, enabledExtensions)) {
				String extensionData = extension.data;
				if (extensionData != null) {
					// Android's default charset is UTF-8.
					byte[] extensionDataBytes = extensionData.getBytes();
					encryptionResult = (SessionKeyEncryptionResult) encryptor.encrypt(extensionDataBytes);
					String encrypted = Base64.encodeToString(encryptionResult.getEncryptedData(), (Base64.NO_WRAP | Base64.URL_SAFE));
					// Replace extension data with the encrypted data in base64 encoded format
					extension.data = encrypted;
				}
			}
		}

		// "iv" and "edek" come from the last encryption result and are present only if at least
		// one item was encrypted.
		if (encryptionResult != null) {
			encryptedDataBundle.putByteArray("iv", encryptionResult.getIv());
			encryptedDataBundle.putByteArray("edek", encryptionResult.getWrappedSessionKey());
		}

		return encryptedDataBundle;
	}
	
	private PublicKey parsePublicKey(Bundle sessionParams) throws Exception {
		// "dek" must hold an X.509 (SubjectPublicKeyInfo) encoded RSA public key. If it is
		// missing, NoDekException is thrown.
		byte[] key = sessionParams.getByteArray("dek");
		if (key != null) {
			X509EncodedKeySpec skeySpec = new X509EncodedKeySpec(key);
			KeyFactory keyFact = KeyFactory.getInstance("RSA");
			return keyFact.generatePublic(skeySpec);
		} else {
			throw new NoDekException("No DEK provided in input parameters to PIIDataEncryptor");
		}
	}
	
	/**
	 * Check whether this extension was selected by the app for encryption.
	 * @param extension is an extension item
	 * @param enabledExtensions is an extension filter (list of Extension Items to encrypt)
	 * @return is true if the data extension should be encrypted
	 */
	private boolean isSelected(Extension extension, String[] enabledExtensions) {
		if ((extension == null) || (enabledExtensions == null)) {
			return false;
		}
		for (String id : enabledExtensions) {
			// Ids match exactly and case-sensitively. extension.id must be non-null.
			if (extension.id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Initialises the PiiDataEncryptor. Uses the provided session parameters to specify configration
	 * for this encryptor, including the device public key.
	 * 
	 * @param sessionParams is a Bundle holding the device public key ("dek") and the IV ("iv")
	 * @throws Exception is thrown if device public key is missing
	 */
	public void init(@NonNull Bundle sessionParams) throws Exception {
		// Null params are rejected before any state is stored.
		if (sessionParams == null) {
			throw new NullPointerException("Null params send to PIIDataEncryptor");
		}
		this.sessionParams = sessionParams;
		
		PublicKey devKey = parsePublicKey(sessionParams);
		encryptor = EncryptorFactory.getEncryptor("CDEM1");
		PkEncryptionParams params = new PkEncryptionParams(devKey);
		
		// The IV from the session params is handed to the encryptor together with the device key.
		params.setIv(sessionParams.getByteArray("iv"));
		
		encryptor.init(params);
	}
}
