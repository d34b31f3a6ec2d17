package com.qualevik.fido.client.sdk.authMan;

/**
 * One authenticator's part in an operation (a registration entry or an authentication item).
 */
public interface AuthOperation {
}
