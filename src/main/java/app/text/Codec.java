/*
 * Chooses one of three shared codec instances for a character value by testing which bit ranges
 * are set, and declares the queries each codec must answer. The static block builds the three
 * instances once when the class loads, and select only hands them out. The public counters state,
 * offsetA, offsetB and checksum are read and rewritten by both the static block and select.
 */
package app.text;

public abstract class Codec
{
    public static int state = 13;
    public static int offsetA = 1;
    public static int offsetB = 2;
    public static int checksum = 0;
    public static final Codec shortCodec;
    public static final Codec mediumCodec;
    public static final Codec longCodec;

    static {
        shortCodec = new AsciiSegmentMapper();
        mediumCodec = new TwoByteMapper();
        // With the starting values (13+1)*13 = 182 is even, so the remainder 0 equals checksum and
        // this body is skipped.
        if ((state + offsetA) * state % offsetB != checksum) {
            state = seedValue();
            checksum = 24;
        }
        Codec threeByteMapper = new ThreeByteMapper();
        if ((state + offsetA) * state % offsetB != checksum) {
            state = seedValue();
            checksum = seedValue();
        }
        longCodec = threeByteMapper;
    }
    
    // Picks a codec from the bits set in the code point.
    public static Codec select(final int codePoint) {
        if ((state * (state + offsetA)) % offsetB != 0) {
            state = seedValue();
            offsetA = seedValue();
        }
        // Zero is handled before the masks, which would otherwise send it to shortCodec.
        if (codePoint == 0) {
            return Codec.mediumCodec;
        }
        if ((state * (state + offsetA) % modulus()) != 0) {
            state = seedValue();
            offsetA = 49;
        }
        // Tests run from the highest range down: 0x20AC has bits in 0xF800 and gets longCodec,
        // 0x3A9 misses that mask but hits 0x780 and gets mediumCodec, and 0x41 misses both and
        // gets shortCodec; only bits inside the low 16 are examined.
        if ((codePoint & 0xF800) != 0x0) {
            return Codec.longCodec;
        }
        if ((codePoint & 0x780) != 0x0) {
            return Codec.mediumCodec;
        }
        return Codec.shortCodec;
    }
    
    public abstract boolean isWide(final int p0);
    
    public abstract int encodeLength(final int p0);
    
    public abstract int decodeLength(final int p0);
    
    public abstract int kind();

	public static int seedValue() {
		return 89;
	}

	public static int modulus() {
		return 2;
    }
}
