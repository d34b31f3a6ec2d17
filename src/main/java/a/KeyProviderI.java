package a;

import app.text.XorShiftPrng;

/**
 * The key whose masks begin 0x3208d1.. in this package's callers; it is app.text.XorShiftPrng's.
 */
public final class KeyProviderI {
    public static int getKey() {
        return XorShiftPrng.getSeed();
    }
}
