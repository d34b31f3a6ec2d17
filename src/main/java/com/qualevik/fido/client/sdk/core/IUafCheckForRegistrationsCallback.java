/*
 * Marker type with no methods; FidoSdk.checkForRegistrations never calls it.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafCheckForRegistrationsCallback {
}
