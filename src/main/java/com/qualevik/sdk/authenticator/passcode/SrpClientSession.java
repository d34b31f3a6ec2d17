package com.qualevik.sdk.authenticator.passcode;

import com.nimbusds.srp6.SRP6ClientSession;

import java.nio.charset.StandardCharsets;

/**
 * The SRP-6a client session, started with the passcode as UTF-8 bytes.
 */
class SrpClientSession extends SRP6ClientSession {

    public void step1(String identity, byte[] password) {
        step1(identity, new String(password, StandardCharsets.UTF_8));
    }
}
