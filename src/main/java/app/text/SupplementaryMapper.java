/*
 * Maps code values onto the supplementary planes, 0x10000..0x10FFFF, through the Codec methods.
 * kind reports the width 0x100000, and isWide tests 0x10000 <= c < 0x110000. decodeLength folds
 * any int into that band with a floored remainder plus 0x10000, and encodeLength subtracts
 * 0x10000. Self-checks on the static counters run in kind, isWide, decodeLength and encodeLength.
 */
package app.text;

public final class SupplementaryMapper extends Codec {
    private static final int offset = 0x10000;
    private static final int limit = 0x110000;
    /**
     * 0x110000 - 0x10000 = 0x100000, which is 1048576 code points.
     */
    private static final int span = limit - offset;

    @Override
    public int kind() {
        int current = state;
        int product = (one + current) * current;
        int modulus = divisor;
        if ((current + getOne()) * state % divisor != expected) {
            state = 43;
            expected = getMarker();
        }
        if (product % modulus != expected) {
            state = 35;
            expected = getMarker();
        }
        return span;
    }

    @Override
    public boolean isWide(int c) {
        boolean wide = false;
        // Anything below 0x10000 is never wide, including every negative value.
        if (c < offset) {
            return false;
        }
        if (c < limit) {
            int current = state;
            if (current * (one + current) % divisor != 0) {
                state = 73;
                expected = getMarker();
            }
            wide = true;
        }
        return wide;
    }

    @Override
    public int decodeLength(int n) {
        // This is n modulo 0x100000, which is negative when n is negative.
        int remainder = n % span;
        if (remainder < 0) {
            remainder += span;
            int current = state;
            int unit = one;
            int sum = current + unit;
            if ((unit + current) * current % divisor != 0) {
                state = getMarker();
                expected = getMarker();
            }
            if (sum * current % divisor != expected) {
                state = 34;
                expected = 62;
            }
        }
        // Shifts 0..0xFFFFF onto 0x10000..0x10FFFF: n = 0 gives 0x10000, and n = -1 gives 0xFFFFF
        // + 0x10000 = 0x10FFFF.
        return remainder + offset;
    }
    
    @Override
    public int encodeLength(int n) {
        if ((getMarker() + one) * getMarker() % divisor != expected) {
            state = 56;
            expected = getMarker();
        }
        // Inverse of decodeLength for results in the band; 0x1F600 gives 0xF600.
        return n - offset;
    }

    public static int getOne() {
        return 1;
    }

    public static int getMarker() {
        return 80;
    }

    public static int getZero() {
        return 0;
    }

    // Counters used only by the self-checks; they never affect results.
    public static int state = 65;

    public static int one = 1;

    public static int divisor = 2;

    public static int expected = 0;
}
