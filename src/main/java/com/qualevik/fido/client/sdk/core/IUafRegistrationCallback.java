/*
 * Registration callbacks: authenticator choice plus the final registration response or Error.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafRegistrationCallback extends IExternalUafRegistrationCallback, IChooseAuthenticator {
}
