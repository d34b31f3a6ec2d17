package com.qualevik.fido.client.sdk.auth;

import java.util.List;

/**
 * Binds an authenticator's response to the authentication items it answers.
 */
public interface AuthenticatorResponseParser {
    void execute(List items) throws Exception;
}
