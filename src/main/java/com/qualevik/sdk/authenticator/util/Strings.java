/*
 * Turns a char array into UTF-8 bytes without building a String, then zeroes the encoder's
 * intermediate buffer.
 */
package com.qualevik.sdk.authenticator.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Character helpers that keep secrets out of immutable Strings.
 */
public class Strings {

    public static byte[] encodeUtf8(char[] chars) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        // The backing array can be longer than the encoded content, so only position to limit is
        // copied.
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }
}
