/*
 * Decodes a set of message strings once, in the static initializer, and hands them out through
 * static getters, next to a single shared instance built with its own decoded message. Each string
 * comes from StringDecoder given an empty input and char keys, and every string field is assigned
 * twice, so the getters return the second round of values. The public fields counter, expected,
 * modulus and step are shared by the getters and the annotated static methods. Those methods test
 * small products against these fields and may overwrite counter and expected.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import org.jetbrains.annotations.NotNull;

import app.text.StringDecoder;
import app.text.StatePrng;
import app.text.RotatingPrng;
import app.text.XorShiftPrng;
import app.text.SplitMixRandom;

import markers.ApiMarker;

public final class DLImageReadingError extends BizPicoEFormatError {
    /**
     * Built in the static initializer; the constructor is private, so this class creates no other
     * instance.
     */
    public static final DLImageReadingError INSTANCE;
    @NotNull
    private static String ISODEP_NULL_ERROR;
    @NotNull
    private static String CARD_CONNECT_ERROR;
    @NotNull
    private static String SELECT_DF2_ERROR;
    @NotNull
    private static String SELECT_DF2_CONNECTION_ERROR;
    @NotNull
    private static String READ_IMAGE_ERROR;
    @NotNull
    private static String READ_IMAGE_CONNECTION_ERROR;
    @NotNull
    private static String READ_IMAGE_CONVERT_ERROR_01;
    @NotNull
    private static String READ_IAMGE_CONVERT_ERROR_02;
    // Counters used only by opaque checks; they never change the returned strings.
    public static int counter;
    /**
     * Keeps the int default of 0 unless a check branch writes it; some checks compare their
     * product against it rather than against 0.
     */
    public static int expected;
    /**
     * Set to 2 at class load. n*(n+1) is a product of consecutive ints and stays even after int
     * overflow, so every check of that form gives 0 while modulus is 2. For example, counter 17
     * gives 17*18 = 306, and 306 % 2 = 0.
     */
    public static int modulus;
    public static int step;

    private DLImageReadingError() {
        // Passes a message decoded the same way as the fields up to the BizPicoEFormatError
        // constructor.
        super(StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1ba), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9056)));
    }

    @ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
    }

    @ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
        int i = counter;
        // The branch runs only on an odd product, which cannot occur while modulus is 2; it would
        // move modulus to 43 and counter to 27.
        if (i * (getOne() + i) % modulus != 0) {
            counter = 27;
            modulus = getFortyThree();
        }
    }

    @ApiMarker
    public static void READ_IAMGE_CONVERT_ERROR_02$annotations() {
        try {
            int two = 2;
            // Always throws ArithmeticException.
            while (true) {
                two /= 0;
            }
        } catch (Exception e) {
            // The division always throws, so this handler runs on every call and each call leaves
            // counter at 43.
            counter = getFortyThree();
        }
    }

    @ApiMarker
    public static void READ_IMAGE_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_IMAGE_CONVERT_ERROR_01$annotations() {
    }

    @ApiMarker
    public static void READ_IMAGE_ERROR$annotations() {
        int i = counter;
        if (i * (getOne() + i) % modulus != 0) {
            counter = getFortyThree();
            expected = getFortyThree();
        }
    }

    @ApiMarker
    public static void SELECT_DF2_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void SELECT_DF2_ERROR$annotations() {
        int i = counter;
        // Compares against expected rather than 0; with step 1 and expected 0 this is the same
        // parity test as the others.
        if ((step + i) * i % modulus != expected) {
            counter = 81;
            expected = getFortyThree();
        }
    }

    static {
        // The counters are set before any string is decoded so that the checks later in this block
        // read these values.
        counter = 17;
        modulus = 2;
        step = 1;
        // Each key is a helper result XORed with a constant and cast to char, which keeps only its
        // low 16 bits; decodeSingle takes two keys and decodeDouble three.
        ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90e2), (char) (StatePrng.getSeed() ^ 0xf9db2bff));
        CARD_CONNECT_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9087), (char) (RotatingPrng.getOne() ^ 0x1edc7c2c));
        SELECT_DF2_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9009), (char) (RotatingPrng.getOne() ^ 0x1edc7c23));
        // The result is taken here, before the check below, and is used only as the first key of
        // SELECT_DF2_CONNECTION_ERROR.
        int seed = SplitMixRandom.nextInt();
        // (43+1)*43 = 1892, and 1892 % 2 = 0 equals expected's default 0, so the branch is
        // skipped.
        if ((getFortyThree() + step) * getFortyThree() % getTwo() != expected) {
            counter = getFortyThree();
            expected = getFortyThree();
        }
        SELECT_DF2_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (seed ^ 0xe9fc90a5), (char) (XorShiftPrng.getSeed() ^ 0x3208d173), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c7));
        READ_IMAGE_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc903a), (char) (RotatingPrng.getOne() ^ 0x1edc7cbc), (char) (RotatingPrng.getOne() ^ 0x1edc7c22));
        READ_IMAGE_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getOne() ^ 0x1edc7c3f), (char) (XorShiftPrng.getSeed() ^ 0x3208d13c), (char) (RotatingPrng.getOne() ^ 0x1edc7c20));
        READ_IMAGE_CONVERT_ERROR_01 = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1b4), (char) (StatePrng.getSeed() ^ 0xf9db2bfb));
        READ_IAMGE_CONVERT_ERROR_02 = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2b8b), (char) (RotatingPrng.getOne() ^ 0x1edc7c4d), (char) (RotatingPrng.getOne() ^ 0x1edc7c27));
        // Created after the first round of strings and before the second, so its constructor runs
        // while the fields still hold first-round values.
        INSTANCE = new DLImageReadingError();
        // From here each string field is overwritten a second time; these are the values the
        // getters return.
        ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b9f), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5));
        int i = counter;
        // With counter 17: 17*18 = 306, which is even, so counter and expected keep their values.
        if (i * (step + i) % modulus != 0) {
            counter = 78;
            expected = 62;
        }
        CARD_CONNECT_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getOne() ^ 0x1edc7c15), (char) (RotatingPrng.getOne() ^ 0x1edc7c22));
        SELECT_DF2_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b00), (char) (StatePrng.getSeed() ^ 0xf9db2bf4));
        SELECT_DF2_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b65), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9057));
        READ_IMAGE_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d173), (char) (RotatingPrng.getOne() ^ 0x1edc7c20));
        READ_IMAGE_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90a4), (char) (XorShiftPrng.getSeed() ^ 0x3208d1f2), (char) (RotatingPrng.getOne() ^ 0x1edc7c24));
        READ_IMAGE_CONVERT_ERROR_01 = StringDecoder.decodeDouble("", (char) (RotatingPrng.getOne() ^ 0x1edc7c16), (char) (SplitMixRandom.nextInt() ^ 0xe9fc90c7), (char) (0xf9db2bff ^ StatePrng.getSeed()));
        READ_IAMGE_CONVERT_ERROR_02 = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2bed), (char) (StatePrng.getSeed() ^ 0xf9db2bf3), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9052));
    }

    /**
     * These fixed-value helpers stand in for literals in the arithmetic checks.
     */
    public static int getTwo() {
        return 2;
    }

    public static int getZero() {
        return 0;
    }

    public static int getFortyThree() {
        return 43;
    }

    public static int getOne() {
        return 1;
    }

    @NotNull
    public static final String getISODEP_NULL_ERROR() {
        return ISODEP_NULL_ERROR;
    }

    @NotNull
    public static final String getCARD_CONNECT_ERROR() {
        int i = counter;
        // Both checks use the same snapshot i, even if the first branch has already changed
        // counter.
        if ((i + step) * i % modulus != expected) {
            counter = 26;
            expected = 81;
        }
        if ((i + step) * i % modulus != 0) {
            counter = 18;
            expected = getFortyThree();
        }
        return CARD_CONNECT_ERROR;
    }

    @NotNull
    public static final String getSELECT_DF2_ERROR() {
        int i = counter;
        if (i * (getOne() + i) % modulus != 0) {
            counter = getFortyThree();
            expected = 8;
        }
        return SELECT_DF2_ERROR;
    }

    @NotNull
    public static final String getSELECT_DF2_CONNECTION_ERROR() {
        // The field is read before the checks, and the checks write only counter and expected, so
        // the returned value is the one read here.
        String str = SELECT_DF2_CONNECTION_ERROR;
        int i = counter;
        if ((i + step) * i % modulus != expected) {
            counter = 40;
            expected = 88;
        }
        if ((i + step) * i % modulus != expected) {
            counter = getFortyThree();
            expected = getFortyThree();
        }
        return str;
    }

    @NotNull
    public static final String getREAD_IMAGE_ERROR() {
        String str = READ_IMAGE_ERROR;
        // Reads counter directly each time instead of taking a local copy first.
        if ((counter + getOne()) * counter % modulus != expected) {
            counter = 22;
            expected = getFortyThree();
        }
        return str;
    }

    @NotNull
    public static final String getREAD_IMAGE_CONNECTION_ERROR() {
        int i = counter;
        if ((i + step) * i % modulus != 0) {
            int i2 = counter;
            // Uses getTwo() instead of modulus, so this inner test stays a parity test even if
            // modulus is changed.
            if ((i2 + step) * i2 % getTwo() != expected) {
                counter = 77;
                expected = 1;
            }
            // These writes run whenever the outer test passes, so they override anything the inner
            // branch set.
            counter = 81;
            expected = 62;
        }
        return READ_IMAGE_CONNECTION_ERROR;
    }

    @NotNull
    public static final String getREAD_IMAGE_CONVERT_ERROR_01() {
        try {
            int value = 4;
            // Always throws ArithmeticException on the first pass.
            while (true) {
                value /= 0;
                int i = counter;
                if (i * (step + i) % modulus != 0) {
                    counter = 80;
                    expected = 10;
                }
            }
        } catch (Exception e) {
            // The division throws before the counter check in the loop, so that check never runs
            // and every call ends here with counter set to 87.
            counter = 87;
            return READ_IMAGE_CONVERT_ERROR_01;
        }
    }

    @NotNull
    public static final String getREAD_IAMGE_CONVERT_ERROR_02() {
        String str = READ_IAMGE_CONVERT_ERROR_02;
        int i = counter;
        // getZero() supplies the 0 the product is compared with, as the other getters do with a
        // literal.
        if ((step + i) * i % modulus != getZero()) {
            counter = 92;
            expected = getFortyThree();
        }
        return str;
    }
}
