package strings;

import app.text.SplitMixRandom;

/**
 * The key whose masks begin 0xe9fc90.. in this package's callers; it is app.text.SplitMixRandom's.
 */
public final class KeySeed {
    public static int seed() {
        return SplitMixRandom.nextInt();
    }
}
