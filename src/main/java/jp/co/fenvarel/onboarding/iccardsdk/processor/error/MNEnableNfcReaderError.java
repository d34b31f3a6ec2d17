/*
 * Supplies a fixed set of NFC reader error codes as decoded strings, through one shared instance
 * and static getters. The static initializer decodes every code twice, and the second round is
 * what the getters return. Each getter also runs arithmetic checks on the public guard fields.
 * Those checks only write guardValue and guardResidue and never touch the string returned.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;


import marker.ApiMarker;

import androidx.annotation.NonNull;

import text.CharMask;
import text.CharSalt;
import text.CharSeed;
import text.CharShift;
import app.text.StringDecoder;

public final class MNEnableNfcReaderError extends BizPicoJLAFormatError {
    /**
     * The only instance, built in the static initializer; the private constructor keeps any other
     * from being made.
     */
    public static final MNEnableNfcReaderError INSTANCE;
    @NonNull
    private static String MN_CARD_CONNECTION_ERROR;
    @NonNull
    private static String MN_NFC_ILLEGAL_ARGUMENT_ERROR;
    @NonNull
    private static String MN_NFC_MEMORY_ALLOCATION_ERROR;
    @NonNull
    private static String MN_NFC_NONE_ERROR;
    @NonNull
    private static String MN_NFC_TIMEOUT_ERROR;
    @NonNull
    private static String MN_NFC_UNUSABLE_ERROR;
    // Guard state: the checks on it never change the returned codes.
    public static int guardValue = 81;
    /**
     * With divisor 2, each guard test takes the parity of a product of two consecutive integers,
     * which is 0; for example, 81 * 82 = 6642 and 6642 % 2 = 0.
     */
    public static int guardDivisor = 2;
    public static int guardStep = 1;
    /**
     * Starts at 0, and the static initializer leaves it at 0 because 98 * 99 = 9702 is even.
     */
    public static int guardResidue;

    /**
     * Empty methods that only carry the ApiMarker annotation, one per code field; apart from the
     * last, they do no work.
     */
    @ApiMarker
    public static void MN_CARD_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_ILLEGAL_ARGUMENT_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_MEMORY_ALLOCATION_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_NONE_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_TIMEOUT_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_UNUSABLE_ERROR$annotations() {
        // With guardValue 81 and step 1, 81 * 82 % 2 is 0, so this branch is skipped.
        int value = guardValue;
        if (value * (guardStep + value) % guardDivisor != 0) {
            guardValue = seedValue();
            guardResidue = 81;
        }
    }

    static {
        // First decoding round; the second round below overwrites every field set here before
        // class initialization finishes, so getters never see these values.
        MN_NFC_ILLEGAL_ARGUMENT_ERROR = StringDecoder.decodeWithTriple("",
                (char) (CharMask.value() ^ 0xf9db2b02), (char) (CharMask.value() ^ 0xf9db2bc2), (char) (CharSeed.value() ^ 0xe9fc9055));
        MN_NFC_MEMORY_ALLOCATION_ERROR = StringDecoder.decodeWithPair("",
                (char) (CharSalt.value() ^ 0x1edc7ccc), (char) (CharShift.value() ^ 0x3208d1c0));
        MN_NFC_TIMEOUT_ERROR = StringDecoder.decodeWithTriple("",
                (char) (CharSalt.value() ^ 0x1edc7ccd), (char) (CharSalt.value() ^ 0x1edc7c37), (char) (CharSalt.value() ^ 0x1edc7c25));
        MN_CARD_CONNECTION_ERROR = StringDecoder.decodeWithPair("",
                (char) (CharSeed.value() ^ 0xe9fc90c8), (char) (CharShift.value() ^ 0x3208d1cf));
        MN_NFC_NONE_ERROR = StringDecoder.decodeWithPair("",
                (char) (CharShift.value() ^ 0x3208d1d6), (char) (CharMask.value() ^ 0xf9db2bfd));
        MN_NFC_UNUSABLE_ERROR = StringDecoder.decodeWithPair("",
                (char) (CharSeed.value() ^ 0xe9fc90a0), (char) (CharMask.value() ^ 0xf9db2bf4));
        // Built between the two rounds; the constructor decodes its own code and reads none of
        // these fields.
        INSTANCE = new MNEnableNfcReaderError();
        int saltKey = CharSalt.value();
        int seed = seedValue();
        // seedValue is 98 and divisorValue is 2, so 98 * 99 % 2 = 0 and neither nested branch
        // runs.
        if (seed * (guardStep + seed) % divisorValue() != 0) {
            int nextSeed = seedValue();
            guardValue = nextSeed;
            guardResidue = 43;
            if (nextSeed * (guardStep + nextSeed) % guardDivisor != 0) {
                guardValue = seedValue();
                guardResidue = 35;
            }
        }
        // Second round; these values are the ones the getters return. saltKey is the single
        // CharSalt value read above.
        MN_NFC_ILLEGAL_ARGUMENT_ERROR = StringDecoder.decodeWithPair("",
                (char) (saltKey ^ 0x1edc7cd2), (char) (CharShift.value() ^ 0x3208d1c1));
        MN_NFC_MEMORY_ALLOCATION_ERROR = StringDecoder.decodeWithTriple("",
                (char) (CharSeed.value() ^ 0xe9fc902a), (char) (CharSalt.value() ^ 0x1edc7ca7), (char) (CharSalt.value() ^ 0x1edc7c20));
        MN_NFC_TIMEOUT_ERROR = StringDecoder.decodeWithTriple("",
                (char) (CharSalt.value() ^ 0x1edc7cb5), (char) (CharShift.value() ^ 0x3208d149), (char) (CharSeed.value() ^ 0xe9fc9051));
        MN_CARD_CONNECTION_ERROR = StringDecoder.decodeWithTriple("",
                (char) (CharMask.value() ^ 0xf9db2b14), (char) (CharSalt.value() ^ 0x1edc7cea), (char) (CharShift.value() ^ 0x3208d1c7));
        MN_NFC_NONE_ERROR = StringDecoder.decodeWithPair("",
                (char) (CharSalt.value() ^ 0x1edc7c30), (char) (CharMask.value() ^ 0xf9db2bfe));
        MN_NFC_UNUSABLE_ERROR = StringDecoder.decodeWithPair("",
                (char) (CharSeed.value() ^ 0xe9fc901b), (char) (CharMask.value() ^ 0xf9db2bf8));
    }

    private MNEnableNfcReaderError() {
        // Hands a decoded code to the superclass constructor.
        super(StringDecoder.decodeWithPair("", (char) (CharMask.value() ^ 0xf9db2b7d), (char) (CharMask.value() ^ 0xf9db2bf9)));
    }

    /**
     * Constants for the guard checks: seed 98, step 1, divisor 2, base 0.
     */
    public static int seedValue() {
        return 98;
    }

    public static int stepValue() {
        return 1;
    }

    public static int divisorValue() {
        return 2;
    }

    public static int baseValue() {
        return 0;
    }

    @NonNull
    public static final String getMN_CARD_CONNECTION_ERROR() {
        // 98 * 99 is even, so this branch is skipped while guardDivisor is 2.
        int seed = seedValue();
        if (seed * (guardStep + seed) % guardDivisor != 0) {
            guardValue = 98;
            guardResidue = 59;
        }
        // Always ends in the innermost catch.
        try {
            while (true) {
                // A negative length throws NegativeArraySizeException on the first pass, so the
                // loop never repeats and control moves to the catch.
                int[] iArr = new int[-1];
            }
        } catch (Exception e) {
            guardValue = 28;
            try {
                // Throwing null raises NullPointerException, which the next handler catches; the
                // chain ends by returning the field with guardValue at 84.
                throw null;
            } catch (Exception e1) {
                guardValue = 42;
                try {
                    throw null;
                } catch (Exception e2) {
                    guardValue = 84;
                    return MN_CARD_CONNECTION_ERROR;
                }
            }
        }
    }

    @NonNull
    public static final String getMN_NFC_ILLEGAL_ARGUMENT_ERROR() {
        // With guardResidue 0 the test is false and nothing runs. If an earlier getter set
        // guardResidue to 98, the remainder 0 differs from it, so this rewrites guardValue to 93
        // and guardResidue to 98.
        if ((guardValue + guardStep) * guardValue % guardDivisor != guardResidue) {
            if ((guardValue + guardStep) * guardValue % guardDivisor != 0) {
                guardValue = 98;
                guardResidue = 98;
            }
            guardValue = 93;
            guardResidue = 98;
        }
        return MN_NFC_ILLEGAL_ARGUMENT_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_MEMORY_ALLOCATION_ERROR() {
        int value = guardValue;
        int sum = value + guardStep;
        if (sum * value % guardDivisor != 0) {
            guardValue = 98;
            guardResidue = 98;
        }
        // value and sum were captured before the first block, so this test repeats it on the same
        // numbers even if guardValue was changed.
        if (value * sum % guardDivisor != 0) {
            guardValue = 1;
            guardResidue = 8;
        }
        return MN_NFC_MEMORY_ALLOCATION_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_NONE_ERROR() {
        // The result and the remainder are captured first, so the second test uses values from
        // before the first block can rewrite the guard fields.
        String result = MN_NFC_NONE_ERROR;
        int value = guardValue;
        int remainder = (guardStep + value) * value % guardDivisor;
        int residue = guardResidue;
        if ((seedValue() + guardStep) * seedValue() % guardDivisor != guardResidue) {
            guardValue = 98;
            guardResidue = 98;
        }
        if (remainder != residue) {
            guardValue = 98;
            guardResidue = 81;
        }
        return result;
    }

    @NonNull
    public static final String getMN_NFC_TIMEOUT_ERROR() {
        // baseValue is 0, so this is the same parity test as in the other getters.
        if ((guardValue + guardStep) * guardValue % guardDivisor != baseValue()) {
            guardValue = 98;
            guardResidue = 98;
        }
        String result = MN_NFC_TIMEOUT_ERROR;
        int value = guardValue;
        if (value * (stepValue() + value) % divisorValue() != 0) {
            guardValue = 13;
            guardResidue = 98;
        }
        return result;
    }

    @NonNull
    public static final String getMN_NFC_UNUSABLE_ERROR() {
        int value = guardValue;
        if ((guardStep + value) * value % guardDivisor != guardResidue) {
            guardValue = 98;
            guardResidue = 92;
        }
        // Mixes the captured value with the current guardValue, which the first block may have set
        // to 98, and rereads guardResidue.
        if ((value + guardStep) * guardValue % guardDivisor != guardResidue) {
            guardValue = 17;
            guardResidue = 98;
        }
        return MN_NFC_UNUSABLE_ERROR;
    }
}
