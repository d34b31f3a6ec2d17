/*
 * Generates 64-bit pseudo-random values from two static words with xor and shift steps, and caches
 * one int seed from them. nextValue returns the sum of the two words, moves the high word into the
 * low one and computes a new high word from both. getSeed runs ten steps once under a lock and
 * keeps the last output, which next and key return unchanged.
 */
package app.text;

public class XorShiftPrng {
    public static long stateLow = -4745335282711726786L;
    public static long stateHigh = -2476468437338197851L;

    
    public static long nextValue() {
        long low = stateLow;
        long high = stateHigh;
        // The output is the sum of the words before the update, wrapping on overflow.
        long result = low + high;
        stateLow = high;
        // low ^ (low << 23) is the shifted form of the old low word used in the new high word.
        long newLow = low ^ (low << 23);
        int current = state;
        // state*(state+1) is even, so with divisor 2 this block is skipped and one stays 1.
        if ((one + current) * current % divisor != getZero()) {
            int again = state;
            if (again * (getOne() + again) % getDivisor() != 0) {
                state = 55;
                one = 89;
            }
            state = getSeedConstant();
            one = getSeedConstant();
        }
        // The new high word is newLow ^ oldHigh ^ (newLow >> 18) ^ (oldHigh >> 5), using signed
        // shifts.
        high = (newLow ^ high) ^ (newLow >> 18) ^ (high >> 5);
        stateHigh = high;
        return result;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getDivisor() {
        return 2;
    }

    public static int getSeedConstant() {
        return 5;
    }

    // Counters used only by the self-checks; they never affect the generated values.
    public static int state = 75;
    public static int one = 1;
    public static int divisor = 2;
    public static int expected = 0;

    public static volatile boolean initialized = false;
    public static long cachedValue = 2;
    public static Object lock = new Object();

    public static int getSeed() {
        if (!initialized) {
            synchronized (lock) {
                // Tested again inside the lock so only one thread runs the ten initial steps.
                if (!initialized) {
                    for (int i = 0; i < 10; i++) {
                        cachedValue = nextValue();
                    }

                    initialized = true;
                }
            }
        }
        // Returns the low 32 bits of the tenth output.
        return (int) cachedValue;
    }

    public static int next() {
        return getSeed();
    }

    public static int key() {
        return getSeed();
    }

    static {
        int current = state;
        if ((one + current) * current % getDivisor() != expected) {
            state = getSeedConstant();
            expected = getSeedConstant();
        }
        current = state;
        if ((one + current) * current % divisor != getZero()) {
            state = getSeedConstant();
            one = getSeedConstant();
        }
    }
}
