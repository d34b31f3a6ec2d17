/*
 * Converts between a message's raw bytes and its nonce, sequence and content, with getEncoded
 * writing the layout that the byte-array constructor reads.
 */
package com.qualevik.sdk.crypto.ados;

import androidx.annotation.NonNull;

public class SecureMessageData implements EncodedData {
    private BasicEncryptionParams encryptionParams;
    private byte content[];

    public SecureMessageData(@NonNull byte[] encoded) {
        // Layout: nonce length, nonce, sequence, content
        if (encoded.length < 1)
            throw new IllegalArgumentException("Encoded message is empty.");

        // Masking reads the length byte as unsigned, so 0xC8 gives 200 rather than -56.
        int sz = encoded[0] & 0xff;
        // The two extra bytes are the length byte and the sequence byte, so an 8-byte nonce needs
        // at least 10 bytes, and exactly 10 leaves empty content.
        if (encoded.length < sz + 2)
            throw new IllegalArgumentException("Encoded message is too short. Length: " + encoded.length + ", nonce length: " + sz);
        byte nonce[] = new byte[sz];
        System.arraycopy(encoded, 1, nonce, 0, sz);
        int sequence = encoded[sz+1] & 0xff;

        content = new byte[encoded.length - (sz+2)];
        System.arraycopy(encoded, sz+2, content, 0, content.length);

        // A nonce shorter than 8 bytes passes the check above but is rejected here.
        encryptionParams = new BasicEncryptionParams(sequence, nonce);
    }

    public SecureMessageData(@NonNull byte[] content, @NonNull BasicEncryptionParams encryptionParams) {
        this.content = content;
        this.encryptionParams = encryptionParams;
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public byte[] getEncoded() {
        // An 8-byte nonce and 5 content bytes give 15 bytes, with the sequence at index 9 and the
        // content from index 10.
        byte[] b = new byte[1 + encryptionParams.getNonce().length + 1 + content.length];

        b[0] = (byte)encryptionParams.getNonce().length;
        int sz = b[0] & 0xff;
        System.arraycopy(encryptionParams.getNonce(), 0, b, 1, sz);
        b[sz+1] = (byte)(encryptionParams.getSequence() & 0xff);
        System.arraycopy(content, 0, b, sz+2, content.length);

        return b;
    }

    public BasicEncryptionParams getEncryptionParams() {
        return encryptionParams;
    }
}
