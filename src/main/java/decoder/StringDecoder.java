/*
 * Static aliases that forward to app.text.StringDecryptor with the arguments unchanged. Each form
 * taking a string and two chars calls decodePair, and each form taking a string and three chars
 * calls decodeDual. The class keeps no state, so every alias of the same arity gives the same
 * result for the same arguments, and callers may use whichever name they hold.
 */
package decoder;

import app.text.StringDecryptor;

/**
 * The name that this package's callers give to app.text.StringDecryptor: the forms with two
 * chars hand on to decodePair, those with three to decodeDual.
 */
public final class StringDecoder {
    /**
     * Overloaded: the decode with a third char goes to decodeDual instead, and the compiler picks
     * by argument count.
     */
    public static String decode(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decode2(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    /**
     * Same name and parameters as the StringDecryptor method it calls.
     */
    public static String decodePair(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeTwo(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeTwoKey(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeWithTwoChars(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    public static String decodeWithTwoKeys(final String s, final char c, final char c2) {
        return StringDecryptor.decodePair(s, c, c2);
    }

    /**
     * Adding a third char switches the target to decodeDual; nothing here checks or combines the
     * chars.
     */
    public static String decode(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decode3(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeThree(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeThreeKey(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeTriple(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeWithThreeChars(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }

    public static String decodeWithThreeKeys(final String s, final char c, final char c2, final char c3) {
        return StringDecryptor.decodeDual(s, c, c2, c3);
    }
}
