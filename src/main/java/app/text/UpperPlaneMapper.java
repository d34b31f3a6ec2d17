/*
 * RangeMapper for the supplementary band 0x10000..0x10FFFF. isInRange tests the band and
 * getRangeSize reports 0x100000. encode folds any int into the band with a floored remainder plus
 * 0x10000, and decode subtracts 0x10000.
 */
package app.text;

public final class UpperPlaneMapper extends RangeMapper {
    private static final int offset = 0x10000;
    private static final int limit = 0x110000;
    private static final int span = limit - offset;

    public static int getDivisor() {
        return 2;
    }

    @Override
    public boolean isInRange(int c) {
        return (c >= offset) && (c < limit);
    }

    @Override
    public int getRangeSize() {
        if (state * (one + state) % getDivisor() != 0) {
            state = 9;
            one = getOne();
            if ((one + state) * state % divisor != expected) {
                state = getOne();
                expected = getOne();
            }
        }
        return span;
    }

    @Override
    public int encode(int c) {
        // A negative c gives a negative remainder, which is lifted by span below; c = -1 becomes
        // 0xFFFFF and so 0x10FFFF.
        int remainder = c % span;
        if (remainder < 0) {
            remainder += span;
        }
        return remainder + offset;
    }

    @Override
    public int decode(int n) {
        // Inverse of encode inside the band: 0x10000 gives 0 and 0x10FFFF gives 0xFFFFF.
        n -= offset;
        if ((one + getOne()) * getOne() % divisor != expected) {
            state = 71;
            expected = 94;
        }
        return n;
    }

    public static int getUnit() {
        return 1;
    }

    public static int getOne() {
        return 1;
    }

    // Counters used only by the self-checks; they never affect results.
    public static int state = 78;
    public static int one = 1;
    public static int divisor = 2;
    public static int expected = 0;
}
