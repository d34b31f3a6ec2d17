package com.qualevik.fido.client.sdk.otp;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.exts.AppConfig;
import com.qualevik.fido.client.sdk.exts.ExtensionHandler;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.exts.SdkProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

import com.google.gson.Gson;

/**
 * This class implements an {@link ExtensionHandler} which is responsible
 * for validating the OOTP policy extension returned during an operation request and
 * storing it for use by the OOTP generation.
 */
public class OotpPolicyExtension implements ExtensionHandler {

	private AppConfig preferences = Extensions.getHandler();

    @Override
    public Bundle handle(AuthOperationState authOperationState) {
		// The placeholder lets the error message show something if reading the preference itself
		// throws.
		String policy = "undefined";
		try {

			policy = preferences.getString("com.qualevik.sdk.ootpPolicy", null);

			// An absent setting leaves any previously stored policy untouched.
			if (policy != null) {
				//Just validate the policy
				Gson parser = new Gson();
				// Parsing throws on malformed JSON, so an invalid policy is never stored and
				// surfaces as SdkProcessingException.
				MatchCriteria[][] policyCriteria = parser.fromJson(policy, MatchCriteria[][].class);
				OotpPolicyStorage.storePolicy(policy);
			}

		} catch (Exception e) {
			String msg = "Failed to store OOTP policy: " + e.getMessage() + ". Policy: " + policy;
			SdkLog.error(msg);
			SdkLog.error(SdkLog.getStackTrace(e));
			throw new SdkProcessingException(msg, e);
		}
		// No bundle is contributed; storing the policy is the only effect.
		return null;
    }
}
