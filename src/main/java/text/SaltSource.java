package text;

import app.text.XorShiftPrng;

/**
 * The key whose masks begin 0x3208d1.. in this package's callers; it is app.text.XorShiftPrng's.
 */
public final class SaltSource {
    public static int salt() {
        return XorShiftPrng.getSeed();
    }
}
