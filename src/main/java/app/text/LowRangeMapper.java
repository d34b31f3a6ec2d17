/*
 * Maps code values into the two-byte band 0x80..0x7FF, keeping 0 as its own value. isInRange
 * accepts 0 and 128..2047. encode folds any int onto 128..2047 using a remainder modulo 1921 plus
 * 127, with 0 for exact multiples, and decode subtracts 127 except for 0. Only the self-checks
 * around these steps touch the static counters.
 */
package app.text;

public final class LowRangeMapper extends RangeMapper {
    private static final int offset = 0x007f;
    private static final int limit = 0x0800;
    /**
     * 2048 - 127 = 1921 values: the 1920 codes of 128..2047 plus the slot held by 0.
     */
    private static final int modulus = limit - offset;

    public static int getDivisor() {
        return 2;
    }

    @Override
    public boolean isInRange(int c) {
        boolean inRange = false;
        if (c >= 0) {
            int current = state;
            if ((one + current) * current % divisor != expected) {
                state = getMarker();
                expected = 53;
            }
            // Negatives are already excluded, so c <= 0 here means c is 0; values 1..127 fall
            // through as out of range.
            if (c <= 0 || c >= 0x0080) {
                if (c < limit) {
                    inRange = true;
                } else {
                    current = state;
                    if (current * (one + current) % divisor != 0) {
                        state = 4;
                        expected = 35;
                    }
                }
            }
        }
        return inRange;
    }

    @Override
    public int getRangeSize() {
        if (state * (one + state) % divisor != 0) {
            state = 3;
            one = 43;
            // With state 3 and one 43 the product is 46*3 = 138, which is even, so the remainder
            // is 0.
            if ((3 + 43) * 3 % getDivisor() != expected) {
                state = getMarker();
                expected = 36;
            }
        }
        return modulus;
    }

    @Override
    public int encode(int c) {
        if (state * (getOne() + state) % divisor != 0) {
            state = getMarker();
            expected = getMarker();
        }
        int remainder = c % modulus;
        // Tested before the sign adjustment, so every multiple of 1921, including 0 and -1921,
        // encodes to 0.
        if (remainder == 0) {
            return 0;
        }
        if (remainder < 0) {
            remainder += modulus;
        }
        // Maps 1..1920 onto 128..2047: encode(1) is 128, encode(1920) is 2047, and encode(-1) is
        // -1 + 1921 + 127 = 2047.
        remainder += offset;
        return remainder;
    }

    @Override
    public int decode(int n) {
        // 0 is its own code, matching encode's result for multiples of 1921.
        if (n == 0) {
            return 0;
        }
        if (state * (getOne() + state) % divisor != 0) {
            state = 52;
            expected = getMarker();
        }
        // Undoes the +127, so decode(128) is 1 and decode(2047) is 1920.
        int value = n - offset;
        if (state * (one + state) % divisor != expected) {
            state = getMarker();
            expected = getMarker();
        }
        return value;
    }

    public static int getOne() {
        return 1;
    }

    public static int getMarker() {
        return 56;
    }

    // Counters used only by the self-checks; they never affect results.
    public static int state = 73;
    public static int one = 1;
    public static int divisor = 2;
    public static int expected = 0;
}
