package com.qualevik.fido.client.sdk.util.asn1;

/**
 * Sizes of ASN.1 length fields.
 */
class Asn1Lengths {

    /**
     * Bytes that the length field of a given content length takes: one for lengths up to 127,
     * else one plus the bytes of the length.
     */
    static int encodedLengthSize(int length) {
        if (length <= 127) {
            return 1;
        }
        int size = 1;
        int val = length;
        while ((val >>>= 8) != 0) {
            size++;
        }
        return size + 1;
    }
}
