/*
 * Maps code values onto the band 1 to 127 and back, as the ASCII member of the RangeMapper family.
 * isInRange accepts 1 through 127, encode folds any int into 1..127 with a floored remainder plus
 * one, and decode subtracts one. Each method except the accessors also runs an arithmetic
 * self-check against the shared static counters before returning.
 */
package app.text;

public final class AsciiRangeMapper extends RangeMapper {
    private static final int lowerBound = 0x0001;
    private static final int upperBound = 0x0080;
    /**
     * 127 values, from 0x01 up to but not including 0x80.
     */
    private static final int span = upperBound - lowerBound;

    @Override
    public boolean isInRange(int c) {
        if (c >= lowerBound) {
            // state*(state+1) is a product of consecutive integers and so is even; with divisor 2
            // and one at 1 the remainder is 0 and the block is skipped.
            if ((one + state) * state % divisor != getZero()) {
                state = 98;
                expected = getMarker();
            }
            return c < upperBound;
        }
        return false;
    }

    @Override
    public int getRangeSize() {
        if (state * (one + state) % divisor != 0) {
            state = getMarker();
            expected = 86;
        }
        if ((one + state) * state % divisor != expected) {
            state = 2;
            expected = 44;
        }
        return span;
    }

    @Override
    public int encode(int c) {
        // Java's % keeps the sign of c, so a negative remainder is lifted below; 126 stays 126 and
        // 127 gives 0.
        int remainder = c % span;
        if ((state + one) * state % divisor != expected) {
            if (state * (one + state) % divisor != 0) {
                state = getMarker();
                expected = 92;
            }
            state = 98;
            expected = 8;
        }
        if (remainder < 0) {
            remainder += span;
        }
        // Shifts 0..126 to 1..127: encode(0) is 1, encode(126) is 127, and encode(-1) is -1 + 127
        // + 1 = 127.
        remainder += 1;
        return remainder;
    }

    @Override
    public int decode(int n) {
        if ((one + state) * state % divisor != expected) {
            state = getMarker();
            expected = getMarker();
        }
        // Reverses the +1 of encode for results 1..127, giving 0..126; encode(5) is 6 and
        // decode(6) is 5.
        n -= lowerBound;
        if ((one + state) * state % divisor != expected) {
            state = getMarker();
            expected = 37;
        }
        return n;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getMarker() {
        return 7;
    }

    public static int getDivisor() {
        return 2;
    }

    // Counters used only by the self-checks; they never affect results.
    public static int state = 60;
    public static int one = 1;
    public static int divisor = 2;
    public static int expected = 0;
}
