package com.qualevik.fido.client.sdk.auth;

/**
 * The process that runs an operation's current step.
 */
public interface AuthProcess {
}
