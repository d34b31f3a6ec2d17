/*
 * Holds the sequence number and nonce for one encryption and checks that both fit the one-byte
 * fields of an encoded message.
 */
package com.qualevik.sdk.crypto.ados;

import androidx.annotation.NonNull;

public class BasicEncryptionParams implements EncryptionParams {
    private byte nonce[];
    private int sequence;

    /**
     * Leaves sequence at 0 and nonce null, with no range checks.
     */
    public BasicEncryptionParams() {

    }

    public BasicEncryptionParams(int sequence, @NonNull byte[] nonce) {
        if (sequence < 0 || sequence > 255)
            throw new IllegalArgumentException("Illegal sequence value. Valid range: 0-255. Supplied value: " + sequence);

        // A nonce of 7 or 256 bytes is rejected, since 255 is the largest length one byte can
        // record.
        if (nonce.length < 8 || nonce.length > 255)
            throw new IllegalArgumentException("Illegal nonce length. Valid range: 8-255. Length of supplied nonce: " + nonce.length);

        this.sequence = sequence;
        this.nonce = nonce;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public int getSequence() {
        return sequence;
    }

}
