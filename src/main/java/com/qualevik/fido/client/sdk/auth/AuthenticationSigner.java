/*
 * Produces assertions for operation items. For each item, extensions are prepared, signed data is
 * built from the stored username, key ID and optional transaction, and the item's SDK
 * authenticator signs it. A successful sign callback stores the assertion on the item, while a
 * failing one records its code and message. After the loop, an item without an assertion raises
 * UafProcessingException with the first recorded failure, or VERIFICATION_FAILED if none was
 * recorded.
 */
package com.qualevik.fido.client.sdk.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.ErrorDetails;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.device.IXASignCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AuthenticationSigner implements AuthOperationTask<AuthenticatorRequest> {
    private String username;
    /**
     * Used as given for signing and for the signed data; UAF-encoded only for prepareExtensions.
     */
    private String keyId;
    private String challenge;
    private Transaction transaction;

    AuthenticationSigner(@NonNull String username,
                         @NonNull String keyId,
                         @NonNull String challenge) {
        // No transaction is included in the signed data.
        this(username, keyId, challenge, null);
    }

    AuthenticationSigner(@NonNull String username,
                         @NonNull String keyId,
                         @NonNull String challenge,
                         @Nullable Transaction transaction) {
        this.username = username;
        this.keyId = keyId;
        this.challenge = challenge;
        this.transaction = transaction;
    }

    /**
     * @throws com.qualevik.fido.client.sdk.exception.UafProcessingException
     */
    @Override
    public void process(Collection<AuthOperationItem<AuthenticatorRequest>> items)
            throws Exception {
        // Failures are collected across all items, but only the first one is ever reported.
        final List<Integer> failureCodes = new ArrayList<>();
        final List<String> failureMessages = new ArrayList<>();


        for (final AuthOperationItem item : items) {
            final AuthenticatorRequest request = (AuthenticatorRequest)item.handle.getRecord();
            Extensions.getHandler().prepareExtensions(request.getAuthenticator().getAaid(),
                    UafMessageUtils.uafEncodeKeyId(keyId),
                    request.getSdkAuthenticator().getExtensions());

            final byte[] signature = AuthenticatorAssertionBuilder.buildSignedData(request,
                                                                                    username,
                                                                                    keyId,
                                                                                    transaction);
            request.getSdkAuthenticator().sign(keyId, challenge, signature, new IXASignCallback() {
                @Override
                public void onAuthenticationComplete(byte[] bytes) {
                    Extension[] extensions = Extensions.getHandler().getResponseExtensions(request.getAuthenticator().getAaid());
                    // Response extensions are fetched after signing, once prepareExtensions has
                    // run for this AAID.
                    item.assertion = AuthenticatorAssertionBuilder.buildAssertion(signature, bytes, extensions);
                }

                @Override
                public void onAuthenticationFailed(int code, CharSequence message) {
                    item.assertion = null;
                    failureCodes.add(code);
                    failureMessages.add(message.toString());
                }
            });
        }

        // Reads the assertions the callbacks stored, so the outcome depends on those callbacks
        // having run by the time sign returns.
        for (AuthOperationItem item : items) {
            if (item.assertion == null) {
                if (failureCodes.size()>0) {
                    int code = failureCodes.get(0);
                    String message = failureMessages.get(0);
                    // The code and message are normalised through ErrorDetails before the
                    // exception is built.
                    ErrorDetails errorDetails = new ErrorDetails(code, message);
                    code = errorDetails.getErrorCode();
                    message = errorDetails.getErrorMessage();
                    throw new UafProcessingException(new Error(code, message));
                } else {
                    throw new UafProcessingException(new Error(
                            Error.VERIFICATION_FAILED.getCode(),
                            Error.VERIFICATION_FAILED.getMessage()));
                }
            }
        }
    }
}
