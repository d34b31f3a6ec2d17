/*
 * Groups account choice, authenticator choice, transaction display and the final authentication
 * outcome.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafAuthenticationCallback extends IChooseAccount, IChooseAuthenticator, IExternalUafAuthenticationCallback, IDisplayTransaction {
}
