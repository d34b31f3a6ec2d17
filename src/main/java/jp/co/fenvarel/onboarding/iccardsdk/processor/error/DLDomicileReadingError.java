/*
 * Holds the fixed message strings for failures while reading domicile data from a card. A single
 * shared INSTANCE passes its own decoded message up to BizPicoEFormatError, and each of nine
 * static String fields has a getter. The static initializer decodes every string through
 * StringDecoder, using char keys built from the PRNG seeds. Around the reads, the getters run
 * parity checks on the shared scramble counters. With scrambleModulus at 2, scrambleSeedOne odd
 * and scrambleRemainder at 0, each check's left side is even, so no branch runs.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import markers.ApiMarker;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

/**
 * A private constructor plus INSTANCE gives one shared object, while the message strings are
 * static, so the getters need no instance.
 */
public final class DLDomicileReadingError extends BizPicoEFormatError {
    // Scramble state used only by the opaque checks below; it never affects the returned values.
    public static int scrambleSeedOne = 1;
    /**
     * Set to 2 in the static block, and every parity check divides by it. For any odd a, (a+b)*b %
     * 2 is 0, because b and a+b then have different parity.
     */
    public static int scrambleModulus;
    /**
     * Each message field is assigned twice in the static block, and the getters return whatever
     * the second assignment left.
     */
    @NonNull
    private static String ISODEP_NULL_ERROR;
    @NonNull
    private static String CARD_CONNECT_ERROR;
    @NonNull
    private static String SELECT_DF1_ERROR;
    @NonNull
    private static String SELECT_DF1_CONNECTION_ERROR;
    @NonNull
    private static String READ_LICENSE_INFO_ERROR;
    @NonNull
    private static String READ_LICENSE_INFO_CONNECTION_ERROR;
    @NonNull
    private static String READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR;
    @NonNull
    private static String READ_RECORDED_UPDATE_DOMICHOME_ADR_CONNECTION_ERROR;
    @NonNull
    private static String RESPONSE_DATA_ERROR;
    /**
     * Created in the middle of the static block. Its constructor reads none of the message fields,
     * so reassigning them afterwards does not change it.
     */
    public static final DLDomicileReadingError INSTANCE;
    /**
     * Starts at Java's default 0 and is set to 63 first thing in the static block.
     */
    public static int scrambleSeedTwo;
    /**
     * Stays at Java's default 0 until a branch assigns it. Checks compared against it stay false
     * only while it equals the even left side mod 2, that is, 0.
     */
    public static int scrambleRemainder;

