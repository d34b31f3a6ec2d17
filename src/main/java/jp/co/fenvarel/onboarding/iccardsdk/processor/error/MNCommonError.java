/*
 * Holds seven NFC and card-connection error messages, built in the static initializer from
 * character keys passed to StringDecoder, and a singleton INSTANCE whose own message goes to
 * BizPicoMFormatError. Callers read each message through a static getter that returns the current
 * field. Some getters and marker methods also run arithmetic checks on the shared guardState,
 * guardRemainder, guardModulus and guardIncrement fields. A getter called from another class sees
 * the values assigned last in the static block, because class initialization finishes before such
 * a call's body runs.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import m4.ApiMarker;

import app.text.SplitMixRandom;
import app.text.RotatingPrng;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

/**
 * Final, with a private constructor called once in the static block, so INSTANCE is the only
 * object built here.
 */
public final class MNCommonError extends BizPicoMFormatError {
    // Counters used only by the inserted opaque-predicate checks; they do not affect the returned values.
    public static int guardModulus = 2;
    public static int guardIncrement = 1;
    @NonNull
    private static String MN_NFC_ILLEGAL_ARGUMENT_ERROR;
    /**
     * guardState is 98 after the first static step, and getMN_NFC_UNUSABLE_ERROR sets it to 36;
     * guardRemainder stays 0 until some guard branch runs.
     */
    public static int guardState;
    public static int guardRemainder;
    @NonNull
    private static String MN_NFC_MEMORY_ALLOCATION_ERROR;
    @NonNull
    private static String MN_NFC_TIMEOUT_ERROR;
    @NonNull
    private static String MN_CARD_CONNECTION_ERROR;
    @NonNull
    private static String MN_NFC_NONE_ERROR;
    @NonNull
    private static String MN_NFC_UNUSABLE_ERROR;
    @NonNull
    private static String MN_NFC_HASH_ERROR;
    public static final MNCommonError INSTANCE;

