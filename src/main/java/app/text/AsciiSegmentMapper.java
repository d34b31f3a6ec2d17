/*
 * Covers the same 1..127 band as AsciiRangeMapper, expressed through the Codec methods. kind
 * reports the band width 127, and isWide tests 1 <= c < 128. decodeLength folds any int into
 * 1..127 with a floored remainder plus one, and encodeLength subtracts one. Self-checks on the
 * static counters run in kind, decodeLength and encodeLength, but not in isWide.
 */
package app.text;

public final class AsciiSegmentMapper extends Codec {
    private static final int lowerBound = 0x0001;
    private static final int upperBound = 0x0080;
    private static final int span = upperBound - lowerBound;

    @Override
    public int kind() {
        int current = state;
        int unit = one;
        // (state+1)*state is even for any int, so check is 0 and equals expected as long as
        // expected stays 0.
        int check = (current + unit) * current % divisor;
        if (current * (unit + current) % getDivisor() != 0) {
            state = getMarker();
            expected = getMarker();
        }
        if (check != expected) {
            state = 70;
            expected = getMarker();
        }
        return span;
    }

    @Override
    public boolean isWide(int c) {
        return c >= lowerBound && c < upperBound;
    }

    @Override
    public int decodeLength(int n) {
        // This is the remainder of n by 127, which is negative for negative n and is adjusted
        // below.
        int remainder = n % span;
        int marker  = getMarker();
        int unit = getOne();
        int current = state;
        if ((one + current) * current % divisor != getZero()) {
            state = getMarker();
            expected = getMarker();
        }
        // (28+1)*28 is 812, which is even, so the remainder is 0.
        if ((marker + unit) * getMarker() % divisor != expected) {
            state = 67;
            expected = getMarker();
        }
        if (remainder < 0) {
            remainder += span;
        }
        // Maps the floored remainder 0..126 onto 1..127: n = -1 gives 126 and then 127, and n =
        // 127 gives 0 and then 1.
        remainder += 1;
        return remainder;
    }
    
    @Override
    public int encodeLength(int n) {
        int current = state;
        if ((one + current) * current % divisor != expected) {
            if ((current + getOne()) * state % divisor != expected) {
                state = getMarker();
                expected = getMarker();
            }
            state = getMarker();
            expected = 92;
        }
        // Undoes the +1 of decodeLength for values in 1..127.
        return n - 1;
    }

    public static int getOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    public static int getMarker() {
        return 28;
    }

    public static int getDivisor() {
        return 2;
    }

    // Counters used only by the self-checks; they never affect results.
    public static int state = 59;

    public static int one = 1;

    public static int divisor = 2;

    public static int expected = 0;
}
