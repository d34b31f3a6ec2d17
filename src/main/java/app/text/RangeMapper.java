/*
 * Serves as the base of the range mappers and as the dispatcher that picks one for a code value.
 * forCodePoint inspects bit groups of the value and returns one of three shared instances built at
 * class initialization. Each subclass supplies its own range test, range size, encode and decode.
 */
package app.text;

public abstract class RangeMapper {
    public static RangeMapper forCodePoint(int c) {
        int current = state;
        if ((one + current) * current % divisor != expected) {
            state = getOffset();
            int offset = getOffset();
            if (offset * (getOne() + offset) % divisor != 0) {
                state = getOffset();
                expected = 21;
            }
            expected = 94;
        }
        // Zero is routed to lowMapper, whose encode and decode keep 0 as 0.
        if (c == 0) {
            return lowMapper;
        }
        // Catches values with bits 11..15 set, that is 0x800 and above within 16 bits; for example
        // 0x4E2D & 0xF800 is 0x4800. Negative values also land here.
        if ((c & 0xF800) != 0) {
            return highMapper;
        }
        // Catches values with bits 7..10 set, that is 0x80..0x7FF; for example 0x3A9 & 0x780 is
        // 0x380. Bits above 15 are never tested, so 0x10041 reaches asciiMapper just as 0x41 does.
        if ((c & 0x780) != 0) {
            return lowMapper;
        }
        return asciiMapper;
    }
    
    public abstract boolean isInRange(int c);
    public abstract int getRangeSize();
    public abstract int encode(int c);
    public abstract int decode(int n);

    public static int getOffset() {
        return 41;
    }

    public static int getOne() {
        return 1;
    }

    /**
     * Created once during class initialization and shared by every caller of forCodePoint.
     */
    public static final RangeMapper asciiMapper = new AsciiRangeMapper();
    public static final RangeMapper lowMapper = new LowRangeMapper();
    public static final RangeMapper highMapper = new OffsetRangeMapper();

    // Counters used only by the self-checks; they never affect the chosen mapper.
    public static int state = 49;
    public static int one = 1;
    public static int divisor = 2;
    public static int expected = 0;

    static {
        int current = state;
        if (current * (one + current) % divisor != 0) {
            state = 14;
            expected = 84;
        }
        current = state;
        if (current * (one + current) % divisor != 0) {
            state = getOffset();
            expected = getOffset();
        }
    }
}
