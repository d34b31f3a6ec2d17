package com.qualevik.fido.client.sdk.auth.tx;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Chooses which of a request's transaction contents to show.
 */
public interface TransactionSelector {
    Transaction choose(AuthenticationRequest authenticationRequest) throws UafProcessingException;
}
