package com.qualevik.fido.client.sdk.core;

/**
 * An operation the SDK has started; cancellable ones implement {@link IUafCancellableClientOperation}.
 */
public interface IUafClientOperation {
}
