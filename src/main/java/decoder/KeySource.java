package decoder;

import app.text.SplitMixRandom;

/**
 * The key whose masks begin 0xe9fc90.. in this package's callers; it is app.text.SplitMixRandom's.
 */
public final class KeySource {
    public static int value() {
        return SplitMixRandom.nextInt();
    }
}
