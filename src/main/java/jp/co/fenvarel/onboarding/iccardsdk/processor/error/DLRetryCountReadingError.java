/*
 * Holds the message strings for one group of card-reading errors on a single shared error object.
 * A static initializer builds each message with StringDecoder from key characters that come from
 * KeySalt, KeyMask, KeySeed and KeyOffset XORed with fixed constants, and each static getter
 * returns one of these messages. The getters and several annotated no-argument methods also test
 * and update the shared guard fields, but no branch changes which string is returned. The JVM
 * finishes class initialization before any static access, so callers always read the decoded
 * values.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import markers.ApiMarker;

import strings.KeyMask;
import strings.KeyOffset;
import strings.KeySalt;
import strings.KeySeed;
import app.text.StringDecoder;

/**
 * The only instance is INSTANCE, built once by the private constructor during class
 * initialization.
 */
public final class DLRetryCountReadingError extends BizPicoEFormatError {

    // Counters updated by the obfuscation guards; they do not affect the returned strings.
    public static int guardModulus = 2;
    public static int guardOffset;
    public static int guardCounter;
    public static int guardState;

    @NonNull
    private static String CARD_CONNECT_ERROR;

    @NonNull
    private static String VERIFY_RETRYCOUNTER_1_ERROR;

    @NonNull
    private static String VERIFY_RETRYCOUNTER_1_CONNECTION_ERROR;

    @NonNull
    private static String VERIFY_RETRYCOUNTER_2_ERROR;

    @NonNull
    private static String VERIFY_RETRYCOUNTER_2_CONNECTION_ERROR;

    @NonNull
    private static String ISODEP_NULL_ERROR;

    public static final DLRetryCountReadingError INSTANCE;

    @NonNull
    public static final String getCARD_CONNECT_ERROR() {
        // With the values set at class initialization (guardOffset 1, guardModulus 2, guardState
        // 0, guardCounter 20), (60 + 1) * 60 = 3660 is even, so 3660 % 2 equals guardState and the
        // branch is skipped.
        int guard = (guardValue() + guardOffset) * guardValue();
        int modulus = DLRetryCountReadingError.guardModulus;
        if (guard % modulus != guardState) {
            DLRetryCountReadingError.guardCounter = 36;
            guardState = 17;
        }
        String error = CARD_CONNECT_ERROR;
        int counter = DLRetryCountReadingError.guardCounter;
        // A product of the form n * (n + 1) is always even. With guardOffset 1 and modulus 2, this
        // test and the matching tests in the other getters come out 0, so none of their branches
        // run. For guardCounter 20: 21 * 20 = 420, and 420 % 2 = 0.
        if ((guardOffset + counter) * counter % guardModulus != guardState) {
            DLRetryCountReadingError.guardCounter = 43;
            guardState = 72;
        }
        return error;
    }

    @NonNull
    public static final String getVERIFY_RETRYCOUNTER_1_ERROR() {
        int counter = DLRetryCountReadingError.guardCounter;
        if (counter * (guardOffset + counter) % guardModulus != 0) {
            DLRetryCountReadingError.guardCounter = 71;
            guardState = guardValue();
        }
        return VERIFY_RETRYCOUNTER_1_ERROR;
    }

