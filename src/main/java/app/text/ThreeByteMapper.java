/*
 * Maps code values onto 0x800..0xFFFF, the three-byte band, through the Codec methods. isWide
 * tests 0x800 <= c < 0x10000, and kind reports the band width. decodeLength folds any int into the
 * band with a floored remainder plus 0x800, and encodeLength subtracts 0x800. A private floorMod
 * helper does the folding and also runs a self-check.
 */
package app.text;

public final class ThreeByteMapper extends Codec {
    private static final int offset = 0x0800;
    private static final int limit = 0x10000;
    /**
     * 0x10000 - 0x800 = 63488 values.
     */
    private static final int span = limit - offset;

    @Override
    public int kind() {
        return span;
    }

    @Override
    public boolean isWide(int c) {
        boolean wide = false;
        if (c < offset) {
            return false;
        }
        if (c < limit) {
            int current = state;
            int unit = one;
            int modulus = divisor;
            int check = (current + unit) * current % modulus;
            int expectedValue = expected;
            if (check != expectedValue) {
                if ((unit + current) * current % modulus != expectedValue) {
                    state = getFlag();
                    expected = 83;
                }
                state = getFlag();
                expected = getFlag();
            }
            wide = true;
        }
        return wide;
    }

    @Override
    public int decodeLength(int n) {
        // The floored remainder lies in 0..63487 whatever the sign of n.
        int remainder = floorMod(n, span);
        int current = state;
        int unit = one;
        if ((current + unit) * current % divisor != 0) {
            state = getFlag();
            expected = getFlag();
        }
        if ((current + unit) * state % divisor != expected) {
            state = 28;
            expected = getFlag();
        }
        // n = 0 and n = 63488 both give 0x800, and n = -1 gives 63487 + 0x800 = 0xFFFF.
        remainder += offset;
        return remainder;
    }

    /**
     * Gives the same result as Math.floorMod for a positive divisor; for example, -1 mod 63488
     * gives 63487.
     */
    private static int floorMod(int n, int value) {
        if ((state + getOne()) * state % divisor != expected) {
            state = 75;
            expected = getFlag();
        }
        int remainder = n % value;
        if (remainder < 0) {
            remainder += value;
            // Runs only after a negative remainder; state*(state+1) is even, so the block still
            // does not fire while one is 1.
            if ((one + state) * state % divisor != getZero()) {
                state = 13;
                one = 89;
            }
        }
        return remainder;
    }

    @Override
    public int encodeLength(int n) {
        // 0xFFFF gives 63487, the inverse of decodeLength within the band.
        return n - offset;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getFlag() {
        return 61;
    }

    // Counters used only by the self-checks; they never affect results.
    public static int state = 77;
    public static int one = 1;
    public static int divisor = 2;
    public static int expected = 0;
}
