package com.qualevik.sdk.device;

/**
 * The status codes an IXA factor reports to its IXAAuthenticationHandler: 1003 no private key,
 * 1004 no challenge, 1005 no keys, 1006 signing failed, 1007 keys invalidated, 1008 user not
 * authenticated.
 */
public interface IXAErrorCodes {
}
