package com.qualevik.fido.client.sdk.tlv;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Specialized stream for dealing with TLV values.
 */
public class TlvInputStream extends DataInputStream {
	
	/**
	 * Instantiates a new tlv input stream.
	 *
	 * @param input the byte content
	 */
	public TlvInputStream(byte[] input) {
        // A byte-array source makes available() the exact remaining count, so a readFully within
        // it cannot hit end of stream.
        super(new ByteArrayInputStream(input));
    }

    /**
     * Read remaining bytes.
     * 
     * @return the remaining bytes in a byte array.
     */
    public byte[] readRemaining() {
        try {
            // At end of stream this returns an empty array.
            byte[] remaining = new byte[available()];
            readFully(remaining);
            return remaining;
        } catch (IOException ioe) {
            // This is unreachable for a byte-array source.
            throw new AssertionError();
        }
    }

    /**
     * Read bytes.
     * 
     * @param numBytes  the number of bytes to read.
     * 
     * @return the bytes from the stream in a byte array.
     */
    public byte[] readBytes(int numBytes) {
        int remaining;
        try {
            remaining = available();
        } catch (IOException ioe) {
            throw new AssertionError();
        }
        // A negative length or one past the end is rejected before anything is allocated. For
        // example, length 10 with 4 bytes left fails here.
        if (numBytes < 0 || numBytes > remaining) {
            throw new IllegalArgumentException("Invalid TLV length: " + numBytes + ", remaining: " + remaining);
        }
        byte[] result = new byte[numBytes];
        try {
            readFully(result);
        } catch (IOException ioe) {
            throw new AssertionError();
        }
        return result;
    }

}
