/*
 * Reports whether a UAF policy check completed or failed with an error code and message.
 */
package com.qualevik.fido.client.ixuaf;

public interface IXUAFCheckPolicyListener {
    void onUafCheckPolicyComplete();

    void onUafCheckPolicyFailed(int errorCode, String message);
}