    static {
        MNCommonError.guardState = 98;
        // Each key character is a generator value XORed with a constant, and the (char) cast keeps
        // only the low 16 bits; decode takes two such keys and decodeExtended takes three.
        MN_NFC_ILLEGAL_ARGUMENT_ERROR = StringDecoder.decode("",
                (char) (RotatingPrng.nextValue() ^ 0x1edc7c39), (char) (RotatingPrng.nextValue() ^ 0x1edc7c23));
        int state = MNCommonError.guardState;
        // With guardState 98 this is 98 * 99 % 2 = 9702 % 2 = 0, so the branch is skipped. A
        // product of two consecutive ints is even, even after overflow, so with modulus 2 and
        // increment 1 it never runs.
        if (state * (guardIncrement + state) % guardModulus != 0) {
            MNCommonError.guardState = guardSeed();
            guardRemainder = guardSeed();
        }
        MN_NFC_MEMORY_ALLOCATION_ERROR = StringDecoder.decodeExtended("", (char) (RotatingPrng.nextValue() ^ 0x1edc7c0f),
                (char) (StatePrng.nextValue() ^ 0x3208d174), (char) (XorShiftPrng.nextValue() ^ 0xe9fc9056));
        MN_NFC_TIMEOUT_ERROR = StringDecoder.decodeExtended("", (char) (XorShiftPrng.nextValue() ^ 0xe9fc90f1),
                (char) (XorShiftPrng.nextValue() ^ 0xe9fc9080), (char) (StatePrng.nextValue() ^ 0x3208d1c6));
        MN_CARD_CONNECTION_ERROR = StringDecoder.decode("", (char) (XorShiftPrng.nextValue() ^ 0xe9fc9081),
                (char) (SplitMixRandom.nextInt() ^ 0xf9db2bff));
        MN_NFC_NONE_ERROR = StringDecoder.decodeExtended("", (char) (XorShiftPrng.nextValue() ^ 0xe9fc90eb),
                (char) (SplitMixRandom.nextInt() ^ 0xf9db2b05), (char) (RotatingPrng.nextValue() ^ 0x1edc7c21));
        MN_NFC_UNUSABLE_ERROR = StringDecoder.decodeExtended("", (char) (StatePrng.nextValue() ^ 0x3208d160), (char) (XorShiftPrng.nextValue() ^ 0xe9fc903c),
                (char) (XorShiftPrng.nextValue() ^ 0xe9fc9050));
        // The hash message goes into a local and reaches its field only after the second check,
        // which reads and writes guard fields alone.
        String hashError = StringDecoder.decodeExtended("", (char) (RotatingPrng.nextValue() ^ 0x1edc7ce2),
                (char) (XorShiftPrng.nextValue() ^ 0xe9fc909f), (char) (0x1edc7c23 ^ RotatingPrng.nextValue()));
        int stateAfter = MNCommonError.guardState;
        if (stateAfter * (guardIncrement + stateAfter) % guardModulus != 0) {
            MNCommonError.guardState = 32;
            guardRemainder = 11;
        }
        MN_NFC_HASH_ERROR = hashError;
        // INSTANCE is built between the two sets of assignments; the constructor reads none of the
        // message fields, so which set is current at that moment does not change it.
        INSTANCE = new MNCommonError();
        // The values assigned here replace the ones decoded above.
        MN_NFC_ILLEGAL_ARGUMENT_ERROR = StringDecoder.decodeExtended("", (char) (StatePrng.nextValue() ^ 0x3208d123),
                (char) (XorShiftPrng.nextValue() ^ 0xe9fc908a), (char) (StatePrng.nextValue() ^ 0x3208d1c5));
        MN_NFC_MEMORY_ALLOCATION_ERROR = StringDecoder.decode("", (char) (RotatingPrng.nextValue() ^ 0x1edc7cda),
                (char) (XorShiftPrng.nextValue() ^ 0xe9fc9057));
        MN_NFC_TIMEOUT_ERROR = StringDecoder.decodeExtended("", (char) (StatePrng.nextValue() ^ 0x3208d1e8), (char) (XorShiftPrng.nextValue() ^ 0xe9fc90f5),
                (char) (XorShiftPrng.nextValue() ^ 0xe9fc9051));
        MN_CARD_CONNECTION_ERROR = StringDecoder.decode("", (char) (XorShiftPrng.nextValue() ^ 0xe9fc9030),
                (char) (StatePrng.nextValue() ^ 0x3208d1c7));
        MN_NFC_NONE_ERROR = StringDecoder.decode("", (char) (RotatingPrng.nextValue() ^ 0x1edc7ce8),
                (char) (StatePrng.nextValue() ^ 0x3208d1cf));
        MN_NFC_UNUSABLE_ERROR = StringDecoder.decode("", (char) (RotatingPrng.nextValue() ^ 0x1edc7cd7), (char) (XorShiftPrng.nextValue() ^ 0xe9fc9053));
        MN_NFC_HASH_ERROR = StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b39),
                (char) (XorShiftPrng.nextValue() ^ 0xe9fc9052));
    }

    private MNCommonError() {
        // The superclass message comes from its own two-key decode, run when the single instance
        // is created.
        super(StringDecoder.decode("", (char) (RotatingPrng.nextValue() ^ 0x1edc7c87), (char) (StatePrng.nextValue() ^ 0x3208d1ce)));
    }

    /**
     * The marker methods take no arguments and return nothing; apart from a guard check on
     * guardState they do no work, and some are empty.
     */
    @ApiMarker
    public static void MN_CARD_CONNECTION_ERROR$annotations() {
        int state = MNCommonError.guardState;
        if (state * (guardIncrement + state) % guardModulus != 0) {
            MNCommonError.guardState = guardSeed();
            guardRemainder = guardSeed();
        }
    }

    @ApiMarker
    public static void MN_NFC_HASH_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_ILLEGAL_ARGUMENT_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_MEMORY_ALLOCATION_ERROR$annotations() {
        int state = MNCommonError.guardState;
        if (state * (guardIncrement + state) % guardModulus != 0) {
            MNCommonError.guardState = guardSeed();
            guardRemainder = guardSeed();
        }
    }

    @ApiMarker
    public static void MN_NFC_NONE_ERROR$annotations() {
        int state = MNCommonError.guardState;
        if (state * (guardIncrement + state) % guardModulus != 0) {
            // The constants differ between marker methods, but each branch sits behind the same
            // even-product test as the static block.
            MNCommonError.guardState = 97;
            guardRemainder = 30;
        }
    }

    @ApiMarker
    public static void MN_NFC_TIMEOUT_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_UNUSABLE_ERROR$annotations() {
        int state = MNCommonError.guardState;
        if (state * (guardIncrement + state) % guardModulus != 0) {
            MNCommonError.guardState = guardSeed();
            guardRemainder = 5;
        }
    }

    /**
     * Fixed-value helpers that some getters use in place of the mutable fields, so those
     * comparisons cannot be changed from outside.
     */
    public static int guardModulusValue() {
        return 2;
    }

    public static int guardZero() {
        return 0;
    }

    public static int guardOne() {
        return 1;
    }

    public static int guardSeed() {
        return 36;
    }

    /**
     * Plain read with no guard check.
     */
    @NonNull
    public static final String getMN_CARD_CONNECTION_ERROR() {
        return MN_CARD_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_HASH_ERROR() {
        int state = MNCommonError.guardState;
        if (state * (guardIncrement + state) % guardModulus != 0) {
            MNCommonError.guardState = 38;
            guardRemainder = guardSeed();
        }
        int stateAfter = MNCommonError.guardState;
        // This compares with guardRemainder, not 0. While it is 0, 38 * 39 % 2 = 0 matches and
        // nothing happens. If it were 36, the branch would set both fields to 36, and every later
        // call would take it again, because the left side stays 0.
        if ((guardIncrement + stateAfter) * stateAfter % guardModulusValue() != guardRemainder) {
            MNCommonError.guardState = guardSeed();
            guardRemainder = guardSeed();
        }
        return MN_NFC_HASH_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_ILLEGAL_ARGUMENT_ERROR() {
        // The field is copied before the check, and the check touches only guard fields, so the
        // string returned is the one read on entry.
        String value = MN_NFC_ILLEGAL_ARGUMENT_ERROR;
        // If this branch runs, it leaves guardRemainder at 55, which an even product mod 2 can
        // never equal, so the next remainder comparison in any getter also takes its branch.
        if ((guardState + guardOne()) * guardState % guardModulus != guardRemainder) {
            guardState = guardSeed();
            guardRemainder = 55;
        }
        return value;
    }

    @NonNull
    public static final String getMN_NFC_MEMORY_ALLOCATION_ERROR() {
        return MN_NFC_MEMORY_ALLOCATION_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_NONE_ERROR() {
        int state = MNCommonError.guardState;
        if ((guardIncrement + state) * state % guardModulus != guardRemainder) {
            MNCommonError.guardState = 30;
            guardRemainder = guardSeed();
            // This runs only just after guardRemainder has become 36; with modulus 2, 36 * 37 % 2
            // = 0 differs from 36, so it runs whenever the outer branch does and leaves both
            // fields at 36.
            if ((guardSeed() + guardIncrement) * guardSeed() % guardModulus != guardRemainder) {
                MNCommonError.guardState = guardSeed();
                guardRemainder = guardSeed();
            }
        }
        return MN_NFC_NONE_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_TIMEOUT_ERROR() {
        String value = MN_NFC_TIMEOUT_ERROR;
        int state = MNCommonError.guardState;
        // Same test as the static block, written against guardZero() instead of a literal.
        if ((guardIncrement + state) * state % guardModulus != guardZero()) {
            MNCommonError.guardState = guardSeed();
            guardRemainder = guardSeed();
        }
        return value;
    }

    @NonNull
    public static final String getMN_NFC_UNUSABLE_ERROR() {
        // Each block deliberately throws; the value is returned from the innermost handler.
        try {
            // throw null raises a NullPointerException that the handler below catches. Inside it,
            // i /= 0 raises ArithmeticException and new int[-1] raises NegativeArraySizeException,
            // so neither while loop finishes a single pass.
            throw null;
        } catch (Exception e) {
            MNCommonError.guardState = guardSeed();
            int i = 4;
            try {
                while (true) {
                    i /= 0;
                }
            } catch (Exception e1) {
                MNCommonError.guardState = guardSeed();
                try {
                    while (true) {
                        int[] array = new int[-1];
                    }
                } catch (Exception e2) {
                    MNCommonError.guardState = guardSeed();
                    // By this point guardState has been set to 36 three times; the string returned
                    // is the field as it stands, untouched by those steps.
                    String value = MN_NFC_UNUSABLE_ERROR;
                    int state = MNCommonError.guardState;
                    if (state * (guardIncrement + state) % guardModulus != 0) {
                        MNCommonError.guardState = 81;
                        guardRemainder = 15;
                    }
                    return value;
                }
            }
        }
    }
}
