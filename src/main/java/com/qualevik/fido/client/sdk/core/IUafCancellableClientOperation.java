/*
 * An operation handle that can also be told to cancel its authentication UI.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafCancellableClientOperation extends IUafClientOperation {
    void cancelAuthenticationUI();
}
