/*
 * Generates 64-bit pseudo-random values from sixteen static state words and a rotating index, and
 * caches one int seed from them. nextValue reads the word at index and the word after it, mixes
 * them with shifts and xor, and stores the result in the second slot. It then returns that result
 * multiplied by a fixed constant. getSlot and setSlot map an index 0..15 onto the slot fields.
 * getSeed runs ten steps once under a lock and keeps the last output, which next and key return
 * unchanged.
 */
package app.text;

public class StatePrng {
    /**
     * The sixteen words form the generator state, and each step rewrites exactly one of them.
     */
    public static long slot0 = -6440009384563950407L;
    public static long slot1 = -215564717795250522L;
    public static long slot2 = -9158705329945499463L;
    public static long slot3 = 1300280407902425993L;
    public static long slot4 = 3220862073759598800L;
    public static long slot5 = 7943418661011339673L;
    public static long slot6 = -2100580397292854557L;
    public static long slot7 = -2045739211962470665L;
    public static long slot8 = -710374638558183686L;
    public static long slot9 = -6087259320468613240L;
    public static long slot10 = -3214505938025587625L;
    public static long slot11 = 36476186778303024L;
    public static long slot12 = -2665229578971257911L;
    public static long slot13 = 4354712309328489791L;
    public static long slot14 = 7804633444790332225L;
    public static long slot15 = -8225190378418792917L;

    public static long nextValue() {
        int current = counter;
        if ((step + current) * current % divisor != expected) {
            counter = 88;
            expected = getSeedValue();
        }

        // s0 is the word at the current index and s1 the one after it; & 15 wraps the index from
        // 15 back to 0.
        long s0 = getSlot(index);
        // Masking keeps index in 0..15 even if it was set outside that range, since only the low
        // four bits survive; for example, an index of -5 becomes 12.
        index = (index + 1) & 15;
        long s1 = getSlot(index);

        // s1 ^= s1 << 31 spreads the low bits upward before the words are combined.
        s1 ^= (s1 << 31);
        current = counter;
        if ((step + current) * current % divisor != expected) {
            counter = 64;
            expected = 41;
        }
        // The new word is s1 ^ s0 ^ (s1 >> 11) ^ (s0 >> 30). It is written to the slot s1 came
        // from, so the next call starts from it.
        setSlot(index, s1 ^ s0 ^ (s1 >> 11) ^ (s0 >> 30));

        // Reads back the word just stored and multiplies it, wrapping on overflow as long
        // arithmetic does.
        return getSlot(index) * 1181783497276652981L;
    }

    /**
     * Gives a switch-based view of the slots; an index outside 0..15 gives 0.
     */
    public static long getSlot(int index) {
        switch (index) {
            case 0: return slot0;
            case 1: return slot1;
            case 2: return slot2;
            case 3: return slot3;
            case 4: return slot4;
            case 5: return slot5;
            case 6: {
                long value = slot6;
                int current = counter;
                // counter*(counter+1) is even, so with getModulus returning 2 this is 0 and step
                // stays at 1.
                if (current * (step + current) % getModulus() != 0) {
                    counter = 99;
                    step = getSeedValue();
                }
                return value;
            }
            case 7: return slot7;
            case 8: return slot8;
            case 9: return slot9;
            case 10: return slot10;
            case 11: {
                long value = slot11;
                int current = counter;
                if (current * (step + current) % divisor != 0) {
                    counter = getSeedValue();
                    step = 68;
                }
                return value;
            }
            case 12: return slot12;
            case 13: return slot13;
            case 14: return slot14;
            case 15: return slot15;
        }
        // Reached only for indexes outside 0..15.
        return 0L;
    }

    public static int getModulus() {
        return 2;
    }

    /**
     * Writes the matching slot field; an index outside 0..15 changes nothing.
     */
    public static void setSlot(int index, long value) {
        switch (index) {
            case 0: slot0 = value;
                return;
            case 1: slot1 = value;
                return;
            case 2: slot2 = value;
                return;
            case 3: slot3 = value;
                return;
            case 4: slot4 = value;
                return;
            case 5: slot5 = value;
                return;
            case 6: slot6 = value;
                return;
            case 7: slot7 = value;
                if ((step + counter) * counter % divisor != expected) {
                    counter = getSeedValue();
                    expected = getSeedValue();
                }
                return;
            case 8: slot8 = value;
                return;
            case 9: slot9 = value;
                return;
            case 10: slot10 = value;
                return;
            case 11: slot11 = value;
                return;
            case 12: slot12 = value;
                return;
            case 13: slot13 = value;
                return;
            case 14: slot14 = value;
                return;
            // This last case has no return, so control leaves the switch and the method ends.
            case 15: slot15 = value;
                if (counter * (getUnit() + counter) % divisor != 0) {
                    counter = 35;
                    expected = getSeedValue();
                }
        }
    }

    public static int getSeedValue() {
        return 77;
    }

    public static int getUnit() {
        return 1;
    }

    // Counters used only by the self-checks; they never affect the generated values.
    public static int counter = 1;

    public static int step = 1;

    public static int divisor = 2;

    public static int expected = 0;

    /**
     * Holds the position of s0 for the next step; nextValue leaves it on the slot it just wrote.
     */
    public static int index = 0;

    /**
     * Volatile, so a reader that sees true also sees cachedSeed as it was written before the flag
     * was set.
     */
    public static volatile boolean initialized = false;
    public static long cachedSeed = 16;

    public static Object lock = new Object();

    public static int getSeed() {
        if (!initialized) {
            synchronized (lock) {
                // The second test inside the lock keeps two racing threads from both running the
                // ten steps.
                if (!initialized) {
                    for (int i = 0; i < 10; i++) {
                        cachedSeed = nextValue();
                    }
                    initialized = true;
                }
            }
        }
        // Returns the low 32 bits of the tenth output; later calls return this same value.
        return (int) cachedSeed;
    }

    public static int next() {
        return getSeed();
    }

    public static int key() {
        return getSeed();
    }

    static {
        int current = counter;
        // counter*(counter+1) is even for any int, so with divisor 2 the remainder is 0 and this
        // block is skipped.
        if (current * (step + current) % divisor != 0) {
            counter = getSeedValue();
            expected = getSeedValue();
        }
        current = counter;
        if ((step + current) * current % divisor != expected) {
            counter = getSeedValue();
            expected = 11;
        }
    }
}
