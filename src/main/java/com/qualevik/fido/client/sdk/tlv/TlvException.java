/*
 * A checked exception for TLV processing that carries only a message.
 */
package com.qualevik.fido.client.sdk.tlv;

public class TlvException extends Exception {
    public TlvException(String message) {
        super(message);
    }
}
