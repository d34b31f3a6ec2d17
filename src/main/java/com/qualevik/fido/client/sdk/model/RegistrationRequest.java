/*
 * Server registration request: the challenge and policy are inherited, plus the username to
 * register.
 */
package com.qualevik.fido.client.sdk.model;

public class RegistrationRequest extends UafRequestWithPolicy {
    public String username;
}
