/*
 * Policy-check outcome: completion, or an integer error code with a message.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafCheckPolicyCallback {
    void onUafCheckPolicyComplete();

    void onUafCheckPolicyFailed(int errorCode, String message);
}
