/*
 * Decodes base64url text into bytes written to a stream, six bits per character, after trailing
 * padding is stripped.
 */
package com.qualevik.fido.client.sdk.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A strict base64url decoder: any character outside the URL-safe alphabet (padding aside), or a
 * length that no encoding yields, is an error.
 */
public class UrlSafeBase64Codec {

    public void decode(String text, OutputStream out) throws IOException {
        String s = text;
        while (s.endsWith("=")) {
            s = s.substring(0, s.length() - 1);
        }
        // A single leftover character carries only six bits, which is less than a byte, so no
        // encoding can end that way.
        if (s.length() % 4 == 1) {
            throw new IOException("Invalid base64url length: " + text.length());
        }
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < s.length(); i++) {
            int v = value(s.charAt(i));
            if (v < 0) {
                throw new IOException("Invalid base64url character at " + i);
            }
            // Example "QQ": the first character gives 16; the second makes (16<<6)|16 = 1040 with
            // 12 bits. One byte, (1040>>4)&0xFF = 65, is written, and the four remaining bits are
            // dropped at the end.
            buffer = (buffer << 6) | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xFF);
            }
        }
    }

    private static int value(char c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '-') return 62;
        if (c == '_') return 63;
        return -1;
    }
}
