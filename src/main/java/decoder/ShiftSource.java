package decoder;

import app.text.RotatingPrng;

/**
 * The key whose masks begin 0x1edc7c.. in this package's callers; it is app.text.RotatingPrng's.
 */
public final class ShiftSource {
    public static int value() {
        return RotatingPrng.getSeed();
    }
}
