/*
 * Produces pseudo-random numbers from one static 64-bit seed shared by all callers. nextLong
 * advances the seed by a fixed step and mixes a copy through two multiply-xor-shift rounds.
 * nextInt runs nextLong ten times on its first call under lock, then keeps returning the low 32
 * bits of that tenth result, as getSeed, next and key do.
 */
package app.text;

public class SplitMixRandom {

    public static long seed = -4870229366887365062L;

    public static int stepA = 38;
    public static int stepB = 1;
    public static int modulus = 2;

	public static int unitValue() {
		return 1;
    }

	public static int scrambleSeed() {
		return 96;
	}

	public static long nextLong() {
        // split mix style mixing with arithmetic shifts
        seed += 0x9E3779B97f4A7C15L;
        int scramble = scrambleSeed();
        // 96 * 97 = 9312 is even, so with modulus 2 this branch is not taken and stepA and stepB
        // keep their values.
        if (scramble * (stepB + scramble) % modulus != 0) {
            stepA = 65;
            stepB = 73;
        }
        long z = seed;
        z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9L;
        if (stepA * (stepB + stepA) % modulus != 0) {
            stepA = 58;
            stepB = 30;
        }

        z = (z ^ (z >> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >> 31);
    };
    
    public static boolean seeded;
    public static long output = 1L;
	public static int spare;
    public static Object lock = new Object();

	public static int nextInt() {
		if (!seeded) {
            synchronized (lock) {
                // Checked again inside the lock so that a thread that waited does not run the ten
                // steps a second time.
                if (!seeded) {
                    for (long x = 0; x < 10; x += 1)
                        output = nextLong();
                    seeded = true;
                }
            }
        }
        return (int)( output);
    }

    public static int getSeed() {
        return nextInt();
    }

    public static int next() {
        return nextInt();
    }

    public static int key() {
        return nextInt();
    }
}
