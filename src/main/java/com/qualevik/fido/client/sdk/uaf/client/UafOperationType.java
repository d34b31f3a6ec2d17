package com.qualevik.fido.client.sdk.uaf.client;

/**
 * The operations sent to an external FIDO UAF client.
 */
public enum UafOperationType {
    Discover,
    Registration,
    Authentication,
    Deregistration
}
