/*
 * A single argument-free callback for a user lock warning.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUserLockWarningListener {
    void onUserLockWarning();
}
