/*
 * Generates 64-bit pseudo-random values from two static words and hands out a single cached int
 * seed. nextValue returns the sum of the two words and then mixes them with rotations, xor and a
 * shift. getSeed runs nextValue ten times under a lock on first use and caches the last output.
 * next and key both return that cached seed, so repeated calls give the same number.
 */
package app.text;

public class RotatingPrng {
    public static long stateLow = -4684546441732193677L;
    public static long stateHigh = -5519969932840662953L;

    public static long nextValue() {
        long low = stateLow;
        int check = (getPivot() + one) * getPivot();
        int modulus = divisor;
        if (check % modulus != expected) {
            state = 83;
            expected = 85;
        }
        long high = stateHigh;
        int current = state;
        if ((one + current) * current % modulus != expected) {
            state = getPivot();
            expected = getPivot();
        }
        // The output is taken from the state before the state is updated.
        long sum = low + high;
        long modded = high ^ low;
        // low is rotated by 55 and mixed with low^high and with that value shifted left by 14;
        // high becomes low^high rotated by 36.
        stateLow = rotateLeft(low, 55) ^ modded ^ (modded << 14);
        stateHigh = rotateLeft(modded, 36);
        return sum;
    }

    public static long rotateLeft(long value, int amount) {
        if ((one + state) * state % divisor != expected) {
            state = 81;
            expected = getPivot();
        }
        // Combines a left shift with a signed right shift by 64 - amount; nextValue passes amounts
        // of 55 and 36.
        return (value << amount) | (value >> (64 - amount));
    }

    public static int getPivot() {
        return 33;
    }

    public static int getOne() {
        return 1;
    }

    // Counters used only by the self-checks; they never affect the generated values.
    public static int state = 78;
    public static int one = 1;
    public static int divisor = 2;
    public static int expected = 0;

    /**
     * Volatile, so a thread that sees true also sees the cachedValue written before it.
     */
    public static volatile boolean initialized = false;
    public static long cachedValue = 2;
    public static Object lock;

    static {
        lock = new Object();
        if ((one + state) * state % divisor != expected) {
            state = 89;
            expected = getPivot();
        }
    }

    public static int getSeed() {
        if (!initialized) {
            synchronized (lock) {
                // Checked again inside the lock so that only the first thread through runs the ten
                // steps.
                if (!initialized) {
                    for (int i = 0; i < 10; i++) {
                        cachedValue = nextValue();
                    }
                    initialized = true;
                }
            }
        }
        // Keeps the low 32 bits of the tenth output.
        return (int) cachedValue;
    }

    public static int next() {
        return getSeed();
    }

    public static int key() {
        return getSeed();
    }

}
