/*
 * Provides one shared error instance and six message strings, each built during class
 * initialization by StringDecoder from characters that XOR fixed constants with values from the
 * app.text generator classes. The static initializer assigns every string twice, and the second
 * round, run after INSTANCE is built, holds the values the getters return. All six getters, and
 * three of the marker methods, run an arithmetic guard on the shared public counters stateValue,
 * checkValue, modulus and incrementBase. These guards may reassign those counters but never the
 * strings. Class loading runs the initializer before any getter, so no call order is required.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

import androidx.annotation.NonNull;


import marker.ApiMarker;

public final class MNDisableNfcReaderError extends BizPicoJLAFormatError {
    /**
     * The only instance, assigned near the end of the first half of the static initializer; the
     * private constructor prevents any other.
     */
    public static final MNDisableNfcReaderError INSTANCE;
    /**
     * These six fields stay null until the static initializer assigns them, so the NonNull
     * contract holds only once class initialization has completed.
     */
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
    /**
     * These are public and mutable; with 2 and 1 the guard expression (s + 1) * s % 2 multiplies
     * two consecutive integers, which is even even under int overflow, so it yields 0.
     */
    public static int modulus = 2;
    public static int incrementBase = 1;
    /**
     * checkValue starts at 0 and stateValue is set to 84 by the static initializer, so guards
     * comparing against checkValue fall through until one of the four counters changes.
     */
    public static int checkValue;
    public static int stateValue;

    /**
     * Passes a decoded string to the superclass constructor; it reads none of the static string
     * fields, so it does not depend on their assignment order.
     */
    private MNDisableNfcReaderError() {
        super(StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d182), (char) (XorShiftPrng.getSeed() ^ 0x3208d1ce)));
    }

    /**
     * These return fixed values that some guards use in place of literals or of the modulus field.
     */
    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantFiftyEight() {
        return 58;
    }

    @ApiMarker
    public static void MN_CARD_CONNECTION_ERROR$annotations() {
        // With stateValue 84 the left side is 85 * 84 = 7140, and 7140 % 2 = 0, which matches
        // checkValue 0. If the branch ever runs, checkValue becomes 95 while the left side stays
        // even, so later guards comparing against checkValue will then fire.
        if ((stateValue + incrementBase) * stateValue % modulus != checkValue) {
            stateValue = 98;
            checkValue = 95;
        }
    }

    @ApiMarker
    public static void MN_NFC_ILLEGAL_ARGUMENT_ERROR$annotations() {
        if ((stateValue + incrementBase) * stateValue % modulus != checkValue) {
            stateValue = constantFiftyEight();
            checkValue = constantFiftyEight();
        }
    }

    @ApiMarker
    public static void MN_NFC_MEMORY_ALLOCATION_ERROR$annotations() {
        // This guard uses the constant 58 rather than stateValue: 59 * 58 = 3422, which is even,
        // so the result is 0 regardless of stateValue.
        if ((constantFiftyEight() + incrementBase) * constantFiftyEight() % modulus != checkValue) {
            stateValue = constantFiftyEight();
            checkValue = constantFiftyEight();
        }
    }

    /**
     * These three marker methods have empty bodies, so calling them has no effect.
     */
    @ApiMarker
    public static void MN_NFC_NONE_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_TIMEOUT_ERROR$annotations() {
    }

    @ApiMarker
    public static void MN_NFC_UNUSABLE_ERROR$annotations() {
    }

    static {
        // stateValue must be set before the guards in this block read it.
        MNDisableNfcReaderError.stateValue = 84;
        // This first round of string assignments is replaced for all six fields later in this
        // block, so only the second round is visible to the getters.
        MNDisableNfcReaderError.MN_NFC_ILLEGAL_ARGUMENT_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d14d), (char) (SplitMixRandom.nextInt() ^ 0xe9fc906c), (char) (RotatingPrng.getSeed() ^ 0x1edc7c20));
        MNDisableNfcReaderError.MN_NFC_MEMORY_ALLOCATION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d18e), (char) (XorShiftPrng.getSeed() ^ 0x3208d1ce));
        MNDisableNfcReaderError.MN_NFC_TIMEOUT_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c70), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9054));
        MNDisableNfcReaderError.MN_CARD_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d13a), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9057));
        MNDisableNfcReaderError.MN_NFC_NONE_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9047), (char) (XorShiftPrng.getSeed() ^ 0x3208d1db), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9056));
        MNDisableNfcReaderError.MN_NFC_UNUSABLE_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9049), (char) (StatePrng.getSeed() ^ 0xf9db2b8e), (char) (RotatingPrng.getSeed() ^ 0x1edc7c20));
        // The instance is built between the two rounds of assignments, and its message comes from
        // its own constructor.
        final MNDisableNfcReaderError mnDisableNfcReaderError = new MNDisableNfcReaderError();
        if ((MNDisableNfcReaderError.stateValue + MNDisableNfcReaderError.incrementBase) * MNDisableNfcReaderError.stateValue % MNDisableNfcReaderError.modulus != MNDisableNfcReaderError.checkValue) {
            MNDisableNfcReaderError.stateValue = 94;
            MNDisableNfcReaderError.checkValue = 46;
        }
        INSTANCE = mnDisableNfcReaderError;
        MNDisableNfcReaderError.MN_NFC_ILLEGAL_ARGUMENT_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c30), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c6));
        MNDisableNfcReaderError.MN_NFC_MEMORY_ALLOCATION_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc908c), (char) (XorShiftPrng.getSeed() ^ 0x3208d169), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c6));
        // Both values are computed before the following guard and become the first two characters
        // passed for MN_NFC_TIMEOUT_ERROR.
        final int n = RotatingPrng.getSeed() ^ 0x1edc7cdb;
        final int n2 = SplitMixRandom.nextInt() ^ 0xe9fc9096;
        if ((MNDisableNfcReaderError.stateValue + MNDisableNfcReaderError.incrementBase) * MNDisableNfcReaderError.stateValue % MNDisableNfcReaderError.modulus != MNDisableNfcReaderError.checkValue) {
            MNDisableNfcReaderError.stateValue = 90;
            MNDisableNfcReaderError.checkValue = constantFiftyEight();
        }
        MNDisableNfcReaderError.MN_NFC_TIMEOUT_ERROR = StringDecoder.decodeDouble("", (char) n, (char) n2, (char) (RotatingPrng.getSeed() ^ 0x1edc7c22));
        MNDisableNfcReaderError.MN_CARD_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2b2f), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9039), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c7));
        MNDisableNfcReaderError.MN_NFC_NONE_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d13c), (char) (RotatingPrng.getSeed() ^ 0x1edc7c20));
        MNDisableNfcReaderError.MN_NFC_UNUSABLE_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c7f), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c4));
    }

    @NonNull
    public static final String getMN_NFC_ILLEGAL_ARGUMENT_ERROR() {
        // This check compares against 0, not checkValue, so it can differ only when modulus or
        // incrementBase has been changed.
        if (MNDisableNfcReaderError.stateValue * (MNDisableNfcReaderError.stateValue + MNDisableNfcReaderError.incrementBase) % MNDisableNfcReaderError.modulus != 0) {
            MNDisableNfcReaderError.stateValue = 22;
            MNDisableNfcReaderError.checkValue = constantFiftyEight();
        }
        // The string is read into a local before the second guard, so the caller gets the value as
        // read here.
        final String mn_NFC_ILLEGAL_ARGUMENT_ERROR = MNDisableNfcReaderError.MN_NFC_ILLEGAL_ARGUMENT_ERROR;
        if ((MNDisableNfcReaderError.stateValue + MNDisableNfcReaderError.incrementBase) * MNDisableNfcReaderError.stateValue % MNDisableNfcReaderError.modulus != MNDisableNfcReaderError.checkValue) {
            MNDisableNfcReaderError.stateValue = 59;
            MNDisableNfcReaderError.checkValue = 17;
        }
        return mn_NFC_ILLEGAL_ARGUMENT_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_MEMORY_ALLOCATION_ERROR() {
        // The field is read before the guard, and the guard touches only the counters, so the
        // returned string cannot be affected by it.
        final String mn_NFC_MEMORY_ALLOCATION_ERROR = MNDisableNfcReaderError.MN_NFC_MEMORY_ALLOCATION_ERROR;
        if (MNDisableNfcReaderError.stateValue * (MNDisableNfcReaderError.stateValue + MNDisableNfcReaderError.incrementBase) % MNDisableNfcReaderError.modulus != 0) {
            MNDisableNfcReaderError.stateValue = 38;
            MNDisableNfcReaderError.checkValue = constantFiftyEight();
        }
        return mn_NFC_MEMORY_ALLOCATION_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_NONE_ERROR() {
        // Using constantTwo() instead of modulus keeps this first check independent of changes to
        // the modulus field.
        if (MNDisableNfcReaderError.stateValue * (MNDisableNfcReaderError.stateValue + MNDisableNfcReaderError.incrementBase) % constantTwo() != 0) {
            MNDisableNfcReaderError.stateValue = 68;
            MNDisableNfcReaderError.checkValue = constantFiftyEight();
        }
        final String mn_NFC_NONE_ERROR = MNDisableNfcReaderError.MN_NFC_NONE_ERROR;
        // If the first branch ran, stateValue is 68 and checkValue is 58, while the left side is
        // 69 * 68 % 2 = 0, so this branch then also runs.
        if ((MNDisableNfcReaderError.stateValue + MNDisableNfcReaderError.incrementBase) * MNDisableNfcReaderError.stateValue % MNDisableNfcReaderError.modulus != MNDisableNfcReaderError.checkValue) {
            MNDisableNfcReaderError.stateValue = constantFiftyEight();
            MNDisableNfcReaderError.checkValue = 68;
        }
        return mn_NFC_NONE_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_TIMEOUT_ERROR() {
        final String mn_NFC_TIMEOUT_ERROR = MNDisableNfcReaderError.MN_NFC_TIMEOUT_ERROR;
        // The check runs after the field is read, and only the counters can change.
        if ((MNDisableNfcReaderError.stateValue + MNDisableNfcReaderError.incrementBase) * MNDisableNfcReaderError.stateValue % MNDisableNfcReaderError.modulus != MNDisableNfcReaderError.checkValue) {
            MNDisableNfcReaderError.stateValue = constantFiftyEight();
            MNDisableNfcReaderError.checkValue = 33;
        }
        return mn_NFC_TIMEOUT_ERROR;
    }

    @NonNull
    public static final String getMN_NFC_UNUSABLE_ERROR() {
        // both checks use the value read here, before the first one may change it
        final int state = MNDisableNfcReaderError.stateValue;
        if ((state + MNDisableNfcReaderError.incrementBase) * state % MNDisableNfcReaderError.modulus != MNDisableNfcReaderError.checkValue) {
            MNDisableNfcReaderError.stateValue = constantFiftyEight();
            MNDisableNfcReaderError.checkValue = 94;
        }
        // This check compares against 0, so with the default modulus and incrementBase it never
        // runs; if both run, the 33 and 58 set here replace the values set above.
        if (state * (state + MNDisableNfcReaderError.incrementBase) % MNDisableNfcReaderError.modulus != 0) {
            MNDisableNfcReaderError.stateValue = 33;
            MNDisableNfcReaderError.checkValue = constantFiftyEight();
        }
        return MNDisableNfcReaderError.MN_NFC_UNUSABLE_ERROR;
    }

    @NonNull
    public static final String getMN_CARD_CONNECTION_ERROR() {
        // The guard only updates the counters, and the field is read after it and returned
        // unchanged.
        if ((MNDisableNfcReaderError.stateValue + MNDisableNfcReaderError.incrementBase) * MNDisableNfcReaderError.stateValue % MNDisableNfcReaderError.modulus != MNDisableNfcReaderError.checkValue) {
            MNDisableNfcReaderError.stateValue = 16;
            MNDisableNfcReaderError.checkValue = constantFiftyEight();
        }
        return MNDisableNfcReaderError.MN_CARD_CONNECTION_ERROR;
    }
}
