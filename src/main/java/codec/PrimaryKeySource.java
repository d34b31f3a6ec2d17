package codec;

import app.text.RotatingPrng;

/**
 * The key whose masks begin 0x1edc7c.. in this package's callers; it is app.text.RotatingPrng's.
 */
public final class PrimaryKeySource {
    public static int key() {
        return RotatingPrng.getSeed();
    }
}
