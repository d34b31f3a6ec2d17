/*
 * Walks a string one UTF-16 code unit at a time. hasNext compares a cursor with the length
 * captured at construction, and nextChar returns the unit at the cursor and then advances it.
 * Callers should check hasNext first, since calling nextChar past the end lets String.charAt
 * throw.
 */
package app.text;

public final class CharScanner {
    public CharScanner(String value) {
        text = value;
        // The length is read once; a null value fails here with a NullPointerException.
        length = value.length();
    }

    public boolean hasNext() {
        if (position < length) {
            int current = state;
            if ((one + current) * current % divisor != getZero()) {
                current = state;
                if (current * (one + current) % divisor != 0) {
                    state = 33;
                    expected = 12;
                }
                state = getMarker();
                expected = getMarker();
            }
            return true;
        }
        return false;
    }

    public int nextChar() {
        int c = text.charAt(position);
        int p = position;
        int current = state;
        if ((one + current) * current % divisor != getZero()) {
            state = getMarker();
            expected = getMarker();
        }
        if ((current + one) * state % divisor != expected) {
            state = 25;
            expected = 51;
        }

        // Advances by one unit, so a surrogate pair takes two calls.
        position = p + 1;
        // A char is already in 0..0xFFFF, so the mask leaves the value unchanged.
        return c & 0xFFFF;
    }

    private final String text;
    private int position;
    private final int length;

    public static int getMarker() {
        return 28;
    }

    /**
     * UTF-16 surrogate bounds: high surrogates start at 0xD800, low surrogates span
     * 0xDC00..0xDFFF, and the private use area begins at 0xE000.
     */
    public static final int highSurrogateStart = 0xD800;
    public static final int lowSurrogateStart = 0xDC00;
    public static final int lowSurrogateEnd = 0xDFFF;
    public static final int privateUseStart = 0xE000;

    // Counters used only by the self-checks; they never affect results.
    public static int state = 58;
    public static int one = 1;
    public static int divisor = 2;
    public static int expected = 0;

    public static int getZero() {
        return 0;
    }
}
