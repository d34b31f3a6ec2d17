/*
 * Encodes a SEQUENCE under DER rules. The content length is the sum of each element's DER encoded
 * length, computed once and cached. After that, encode writes the tag, that length and then each
 * element.
 */
package com.qualevik.fido.client.sdk.util.asn1;

import java.io.IOException;
import java.util.Enumeration;

public class DerSequence extends Asn1Collection {

    /**
     * -1 means not yet computed; once set it is never refreshed, so elements must not change after
     * the first length or encode call.
     */
    private int cachedLength = -1;

    /**
     * create an empty sequence
     */
    public DerSequence() {
    }

    /**
     * create a sequence containing the objects of the vector
     */
    public DerSequence(EncodableVector vector) {
        super(vector);
    }

    private int computeContentLength() throws IOException {
        if (cachedLength < 0) {
            int l = 0;
            for (Enumeration e = getElements(); e.hasMoreElements(); ) {
                l += ((Asn1Encodable) e.nextElement()).toAsn1Primitive().toDerObject().getEncodedLength();
            }
            cachedLength = l;
        }
        return cachedLength;
    }

    void encode(Asn1OutputStream out) throws IOException {
        // Tag and length go straight to out, but elements go through a DER stream so nested values
        // also use DER.
        Asn1OutputStream dOut = out.derOutputStream();
        int contentLen = computeContentLength();

        // 48 = constructed SEQUENCE tag
        out.writeByte(48);
        out.writeLength(contentLen);

        for (Enumeration e = getElements(); e.hasMoreElements(); ) {
            dOut.writeObject((Asn1Encodable) e.nextElement());
        }
    }

    int getEncodedLength() throws IOException {
        int length = computeContentLength();
        // The 1 counts the single tag byte, added to the size of the length field and the content.
        return Asn1Lengths.encodedLengthSize(length) + 1 + length;
    }
}
