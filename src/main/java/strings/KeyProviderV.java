package strings;

import app.text.RotatingPrng;

/**
 * The key whose masks begin 0x1edc7c.. in this package's callers; it is app.text.RotatingPrng's.
 */
public final class KeyProviderV {
    public static int key() {
        return RotatingPrng.getSeed();
    }

    public static int getKey() {
        return RotatingPrng.getSeed();
    }
}