    @NonNull
    public static final String getVERIFY_RETRYCOUNTER_1_CONNECTION_ERROR() {
        int counter = DLRetryCountReadingError.guardCounter;
        if (counter * (guardOffset + counter) % guardModulus != 0) {
            DLRetryCountReadingError.guardCounter = guardValue();
            guardState = guardValue();
        }
        int nextCounter = DLRetryCountReadingError.guardCounter;
        if (nextCounter * (guardIncrement() + nextCounter) % guardModulus != 0) {
            DLRetryCountReadingError.guardCounter = 70;
            guardState = guardValue();
        }
        return VERIFY_RETRYCOUNTER_1_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getVERIFY_RETRYCOUNTER_2_ERROR() {
        return VERIFY_RETRYCOUNTER_2_ERROR;
    }

    @NonNull
    public static final String getVERIFY_RETRYCOUNTER_2_CONNECTION_ERROR() {
        int counter = DLRetryCountReadingError.guardCounter;
        if ((guardOffset + counter) * counter % guardModulus != guardState) {
            DLRetryCountReadingError.guardCounter = guardValue();
            guardState = 12;
        }
        String error = VERIFY_RETRYCOUNTER_2_CONNECTION_ERROR;
        int nextCounter = DLRetryCountReadingError.guardCounter;
        if (nextCounter * (guardOffset + nextCounter) % guardDivisor() != 0) {
            DLRetryCountReadingError.guardCounter = 44;
            guardState = guardValue();
        }
        return error;
    }

    @NonNull
    public static final String getISODEP_NULL_ERROR() {
        // Allocating an array of length -1 throws NegativeArraySizeException on the first pass.
        // The catch block therefore always runs, sets guardCounter to 59 and returns the message.
        // 59 * 60 is still even, so the later guard tests keep giving 0.
        try {
            while (true) {
                // allocating a negative-sized array always throws
                int[] array = new int[-1];
            }
        } catch (Exception e) {
            guardCounter = 59;
            return ISODEP_NULL_ERROR;
        }
    }

    private DLRetryCountReadingError() {
        // Passes a string decoded from two key characters to the BizPicoEFormatError constructor.
        // It does not read any of the static message fields, so it can run in the middle of the
        // static block.
        super(StringDecoder.decodeTwoKeys("", (char) (KeySalt.salt() ^ 0x3208d146), (char) (KeyMask.mask() ^ 0xf9db2bfa)));
    }

    static {
        // The static block runs after the field initializer that sets guardModulus to 2.
        // guardState keeps its default of 0.
        guardCounter = 20;
        guardOffset = 1;
        ISODEP_NULL_ERROR = StringDecoder.decodeThreeKeys("", (char) (KeySeed.seed() ^ 0xe9fc9085), (char) (KeyMask.mask() ^ 0xf9db2b01),
                (char) (KeyOffset.offset() ^ 0x1edc7c24));
        CARD_CONNECT_ERROR = StringDecoder.decodeTwoKeys("", (char) (KeySalt.salt() ^ 0x3208d1b5),
                (char) (KeyOffset.offset() ^ 0x1edc7c22));
        VERIFY_RETRYCOUNTER_1_ERROR = StringDecoder.decodeThreeKeys("", (char) (KeySalt.salt() ^ 0x3208d128),
                (char) (KeySeed.seed() ^ 0xe9fc90fc), (char) (KeySeed.seed() ^ 0xe9fc9053));
        VERIFY_RETRYCOUNTER_1_CONNECTION_ERROR = StringDecoder.decodeTwoKeys("", (char) (KeyMask.mask() ^ 0xf9db2b85),
                (char) (KeySeed.seed() ^ 0xe9fc9058));
        VERIFY_RETRYCOUNTER_2_ERROR = StringDecoder.decodeThreeKeys("", (char) (KeyOffset.offset() ^ 0x1edc7c47),
                (char) (KeyOffset.offset() ^ 0x1edc7c99), (char) (KeySeed.seed() ^ 0xe9fc9054));
        VERIFY_RETRYCOUNTER_2_CONNECTION_ERROR = StringDecoder.decodeThreeKeys("", (char) (KeyOffset.offset() ^ 0x1edc7c75),
                (char) (KeyMask.mask() ^ 0xf9db2bd7), (char) (KeySeed.seed() ^ 0xe9fc9051));
        INSTANCE = new DLRetryCountReadingError();
        // These assignments replace the values written before INSTANCE was created. The getters
        // therefore return the strings from this second set of decodes.
        ISODEP_NULL_ERROR = StringDecoder.decodeTwoKeys("", (char) (KeySeed.seed() ^ 0xe9fc902e), (char) (KeySeed.seed() ^ 0xe9fc9050));
        CARD_CONNECT_ERROR = StringDecoder.decodeTwoKeys("", (char) (KeyMask.mask() ^ 0xf9db2ba2), (char) (KeySeed.seed() ^ 0xe9fc9059));
        int retryFirstKey = KeySalt.salt() ^ 0x3208d1d5;
        int retrySecondKey = KeyOffset.offset() ^ 0x1edc7c20;
        // Here guard is 60, and 60 * 61 = 3660 % 2 = 0, so this branch and the one at the next
        // guard check are skipped during initialization.
        int guard = guardValue();
        if (guard * (guardOffset + guard) % guardDivisor() != 0) {
            guardCounter = guardValue();
            guardState = guardValue();
        }
        // The key characters are computed into locals first. The guard check between that step and
        // this decode does not change them.
        VERIFY_RETRYCOUNTER_1_ERROR = StringDecoder.decodeTwoKeys("", (char) retryFirstKey, (char) retrySecondKey);
        int connectionFirstKey = KeyMask.mask() ^ 0xf9db2b96;
        int connectionOffset = KeyOffset.offset();
        int nextGuard = guardValue();
        if (nextGuard * (guardOffset + nextGuard) % guardModulus != 0) {
            guardCounter = 52;
            guardState = guardValue();
        }
        VERIFY_RETRYCOUNTER_1_CONNECTION_ERROR = StringDecoder.decodeThreeKeys("", (char) connectionFirstKey, (char) (connectionOffset ^ 0x1edc7c7c),
                (char) (0x1edc7c20 ^ KeyOffset.offset()));
        VERIFY_RETRYCOUNTER_2_ERROR = StringDecoder.decodeThreeKeys("", (char) (KeySeed.seed() ^ 0xe9fc9021),
                (char) (KeySeed.seed() ^ 0xe9fc9089), (char) (KeySeed.seed() ^ 0xe9fc9051));
        VERIFY_RETRYCOUNTER_2_CONNECTION_ERROR = StringDecoder.decodeTwoKeys("", (char) (KeySalt.salt() ^ 0x3208d130),
                (char) (KeyOffset.offset() ^ 0x1edc7c25));
    }

    /**
     * These three helpers return fixed constants: 60, the divisor 2 and the increment 1.
     * guardDivisor matches guardModulus, so the tests that use either one behave the same.
     */
    public static int guardValue() {
        return 60;
    }

    public static int guardDivisor() {
        return 2;
    }

    public static int guardIncrement() {
        return 1;
    }

    /**
     * The $annotations methods exist to carry the ApiMarker annotation for each message. Those
     * with bodies only test and set guard fields and return nothing.
     */
    @ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
        int counter = DLRetryCountReadingError.guardCounter;
        // guardOffset changes only in this branch. Because counter * (1 + counter) is even, the
        // branch does not run while guardOffset is 1 and guardModulus is 2.
        if (counter * (guardOffset + counter) % guardModulus != 0) {
            DLRetryCountReadingError.guardCounter = 10;
            guardOffset = 63;
        }
    }

    @ApiMarker
    public static void VERIFY_RETRYCOUNTER_1_ERROR$annotations() {
    }

    @ApiMarker
    public static void VERIFY_RETRYCOUNTER_1_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void VERIFY_RETRYCOUNTER_2_ERROR$annotations() {
    }

    @ApiMarker
    public static void VERIFY_RETRYCOUNTER_2_CONNECTION_ERROR$annotations() {
        int counter = DLRetryCountReadingError.guardCounter;
        if (counter * (guardOffset + counter) % guardModulus != 0) {
            DLRetryCountReadingError.guardCounter = 59;
            guardState = guardValue();
        }
    }

    @ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
    }
}
