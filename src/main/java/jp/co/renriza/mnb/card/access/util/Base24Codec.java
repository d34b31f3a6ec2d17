package jp.co.renriza.mnb.card.access.util;

/**
 * Holds the place of the codec that turns the hidden APDU byte strings of this package into bytes.
 * The project hides those strings from a reader, and this build writes no decoder for them: the
 * commands built from them are not available, and using one fails plainly.
 */
public final class Base24Codec {
    private Base24Codec() {
    }

    public static byte[] encodeToBytes(String... encoded) {
        throw new UnsupportedOperationException("hidden APDU strings are not decoded in this build");
    }
}
