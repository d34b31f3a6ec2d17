/*
 * Adds server-data handling, failed-attempt notices and user-lock warnings to the registration
 * callbacks.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafRegistrationExCallback extends IUafRegistrationCallback, IServerDataAuthenticate, IAuthenticationListener, IUserLockWarningListener {
}
