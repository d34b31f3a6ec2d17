/*
 * Codec counterpart of LowRangeMapper for the two-byte band 0x80..0x7FF, keeping 0 as its own
 * value. isWide accepts 0 and 128..2047. decodeLength folds any int onto 128..2047 using a
 * remainder modulo 1921 plus 127, with 0 for multiples. encodeLength subtracts 127 except for 0,
 * and kind reports 1921.
 */
package app.text;

public final class TwoByteMapper extends Codec {
    private static final int offset = 0x007f;
    private static final int limit = 0x0800;
    private static final int modulus = limit - offset;

    @Override
    public int kind() {
        int current = state;
        if ((one + current) * current % divisor != getZero()) {
            state = 40;
            one = 33;
        }
        return modulus;
    }

    @Override
    public boolean isWide(int c) {
        boolean wide = false;
        if (c >= 0) {
            // For c = 0 this branch is skipped, and the limit test below then makes 0 wide.
            if (c > 0) {
                int current = state;
                if ((one + current) * current % divisor != getZero()) {
                    state = getMarker();
                    expected = 1;
                }
                // Values 1..127 are not wide, and wide is still false at this point.
                if (c < 0x0080) {
                    current = state;
                    if (current * (one + current) % divisor != 0) {
                        state = getMarker();
                        expected = getMarker();
                    }
                    return wide;
                }
            }
            if (c < limit) {
                wide = true;
            }
        }
        return wide;
    }

    @Override
    public int decodeLength(int n) {
        int remainder = n % modulus;
        // Checked before the sign adjustment, so every multiple of 1921, whether positive,
        // negative or 0, gives 0.
        if (remainder == 0) {
            return 0;
        } else {
            if (remainder < 0) {
                remainder += modulus;
            }

            // 1..1920 become 128..2047: decodeLength(1) is 128, and decodeLength(-1) is 1920 + 127
            // = 2047.
            remainder += offset;
            return remainder;
        }
    }

    @Override
    public int encodeLength(int n) {
        // 0 maps to itself, matching decodeLength.
        if (n == 0) {
            return 0;
        }
        int marker = getMarker();
        // 97*98 is even, so this remainder is 0 and one stays 1.
        if (marker * (one + marker) % divisor != 0) {
            state = getMarker();
            if ((getMarker() + one) * getMarker() % divisor != expected) {
                state = getMarker();
                expected = getMarker();
            }
            one = 6;
        }
        // 2047 gives 1920 and 128 gives 1.
        n -= offset;
        return n;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getMarker() {
        return 97;
    }

    public static int getDivisor() {
        return 2;
    }

    // Counters used only by the self-checks; they never affect results.
    public static int state = 24;

    public static int one = 1;

    public static int divisor = 2;

    public static int expected = 0;
}
