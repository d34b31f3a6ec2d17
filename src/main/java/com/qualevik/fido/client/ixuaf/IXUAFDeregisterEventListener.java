/*
 * Reports how a deregistration ended: completion, or failure with an error code and message.
 */
package com.qualevik.fido.client.ixuaf;

public interface IXUAFDeregisterEventListener {
    void onDeregistrationComplete();

    void onDeregistrationFailed(int errorCode, String message);
}
