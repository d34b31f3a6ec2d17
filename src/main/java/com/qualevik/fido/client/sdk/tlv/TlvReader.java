/*
 * Static helpers convert between ints and the two-byte and four-byte forms that
 * RegistrationAssertionBuilder writes for tags, lengths and counters.
 */
package com.qualevik.fido.client.sdk.tlv;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * UAF TLV integers are little-endian: tags and lengths are UINT16, counters UINT32.
 */
public class TlvReader {

    /**
     * Reads the low byte first, so the bytes 0x01, 0x3E give 0x3E01; a stream that ends early
     * throws EOFException.
     */
    public static int readUnsigned(DataInputStream in) throws IOException {
        int low = in.readUnsignedByte();
        int high = in.readUnsignedByte();
        return (high << 8) | low;
    }

    /**
     * Keeps only the low 16 bits, so 0x13E01 encodes the same as 0x3E01.
     */
    public static byte[] encodeUint16(int value) {
        return new byte[] { (byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF) };
    }

    public static byte[] encodeUint32(int value) {
        return new byte[] { (byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF), (byte) ((value >> 24) & 0xFF) };
    }
}
