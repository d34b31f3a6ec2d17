/*
 * DL counterpart of the DER sequence. It caches the summed DL lengths of its elements and writes
 * the elements through a DL stream.
 */
package com.qualevik.fido.client.sdk.util.asn1;

import java.io.IOException;
import java.util.Enumeration;

public class DlSequence extends Asn1Collection {

    /**
     * -1 marks the length as uncomputed; after the first computation it stays fixed.
     */
    private int cachedLength = -1;

    private int computeContentLength() throws IOException {
        if (cachedLength < 0) {
            int l = 0;
            for (Enumeration e = getElements(); e.hasMoreElements();) {
                l += ((Asn1Encodable) e.nextElement()).toAsn1Primitive().toDlObject().getEncodedLength();
            }
            cachedLength = l;
        }
        return cachedLength;
    }

    void encode(Asn1OutputStream out) throws IOException {
        // Nested elements are encoded under DL rules, while the outer tag and length are written
        // to out.
        Asn1OutputStream dlOut = out.dlOutputStream();
        int contentLen = computeContentLength();

        // 48 = constructed SEQUENCE tag
        out.writeByte(48);
        out.writeLength(contentLen);

        for (Enumeration e = getElements(); e.hasMoreElements();) {
            dlOut.writeObject((Asn1Encodable) e.nextElement());
        }
    }

    int getEncodedLength() throws IOException {
        int length = computeContentLength();
        return Asn1Lengths.encodedLengthSize(length) + 1 + length;
    }
}
