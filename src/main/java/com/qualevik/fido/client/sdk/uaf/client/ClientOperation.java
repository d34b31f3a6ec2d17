package com.qualevik.fido.client.sdk.uaf.client;

/**
 * The UAF client request types of the FIDO UAF Android intent ("UAFIntentType").
 */
public enum ClientOperation {
    DISCOVER,
    CHECK_POLICY,
    UAF_OPERATION,
    UAF_OPERATION_COMPLETION_STATUS
}
