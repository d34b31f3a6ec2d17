/*
 * Deregistration or reset outcome: completion, or an integer error code with a message.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafDeregistrationCallback {
    void onUafDeregistrationComplete();

    void onUafDeregistrationFailed(int errorCode, String message);
}
