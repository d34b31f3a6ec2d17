package protection;

import app.text.StringDecryptor;

/**
 * The name that this package's callers give to app.text.StringDecryptor: the forms with two
 * chars hand on to decodePair, those with three to decodeDual.
 */
public final class StringDecoder {
    public static String decode(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeExtended(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }
}
