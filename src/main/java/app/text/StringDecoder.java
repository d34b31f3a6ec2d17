/*
 * Gives StringDecryptor's two decoders many entry names. Every method with two chars returns
 * decodePair(s, c, c2), and every method with three chars returns decodeDual(s, c, c2, c3), with
 * the arguments passed on in the same order. No method keeps state or checks anything itself, so
 * each result, including what happens on a null or empty s, is whatever StringDecryptor returns.
 * Which name a caller picks never changes the output; only the number of chars chooses the
 * decoder.
 */
package app.text;

/**
 * The name that this package's callers give to app.text.StringDecryptor: the forms with two
 * chars hand on to decodePair, those with three to decodeDual.
 */
public final class StringDecoder {
    /**
     * The two decode overloads differ only in arity: a call with two chars resolves here to
     * decodePair, while a call with three resolves to the overload further down, which uses
     * decodeDual.
     */
    public static String decode(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodePair(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeShort(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeSingle(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeTwoKeys(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeWithPair(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeWithTwoKeys(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    /**
     * Renaming or removing any of these breaks code compiled against that name, even though every
     * name shares one of two bodies.
     */
    public static String decode(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeDouble(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeExtended(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeThreeKeys(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeTriple(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeWithExtraKey(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeWithThreeKeys(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeWithTriple(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }
}
