package text;

import app.text.StatePrng;

/**
 * The key whose masks begin 0xf9db2b.. in this package's callers; it is app.text.StatePrng's.
 */
public final class KeyBase {
    public static int value() {
        return StatePrng.getSeed();
    }
}
