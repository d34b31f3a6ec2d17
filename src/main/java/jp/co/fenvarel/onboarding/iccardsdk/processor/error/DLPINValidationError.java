/*
 * Provides one shared error object and eleven message strings, each produced by StringDecoder and
 * read through a static getter. The static initializer assigns every message twice, and the second
 * pass sets the value the getters return; the error object is built between the two passes. Most
 * getters and five of the marker methods run a parity check on the shared public counters state,
 * increment, modulus and expected. A check may overwrite state and expected, but the message
 * fields are written only in the static initializer.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import m4.ApiMarker;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

/**
 * Its private constructor means INSTANCE is the only object this class creates.
 */
public final class DLPINValidationError extends BizPicoEFormatError {
    // Counters used only by the always-checked arithmetic conditions below; they never change the returned values.
    public static int modulus = 2;
    /**
     * It is set to 1 in the static initializer, so that state + increment and state are
     * consecutive numbers in each check.
     */
    public static int increment;
    /**
     * It starts at 64 from the static initializer, and a branch that runs overwrites it with a
     * fixed number or resetValue().
     */
    public static int state;
    /**
     * It keeps the int default of 0, which equals the even remainder, so checks against it fall
     * through until a branch writes a non-zero value here.
     */
    public static int expected;
    @NonNull
    private static String CARD_CONNECT_ERROR;
    public static final DLPINValidationError INSTANCE;
    @NonNull
    private static String ISODEP_NULL_ERROR;
    @NonNull
    private static String PIN_1_AND_2_NULL_ERROR;
    @NonNull
    private static String PIN_1_VALIDATION_ERROR;
    @NonNull
    private static String PIN_2_VALIDATION_ERROR;
    @NonNull
    private static String SELECT_MF_CONNECTION_ERROR;
    @NonNull
    private static String SELECT_MF_ERROR;
    @NonNull
    private static String VERIFY_PIN_1_CONNECTION_ERROR;
    @NonNull
    private static String VERIFY_PIN_1_ERROR;
    @NonNull
    private static String VERIFY_PIN_2_CONNECTION_ERROR;
    @NonNull
    private static String VERIFY_PIN_2_ERROR;

