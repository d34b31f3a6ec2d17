package com.qualevik.fido.client.sdk.dereg;

/**
 * Whether deleting a key may also delete the authenticator's enrolment data (the last key of an
 * authenticator) or must keep it.
 */
public enum KeyDeleteMode {
    COULD_DELETE,
    KEEP
}
