/*
 * Signs the registration data of a batch of entries and attaches the resulting assertions. For
 * each entry it refreshes the authenticator's extensions, records the key store type and builds
 * the data to sign. It then asks the SDK authenticator to sign, and the callback either sets the
 * assertion or clears it and records the error. A second pass throws UafProcessingException if any
 * entry is left without an assertion.
 */
package com.qualevik.fido.client.sdk.reg;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.ErrorDetails;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.device.IXASignCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KeyStoreSigner implements AuthenticatorBinder<AuthenticatorRequest> {

    /**
     * Passed to buildSignedData; AuthenticatorRegistrationTask supplies the session ID.
     */
    private String keyStoreName;

    KeyStoreSigner(@NonNull String keyStoreName) {
        this.keyStoreName = keyStoreName;
    }

    @Override
    public void bind(Collection<RegistrationEntry<AuthenticatorRequest>> list) throws Exception {

        final List<Integer> errorCodes = new ArrayList<>();
        final List<String> errorMessages = new ArrayList<>();

        // The check after this loop reads entry.assertion as soon as the loop ends, so it counts
        // on sign calling back before it returns.
        for (final RegistrationEntry<AuthenticatorRequest> entry: list) {
            final AuthenticatorRequest request = entry.handle.getRecord();

            Extensions.getHandler().updateExtensions(request.getAuthenticator().getAaid(),
                   UafMessageUtils.uafEncodeKeyId(entry.keyId),
                    request.getSdkAuthenticator().getExtensions());

            // Recorded on the entry because deregistration and key storage need the same key store
            // type later.
            entry.keyStoreType = request.getSdkAuthenticator().getExtensions().getString("keyStoreType");

            // Build the data to be signed
            final byte [] computedChallenge = RegistrationAssertionBuilder.buildSignedData(request, keyStoreName,
                    new String(entry.keyId), entry.keyStoreType);

            request.getSdkAuthenticator().sign(new String(entry.keyId), entry.keyStoreType, computedChallenge,
                    new IXASignCallback() {
                        @Override
                        public void onAuthenticationComplete(byte[] sig) {

                            Extension[] exts = Extensions.getHandler()
                                    .getResponseExtensions(request.getAuthenticator().getAaid());
                            entry.assertion = RegistrationAssertionBuilder.buildAssertion(computedChallenge, sig, null,
                                    exts);
                        }

                        @Override
                        public void onAuthenticationFailed(int i, CharSequence charSequence) {

                            entry.assertion = null;
                            errorCodes.add(i);
                            errorMessages.add(charSequence.toString());
                        }
                    });
        }

        // If all signed then we are all good
        for (final RegistrationEntry<AuthenticatorRequest> entry: list) {
            if (entry.assertion == null) {
                // Process errors if any were returned
                if (errorCodes.size() > 0) {
                    final int code = errorCodes.get(0);
                    final String message = errorMessages.get(0);

                    final ErrorDetails errorDetails = new ErrorDetails(code, message);

                    final int errorCode = errorDetails.getErrorCode();
                    final String errorString = errorDetails.getErrorMessage();

                    throw new UafProcessingException(new Error(errorCode, errorString));

                } else {
                    // No error code returned but signing failed so return Error.VERIFICATION_FAILED
                    throw new UafProcessingException(new Error(
                            Error.VERIFICATION_FAILED.getCode(),
                            Error.VERIFICATION_FAILED.getMessage()));
                }
            }
        }
    }
}
