/*
 * Checks a DEC chain from the extension config against a root certificate from the SDK parameters,
 * then stores the chain, the public key taken from it and a DEK ID in AdosPreferenceStore. handle
 * drives the flow and always returns null. validateRootCertificate skips the check when the chain
 * equals the stored one and the revocation timer reports that no check is due. Extraction or
 * validation failures are logged and rethrown as SdkProcessingException.
 */
package com.qualevik.fido.client.sdk.ados;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.exts.AppConfig;
import com.qualevik.fido.client.sdk.exts.ExtensionHandler;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.exts.SdkProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.sdk.crypto.cert.CertificateValidator;
import com.qualevik.sdk.crypto.cert.ICertificateValidator;
import com.qualevik.sdk.crypto.cert.IRevocationTimer;
import com.qualevik.sdk.crypto.cert.RevocationTimer;

/**
 * Manages the ADoS DEK.
 */
public class AdosDekManager implements ExtensionHandler {

	private ICertificateValidator certificateValidator = new CertificateValidator();
	private IRevocationTimer revocationTimer;
	/**
	 * Obtained once, when the manager is constructed, and read for both the chain and the DEK ID.
	 */
	private AppConfig preferences = Extensions.getHandler();

	/**
	 * Validates the DEC chain supplied in the extensions and caches the DEK derived from it.
	 */
	@Override
	public Bundle handle(AuthOperationState operationState) {
		// Use a validator that reads the certificate ID from the DEC ID parameter.
		if (certificateValidator != null) {
			CertificateValidator validator = new CertificateValidator();
			validator.setCertIdParamName("com.qualevik.sdk.ados.decId");
			certificateValidator = validator;
		}

		// If the extension has no chain, nothing is validated or stored.
		String decChain = preferences.getString("com.qualevik.sdk.ados.decChain", null);
		if (decChain != null) {
			// True only when the stored chain string equals the incoming one exactly.
			boolean isCachedDecChain = false;
			String cachedDecChain = AdosPreferenceStore.getDecChain();
			if (cachedDecChain != null && cachedDecChain.equals(decChain)) {
				isCachedDecChain = true;
			}

			// Validation runs before anything is persisted, so a chain that fails validation
			// throws here and is never stored.
			validateRootCertificate(decChain, isCachedDecChain);

			// A new chain has its public key extracted and stored as the DEK. An unchanged chain
			// keeps the DEK stored earlier.
			if (!isCachedDecChain) {
				try {
					AdosPreferenceStore.setDek(CryptoUtils.getPublicKeyFromChain(decChain).getEncoded());
				} catch (Exception e) {
					String errorMessage = "Failed to get DEK from DEC chain. " + e.getMessage();
					SdkLog.error(errorMessage);
					throw new SdkProcessingException(errorMessage, e);
				}
				// The chain is stored only after the DEK. If extraction throws, the old chain
				// stays, so the next call again treats the incoming chain as new.
				AdosPreferenceStore.setDecChain(decChain);
			}
			// Refreshed on every call that has a chain, including the cached case. It is stored as
			// null when the extension has no DEK ID.
			AdosPreferenceStore.setDekId(preferences.getString("com.qualevik.sdk.ados.dekId", null));
		}
		return null;
	}

	/**
	 * Created lazily. Because of the short-circuit test in validateRootCertificate, it is only
	 * needed when the chain is cached.
	 */
	private IRevocationTimer getRevocationTimer() {
		if (revocationTimer == null) {
			revocationTimer = new RevocationTimer(SdkInstance.getInstance().getContext());
		}
		return revocationTimer;
	}

	private void validateRootCertificate(String decChain, boolean isCachedDecChain) {

		try {
			boolean validate = true;
			// The timer is consulted only for a cached chain, so a new chain is always validated.
			if (isCachedDecChain && !getRevocationTimer().isRevocationRequired(SdkInstance.getInstance().getParameters())) {
				validate = false;
				SdkLog.info("ADoS Root Certificate cached and no revocation check required. Don't validate.");
			}

			if (validate) {
				SdkLog.info("Validate ADoS Root Certificate");

				byte[][] certChain = CryptoUtils.decodeCertificateChain(decChain);
				byte[][] rootCerts = loadRootCertificate();

				// With no root certificate parameter, the chain is accepted after a warning and no
				// chain validation is done.
				if (rootCerts == null) {
					SdkLog.warn("No ADoS root certificate supplied.");
				} else {
					certificateValidator.validateCertificateChain(certChain, rootCerts, SdkInstance.getInstance().getParameters());
				}
			}
		} catch (Exception e) {
			String errorMessage = "Failed to validate data encryption certificate. " + e.getMessage();
			SdkLog.error(errorMessage);
			throw new SdkProcessingException(errorMessage, e);
		}
	}

	/**
	 * Returns a one-element array holding the decoded root certificate, or null when the parameter
	 * is absent.
	 */
	private byte[][] loadRootCertificate() {

		byte[][] rootCerts = null;

		String rootCert = SdkInstance.getInstance().getParameters().getString("com.qualevik.sdk.ados.rootCert", null);
		if (rootCert != null) {
			rootCerts = new byte[1][];
			rootCerts[0] = Base64.decode(rootCert, Base64.DEFAULT);
		}
		return rootCerts;
	}

}