    /**
     * The superclass receives a string decoded here, separate from the eleven messages.
     */
    private DLPINValidationError() {
        super(StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d115), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2c)));
    }

    @NonNull
    public static final String getISODEP_NULL_ERROR() {
        // For example, with state 64 and increment 1, 64 * 65 = 4160 and 4160 % 2 = 0, so the
        // first branch is skipped. The second check then computes 65 * 64 % 2 = 0, which equals
        // expected 0.
        int currentState = state;
        int currentIncrement = increment;
        int sum = currentState + currentIncrement;
        if (currentState * (currentIncrement + currentState) % modulus != 0) {
            state = 39;
            expected = resetValue();
        }
        // This check reads the field state, which the first branch may have just changed, while
        // sum is still the value saved before it.
        if (sum * state % modulus != expected) {
            state = resetValue();
            expected = 46;
        }
        return ISODEP_NULL_ERROR;
    }

    @NonNull
    public static final String getCARD_CONNECT_ERROR() {
        int currentState = state;
        // incrementValue() returns 1, the same value the increment field starts with.
        if (currentState * (incrementValue() + currentState) % modulus != 0) {
            state = resetValue();
            expected = resetValue();
        }
        return CARD_CONNECT_ERROR;
    }

    @NonNull
    public static final String getPIN_1_AND_2_NULL_ERROR() {
        String value = PIN_1_AND_2_NULL_ERROR;
        int currentState = state;
        // expectedValue() returns 0, the same value as the default of expected.
        if ((increment + currentState) * currentState % modulus != expectedValue()) {
            int nextState = resetValue();
            state = nextState;
            expected = 91;
            // If the outer branch ran, state is now 81, and 81 * 82 = 6642 is even, so this inner
            // branch is skipped while increment is 1.
            if (nextState * (increment + nextState) % modulus != 0) {
                state = 65;
                expected = resetValue();
            }
        }
        return value;
    }

    @NonNull
    public static final String getPIN_1_VALIDATION_ERROR() {
        String value = PIN_1_VALIDATION_ERROR;
        int currentState = state;
        if (currentState * (increment + currentState) % modulusValue() != 0) {
            state = 16;
            expected = 14;
        }
        return value;
    }

    @NonNull
    public static final String getPIN_2_VALIDATION_ERROR() {
        String value = PIN_2_VALIDATION_ERROR;
        int currentState = state;
        int currentIncrement = increment;
        int currentModulus = modulus;
        if ((currentState + currentIncrement) * currentState % currentModulus != expected) {
            state = 38;
            expected = 9;
        }
        // This uses the saved currentState but the possibly updated state. For example, if the
        // first branch set state to 38, the product with 38 is even, its remainder 0 differs from
        // expected 9, and state ends at 45 with expected at 48.
        if ((currentState + currentIncrement) * state % currentModulus != expected) {
            state = 45;
            expected = 48;
        }
        return value;
    }

    @NonNull
    public static final String getSELECT_MF_ERROR() {
        String value = SELECT_MF_ERROR;
        int sum = state + increment;
        // The check tests resetValue(), which is 81, instead of the current state, and 81 * 82 is
        // even, so the branch is skipped while increment is 1 and modulus is 2.
        int nextState = resetValue();
        if (nextState * (increment + nextState) % modulus != 0) {
            state = 6;
            expected = resetValue();
        }
        if (sum * state % modulus != expected) {
            state = resetValue();
            expected = 11;
        }
        return value;
    }

    @NonNull
    public static final String getSELECT_MF_CONNECTION_ERROR() {
        int currentState = state;
        int currentIncrement = increment;
        int currentModulus = modulus;
        if ((currentState + currentIncrement) * currentState % currentModulus != expected) {
            state = 8;
            expected = 32;
            // With increment 1, the product is 9 * 8 = 72, whose remainder 0 equals
            // expectedValue(), so the inner branch is skipped.
            if ((currentIncrement + 8) * 8 % currentModulus != expectedValue()) {
                state = 66;
                expected = resetValue();
            }
        }
        return SELECT_MF_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getVERIFY_PIN_1_ERROR() {
        String value = VERIFY_PIN_1_ERROR;
        int currentState = state;
        if ((increment + currentState) * currentState % modulus != expected) {
            state = resetValue();
            expected = resetValue();
        }
        return value;
    }

    @NonNull
    public static final String getVERIFY_PIN_1_CONNECTION_ERROR() {
        // This is the only getter with no parity check.
        return VERIFY_PIN_1_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getVERIFY_PIN_2_ERROR() {
        String value = VERIFY_PIN_2_ERROR;
        int currentState = state;
        // Unlike the PIN 1 getter, a taken branch here leaves expected at 95 instead of 81.
        if ((increment + currentState) * currentState % modulus != expected) {
            state = resetValue();
            expected = 95;
        }
        return value;
    }

    @NonNull
    public static final String getVERIFY_PIN_2_CONNECTION_ERROR() {
        String value = VERIFY_PIN_2_CONNECTION_ERROR;
        int currentState = state;
        // This compares with the literal 0 instead of the field expected.
        if (currentState * (increment + currentState) % modulus != 0) {
            state = 83;
            expected = 52;
        }
        return value;
    }

    static {
        // state and increment must be set before the check at the next block reads them. modulus
        // already holds 2, because its field initializer runs earlier in textual order.
        state = 64;
        increment = 1;
        // This is the first pass of assignments. Every field written here is reassigned from the
        // second pass onward, so getters called after class initialization see the later values.
        ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d198), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c4));
        CARD_CONNECT_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9024), (char) (RotatingPrng.getSeed() ^ 0x1edc7c20), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c4));
        PIN_1_AND_2_NULL_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c3b), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2e), (char) (StatePrng.getSeed() ^ 0xf9db2bfe));
        // This seed is read before the check and is used only in the PIN_1_VALIDATION_ERROR
        // assignment that follows it.
        int seed = XorShiftPrng.getSeed();
        int currentState = state;
        if ((increment + currentState) * currentState % modulus != expected) {
            state = 23;
            expected = resetValue();
        }
        PIN_1_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char) (seed ^ 0x3208d106), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9055));
        PIN_2_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b49), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c4));
        SELECT_MF_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90f4), (char) (StatePrng.getSeed() ^ 0xf9db2bfe));
        SELECT_MF_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b19), (char) (StatePrng.getSeed() ^ 0xf9db2bfb));
        VERIFY_PIN_1_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7ca0), (char) (StatePrng.getSeed() ^ 0xf9db2bfb));
        VERIFY_PIN_1_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7ceb), (char) (RotatingPrng.getSeed() ^ 0x1edc7c20));
        VERIFY_PIN_2_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b1f), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c2));
        VERIFY_PIN_2_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c80), (char) (StatePrng.getSeed() ^ 0xf9db2b73), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9055));
        // The single instance is created between the two passes, and its constructor makes its own
        // decode call.
        INSTANCE = new DLPINValidationError();
        // This is the second pass, and the values assigned from here on are the ones the getters
        // return.
        ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d139), (char) (StatePrng.getSeed() ^ 0xf9db2bf4));
        CARD_CONNECT_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c6f), (char) (XorShiftPrng.getSeed() ^ 0x3208d110), (char) (StatePrng.getSeed() ^ 0xf9db2bfd));
        PIN_1_AND_2_NULL_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2bda), (char) (XorShiftPrng.getSeed() ^ 0x3208d1ed), (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        PIN_1_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d11e), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2c));
        PIN_2_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b76), (char) (StatePrng.getSeed() ^ 0xf9db2bf9));
        SELECT_MF_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2be8), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c3));
        SELECT_MF_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc904e), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9030), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5));
        VERIFY_PIN_1_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1d0), (char) (StatePrng.getSeed() ^ 0xf9db2b92), (char) (StatePrng.getSeed() ^ 0xf9db2bfd));
        // These three values are read before the check, and the VERIFY_PIN_1_CONNECTION_ERROR
        // assignment after it receives them.
        int start = StatePrng.getSeed() ^ 0xf9db2bc2;
        int middle = StatePrng.getSeed() ^ 0xf9db2b9e;
        int end = SplitMixRandom.nextInt() ^ 0xe9fc9053;
        int laterState = state;
        if ((increment + laterState) * laterState % modulus != expected) {
            state = 72;
            expected = 7;
        }
        VERIFY_PIN_1_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) start, (char) middle, (char) end);
        VERIFY_PIN_2_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9026), (char) (RotatingPrng.getSeed() ^ 0x1edc7c27));
        VERIFY_PIN_2_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2b62), (char) (StatePrng.getSeed() ^ 0xf9db2bfd), (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
    }

    /**
     * Five marker methods, this one included, run the same parity check, and six are empty. None
     * of them return or touch any message.
     */
    @ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
        int currentState = state;
        if ((increment + currentState) * currentState % modulus != expected) {
            state = resetValue();
            expected = resetValue();
        }
    }

    @ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
    }

    @ApiMarker
    public static void PIN_1_AND_2_NULL_ERROR$annotations() {
        int currentState = state;
        if ((increment + currentState) * currentState % modulus != expected) {
            state = 46;
            expected = resetValue();
        }
    }

    @ApiMarker
    public static void PIN_1_VALIDATION_ERROR$annotations() {
        int currentState = state;
        if (currentState * (increment + currentState) % modulus != 0) {
            state = resetValue();
            expected = 8;
        }
    }

    @ApiMarker
    public static void PIN_2_VALIDATION_ERROR$annotations() {
    }

    @ApiMarker
    public static void SELECT_MF_CONNECTION_ERROR$annotations() {
        int currentState = state;
        if ((increment + currentState) * currentState % modulusValue() != expected) {
            state = resetValue();
            expected = 35;
        }
    }

    @ApiMarker
    public static void SELECT_MF_ERROR$annotations() {
    }

    @ApiMarker
    public static void VERIFY_PIN_1_CONNECTION_ERROR$annotations() {
        // This reads state twice and takes the increment from incrementValue() instead of the
        // field.
        if ((state + incrementValue()) * state % modulus != expected) {
            state = 18;
            expected = resetValue();
        }
    }

    @ApiMarker
    public static void VERIFY_PIN_1_ERROR$annotations() {
    }

    @ApiMarker
    public static void VERIFY_PIN_2_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void VERIFY_PIN_2_ERROR$annotations() {
    }

    /**
     * It returns the same 0 that expected starts with.
     */
    public static int expectedValue() {
        return 0;
    }

    /**
     * It returns the same 1 the static initializer gives increment.
     */
    public static int incrementValue() {
        return 1;
    }

    /**
     * 81 is odd, but 81 * 82 = 6642 is even, so writing it into state keeps later remainders at 0.
     */
    public static int resetValue() {
        return 81;
    }

    /**
     * It returns the same 2 that modulus is declared with.
     */
    public static int modulusValue() {
        return 2;
    }
}