    static {
        // With scrambleSeedOne 1, this gives (1+63)*63 = 4032 and 4032 % 2 = 0, which matches
        // remainder 0, so the first check below is skipped.
        DLDomicileReadingError.scrambleSeedTwo = 63;
        scrambleModulus = 2;
        // Each key is a getSeed() result XORed with a constant and narrowed to char, which keeps
        // only the low 16 bits. The decoded text therefore depends on what getSeed returns when
        // the class loads.
        ISODEP_NULL_ERROR = StringDecoder.decodeTwoKeys("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c12),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7c2d));
        CARD_CONNECT_ERROR = StringDecoder.decodeThreeKeys("", (char) (SplitMixRandom.getSeed() ^ 0x3208d1b6), (char) (XorShiftPrng.getSeed() ^ 0xe9fc90f1),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7c27));
        SELECT_DF1_ERROR = StringDecoder.decodeTwoKeys("", (char) (SplitMixRandom.getSeed() ^ 0x3208d1ca), (char) (StatePrng.getSeed() ^ 0xf9db2bfa));
        SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeTwoKeys("", (char) (StatePrng.getSeed() ^ 0xf9db2b50),
                (char) (SplitMixRandom.getSeed() ^ 0x3208d1c2));
        READ_LICENSE_INFO_ERROR = StringDecoder.decodeThreeKeys("", (char) (SplitMixRandom.getSeed() ^ 0x3208d1b1),
                (char) (XorShiftPrng.getSeed() ^ 0xe9fc904a), (char) (RotatingPrng.getSeed() ^ 0x1edc7c21));
        READ_LICENSE_INFO_CONNECTION_ERROR = StringDecoder.decodeTwoKeys("", (char) (SplitMixRandom.getSeed() ^ 0x3208d1c5),
                (char) (SplitMixRandom.getSeed() ^ 0x3208d1ce));
        READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR = StringDecoder.decodeTwoKeys("",
                (char) (SplitMixRandom.getSeed() ^ 0x3208d19a), (char) (XorShiftPrng.getSeed() ^ 0xe9fc9051));
        READ_RECORDED_UPDATE_DOMICHOME_ADR_CONNECTION_ERROR = StringDecoder.decodeTwoKeys("", (char) (SplitMixRandom.getSeed() ^ 0x3208d13b),
                (char) (SplitMixRandom.getSeed() ^ 0x3208d1c3));
        RESPONSE_DATA_ERROR = StringDecoder.decodeThreeKeys("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c01),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7cc4), (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        INSTANCE = new DLDomicileReadingError();
        // Second round: every message field is reassigned from here to the end of the block, and
        // these are the values the getters return.
        ISODEP_NULL_ERROR = StringDecoder.decodeTwoKeys("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c67), (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        // Decoded into a local and only stored into CARD_CONNECT_ERROR after the check that
        // follows.
        String cardConnectError = StringDecoder.decodeTwoKeys("", (char) (XorShiftPrng.getSeed() ^ 0xe9fc90a2), (char) (XorShiftPrng.getSeed() ^ 0xe9fc9058));
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        // Same 4032 % 2 = 0 against remainder 0, so the branch is skipped and the seed stays 63.
        if ((scrambleSeedOne + seedTwo) * seedTwo % scrambleModulus != scrambleRemainder) {
            DLDomicileReadingError.scrambleSeedTwo = 15;
            scrambleRemainder = 26;
        }
        CARD_CONNECT_ERROR = cardConnectError;
        SELECT_DF1_ERROR = StringDecoder.decodeTwoKeys("", (char) (XorShiftPrng.getSeed() ^ 0xe9fc9021),
                (char) (XorShiftPrng.getSeed() ^ 0xe9fc9054));
        SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeThreeKeys("", (char) (StatePrng.getSeed() ^ 0xf9db2b0e),
                (char) (SplitMixRandom.getSeed() ^ 0x3208d10d), (char) (SplitMixRandom.getSeed() ^ 0x3208d1c7));
        READ_LICENSE_INFO_ERROR = StringDecoder.decodeTwoKeys("", (char) (SplitMixRandom.getSeed() ^ 0x3208d18a),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7c22));
        int updatedSeedTwo = DLDomicileReadingError.scrambleSeedTwo;
        if ((scrambleSeedOne + updatedSeedTwo) * updatedSeedTwo % scrambleModulus
                != scrambleRemainder) {
            // If this ran, both values would become 38. (1+38)*38 = 1482 is even, so later checks
            // would compare 0 against 38 and keep firing.
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        READ_LICENSE_INFO_CONNECTION_ERROR = StringDecoder.decodeTwoKeys("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c37),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR = StringDecoder.decodeTwoKeys("", (char) (StatePrng.getSeed() ^ 0xf9db2bd1),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7c24));
        READ_RECORDED_UPDATE_DOMICHOME_ADR_CONNECTION_ERROR = StringDecoder.decodeTwoKeys("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c20),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7c21));
        RESPONSE_DATA_ERROR = StringDecoder.decodeTwoKeys("", (char) (SplitMixRandom.getSeed() ^ 0x3208d182), (char) (XorShiftPrng.getSeed() ^ 0xe9fc9056));
    }

    private DLDomicileReadingError() {
        // The superclass receives a message decoded here, separate from the static fields.
        super(StringDecoder.decodeThreeKeys("", (char) (XorShiftPrng.getSeed() ^ 0xe9fc9079), (char) (SplitMixRandom.getSeed() ^ 0x3208d109), (char) (StatePrng.getSeed() ^ 0xf9db2bfe)));
    }

    @ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
    }

    @ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_LICENSE_INFO_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_LICENSE_INFO_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_RECORDED_UPDATE_DOMICHOME_ADR_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR$annotations() {
    }

    @ApiMarker
    public static void RESPONSE_DATA_ERROR$annotations() {
        // The same parity test is compared against scrambleKeyZero(), which is 0, so the branch
        // runs only if scrambleSeedOne is even.
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        if ((scrambleSeedOne + seedTwo) * seedTwo % scrambleModulus
                != scrambleKeyZero()) {
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleRemainder = 81;
        }
    }

    @ApiMarker
    public static void SELECT_DF1_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void SELECT_DF1_ERROR$annotations() {
    }

    /**
     * Constant helpers used in place of literals in the checks, returning 38, 0, 1 and 2.
     */
    public static int scrambleKeyThirtyEight() {
        return 38;
    }

    public static int scrambleKeyZero() {
        return 0;
    }

    public static int scrambleKeyOne() {
        return 1;
    }

    public static int scrambleKeyTwo() {
        return 2;
    }

    @NonNull
    public static final String getCARD_CONNECT_ERROR() {
        // Runs before the field is read. With seed 63 and remainder 0, the branch is skipped.
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        if ((scrambleSeedOne + seedTwo) * seedTwo % scrambleModulus != scrambleRemainder) {
            DLDomicileReadingError.scrambleSeedTwo = 8;
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        String str = CARD_CONNECT_ERROR;
        // 38 is even, so (38+scrambleSeedOne)*38 is even for any scrambleSeedOne, and this fires
        // only when scrambleRemainder is nonzero.
        if ((scrambleKeyThirtyEight() + scrambleSeedOne) * scrambleKeyThirtyEight() % scrambleModulus
                != scrambleRemainder) {
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        return str;
    }

    @NonNull
    public static final String getISODEP_NULL_ERROR() {
        // Reads the field before the check. The test compares with literal 0, and its branch would
        // set scrambleSeedOne to 91, which is odd and so keeps later products even.
        String str = ISODEP_NULL_ERROR;
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        if (seedTwo * (scrambleSeedOne + seedTwo) % scrambleModulus != 0) {
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleSeedOne = 91;
        }
        return str;
    }

    @NonNull
    public static final String getREAD_LICENSE_INFO_CONNECTION_ERROR() {
        String str = READ_LICENSE_INFO_CONNECTION_ERROR;
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        int seedOne = DLDomicileReadingError.scrambleSeedOne;
        int modulus = DLDomicileReadingError.scrambleModulus;
        // The inner test is reached only when the outer one is nonzero. Whichever way it goes, the
        // outer branch ends with seed and remainder both 38.
        if ((seedTwo + seedOne) * seedTwo % modulus != 0) {
            if ((seedOne + seedTwo) * seedTwo % modulus
                    != scrambleRemainder) {
                DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
                scrambleRemainder = scrambleKeyThirtyEight();
            }
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        return str;
    }

    @NonNull
    public static final String getREAD_LICENSE_INFO_ERROR() {
        String str = READ_LICENSE_INFO_ERROR;
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        // Divides by scrambleKeyTwo() instead of scrambleModulus, and both are 2.
        if ((scrambleSeedOne + seedTwo) * seedTwo % scrambleKeyTwo() != scrambleRemainder) {
            DLDomicileReadingError.scrambleSeedTwo = 38;
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        return str;
    }

    @NonNull
    public static final String getREAD_RECORDED_UPDATE_DOMICHOME_ADR_CONNECTION_ERROR() {
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        int seedOne = DLDomicileReadingError.scrambleSeedOne;
        // If this ran, remainder 49 could never equal a value % 2, so the second check would then
        // always fire and reset both to 38.
        if (seedTwo * (seedTwo + seedOne) % scrambleModulus != 0) {
            DLDomicileReadingError.scrambleSeedTwo = 77;
            scrambleRemainder = 49;
        }
        String str = READ_RECORDED_UPDATE_DOMICHOME_ADR_CONNECTION_ERROR;
        int updatedSeedTwo = DLDomicileReadingError.scrambleSeedTwo;
        if ((seedOne + updatedSeedTwo) * updatedSeedTwo % scrambleKeyTwo() != scrambleRemainder) {
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        return str;
    }

    @NonNull
    public static final String getREAD_RECORDED_UPDATE_DOMICHOME_ADR_ERROR() {
        String str = READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR;
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        int seedOne = DLDomicileReadingError.scrambleSeedOne;
        if ((seedTwo + seedOne) * seedTwo % scrambleModulus != scrambleRemainder) {
            DLDomicileReadingError.scrambleSeedTwo = 68;
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        // Reuses the sum from the first reads but multiplies by the current scrambleSeedTwo. When
        // the first branch is skipped, the two are the same value.
        if ((seedTwo + seedOne) * DLDomicileReadingError.scrambleSeedTwo
                % scrambleModulus != scrambleRemainder) {
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleRemainder = 58;
        }
        return str;
    }

    @NonNull
    public static final String getRESPONSE_DATA_ERROR() {
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        // For seed 63, this is 63*64 = 4032 and 4032 % 2 = 0, so both checks are skipped.
        if (seedTwo * (scrambleSeedOne + seedTwo) % scrambleKeyTwo() != 0) {
            DLDomicileReadingError.scrambleSeedTwo = 41;
            scrambleRemainder = 16;
        }
        String str = RESPONSE_DATA_ERROR;
        int updatedSeedTwo = DLDomicileReadingError.scrambleSeedTwo;
        if (updatedSeedTwo * (scrambleSeedOne + updatedSeedTwo) % scrambleModulus != 0) {
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        return str;
    }

    @NonNull
    public static final String getSELECT_DF1_CONNECTION_ERROR() {
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        if ((scrambleSeedOne + seedTwo) * seedTwo % scrambleModulus != scrambleRemainder) {
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        String str = SELECT_DF1_CONNECTION_ERROR;
        int updatedSeedTwo = DLDomicileReadingError.scrambleSeedTwo;
        // scrambleKeyOne() fixes the addend at 1, so s*(s+1) is always even, even after int
        // overflow, and this check is always false while the modulus is 2.
        if (updatedSeedTwo * (scrambleKeyOne() + updatedSeedTwo) % scrambleModulus != 0) {
            DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        return str;
    }

    @NonNull
    public static final String getSELECT_DF1_ERROR() {
        int seedTwo = DLDomicileReadingError.scrambleSeedTwo;
        int seedOne = DLDomicileReadingError.scrambleSeedOne;
        int modulus = DLDomicileReadingError.scrambleModulus;
        // The outer test compares with scrambleRemainder and the inner with 0. Either way, the
        // outer branch ends with seed 54 and remainder 38.
        if ((seedTwo + seedOne) * seedTwo % modulus != scrambleRemainder) {
            if (seedTwo * (seedOne + seedTwo) % modulus != 0) {
                DLDomicileReadingError.scrambleSeedTwo = scrambleKeyThirtyEight();
                scrambleRemainder = 27;
            }
            DLDomicileReadingError.scrambleSeedTwo = 54;
            scrambleRemainder = scrambleKeyThirtyEight();
        }
        // Returns the field directly, after the check, without a local copy.
        return SELECT_DF1_ERROR;
    }
}
