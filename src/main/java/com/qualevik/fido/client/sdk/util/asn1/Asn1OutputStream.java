/*
 * Writes ASN.1 tag, length and content bytes to a wrapped OutputStream. writeObject turns an
 * encodable into its primitive and lets that primitive encode itself back through this stream. The
 * DER and DL variants wrap the same underlying stream, so nested content can switch rules without
 * a separate buffer.
 */
package com.qualevik.fido.client.sdk.util.asn1;

import java.io.IOException;
import java.io.OutputStream;

public class Asn1OutputStream {

    private OutputStream out;

    public Asn1OutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * create a stream writing DER encodings to the same output.
     */
    Asn1OutputStream derOutputStream() {
        return new DerOutputStream(out);
    }

    /**
     * create a stream writing DL encodings to the same output.
     */
    Asn1OutputStream dlOutputStream() {
        return new DlOutputStream(out);
    }

    void writeByte(int b)
            throws IOException {
        out.write(b);
    }

    void writeLength(int i)
            throws IOException {
        // Lengths up to 127 fit in one byte; larger ones use 0x80 plus a count byte, then the
        // big-endian bytes, so 300 becomes 0x82 0x01 0x2C.
        if (i > 127) {
            int size = 1;
            int val = i;

            while ((val >>>= 8) != 0) {
                size++;
            }

            writeByte((byte) (size | 0x80));

            for (int j = (size - 1) * 8; j >= 0; j -= 8) {
                writeByte((byte) (i >> j));
            }
        } else {
            writeByte((byte) i);
        }
    }

    void writeEncoded(int tag, byte[] bytes)
            throws IOException {
        writeByte(tag);
        writeLength(bytes.length);
        writeBytes(bytes);
    }

    public void writeObject(Asn1Encodable obj)
            throws IOException {
        // A null element is rejected with an IOException instead of being skipped.
        if (obj != null) {
            obj.toAsn1Primitive().encode(this);
        } else {
            throw new IOException("null object detected");
        }
    }

    void writeBytes(byte[] bytes)
            throws IOException {
        out.write(bytes);
    }
}
