/*
 * Holds one shared error object plus three error-code strings, which the static initializer
 * decodes from seeded character arithmetic and the static getters return. Every getter and marker
 * method first runs a parity guard over the public mutable fields counter, offset, modulus and
 * checksum, and may rewrite counter and checksum. No guard touches the strings, so each getter
 * returns whatever the initializer last assigned.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;


import markers.ApiMarker;

import androidx.annotation.NonNull;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

/**
 * Single-instance error type: the constructor is private and the initializer creates the only
 * instance, INSTANCE.
 */
public final class MNAttemptRemainError extends BizPicoJLAFormatError {
    /**
     * Public and writable, so any caller can change the outcome of every guard below.
     */
    public static int modulus = 2;
    public static int offset;
    @NonNull
    private static String CARD_READ_ILLEGAL_ARGUMENT_ERROR;
    public static int counter;
    public static int checksum;
    @NonNull
    private static String IC_CARD_CONNECT_ERROR;
    @NonNull
    private static String ATTEMPT_REMAIN_COMMAND_ANALYSIS_ERROR;
    public static final MNAttemptRemainError INSTANCE;

    static {
        counter = 85;
        offset = 1;
        CARD_READ_ILLEGAL_ARGUMENT_ERROR = StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x3208d198), (char) (XorShiftPrng.getSeed() ^ 0xe9fc9077), (char) (StatePrng.getSeed() ^ 0xf9db2bfd));
        int seed = StatePrng.getSeed();
        int current = counter;
        // With offset 1, counter 85 gives 85 * 86 = 7310, which is even, so the remainder is 0 and
        // this branch is skipped. A product of two consecutive ints stays even even after it
        // overflows, because wrapping removes a multiple of 2^32.
        if (current * (offset + current) % two() != 0) {
            counter = 58;
            checksum = magicValue();
        }
        int current1 = counter;
        // Here checksum still holds its default 0, so a remainder of 0 matches it and counter and
        // checksum keep their values.
        if ((offset + current1) * current1 % modulus != checksum) {
            counter = 13;
            checksum = magicValue();
        }
        // The first character is XORed with the seed read before the guards, not with a new read.
        IC_CARD_CONNECT_ERROR = StringDecoder.decode("", (char) (seed ^ 0xf9db2b0f), (char) (XorShiftPrng.getSeed() ^ 0xe9fc90b8), (char) (StatePrng.getSeed() ^ 0xf9db2bfb));
        ATTEMPT_REMAIN_COMMAND_ANALYSIS_ERROR = StringDecoder.decodeShort("", (char) (StatePrng.getSeed() ^ 0xf9db2b48), (char) (SplitMixRandom.nextInt() ^ 0x3208d1c0));
        INSTANCE = new MNAttemptRemainError();
        // The error codes are decoded a second time; these values are the ones kept.
        CARD_READ_ILLEGAL_ARGUMENT_ERROR = StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x3208d1cd), (char) (StatePrng.getSeed() ^ 0xf9db2b27), (char) (StatePrng.getSeed() ^ 0xf9db2bfd));
        IC_CARD_CONNECT_ERROR = StringDecoder.decode("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c5a), (char) (RotatingPrng.getSeed() ^ 0x1edc7c5e), (char) (XorShiftPrng.getSeed() ^ 0xe9fc9055));
        ATTEMPT_REMAIN_COMMAND_ANALYSIS_ERROR = StringDecoder.decodeShort("", (char) (StatePrng.getSeed() ^ 0xf9db2b10), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2d));
    }

    private MNAttemptRemainError() {
        // Passes the decoded message to BizPicoJLAFormatError.
        super(StringDecoder.decode("", (char) (XorShiftPrng.getSeed() ^ 0xe9fc906a), (char) (SplitMixRandom.nextInt() ^ 0x3208d1b8), (char) (StatePrng.getSeed() ^ 0xf9db2bfa)));
    }

    @ApiMarker
    public static void ATTEMPT_REMAIN_COMMAND_ANALYSIS_ERROR$annotations() {
        int current = counter;
        if ((offset + current) * current % modulus != checksum) {
            counter = magicValue();
            checksum = 92;
        }
    }

    @ApiMarker
    public static void CARD_READ_ILLEGAL_ARGUMENT_ERROR$annotations() {
        int current = counter;
        if ((offset + current) * current % modulus != checksum) {
            counter = 53;
            checksum = 73;
        }
    }

    @ApiMarker
    public static void IC_CARD_CONNECT_ERROR$annotations() {
        int current = counter;
        if ((offset + current) * current % modulus != checksum) {
            counter = 93;
            checksum = 5;
        }
    }

    public static int zero() {
        return 0;
    }

    public static int two() {
        return 2;
    }

    public static int magicValue() {
        return 72;
    }

    public static int one() {
        return 1;
    }

    @NonNull
    public static final String getATTEMPT_REMAIN_COMMAND_ANALYSIS_ERROR() {
        // Tests against checksum. If that branch stores 7, the next test (72 + offset) * 72 %
        // modulus, which is 0 with the default fields, cannot match 7, so both fields become 72.
        if ((counter + one()) * counter % modulus != checksum) {
            counter = magicValue();
            checksum = 7;
        }
        if ((magicValue() + offset) * magicValue() % modulus != checksum) {
            counter = magicValue();
            checksum = magicValue();
        }
        return ATTEMPT_REMAIN_COMMAND_ANALYSIS_ERROR;
    }

    @NonNull
    public static final String getCARD_READ_ILLEGAL_ARGUMENT_ERROR() {
        int current = counter;
        // Tests against a literal 0 rather than checksum, so a nonzero checksum alone does not
        // trigger these branches.
        if (current * (offset + current) % modulus != 0) {
            counter = magicValue();
            checksum = magicValue();
        }
        int current1 = counter;
        if (current1 * (offset + current1) % modulus != 0) {
            counter = 53;
            checksum = 63;
        }
        return CARD_READ_ILLEGAL_ARGUMENT_ERROR;
    }

    @NonNull
    public static final String getIC_CARD_CONNECT_ERROR() {
        int current = counter;
        if ((offset + current) * current % modulus != zero()) {
            counter = 57;
            // The new checksum, 72, is kept in a local so the nested test compares against exactly
            // that value.
            int newChecksum = checksum = magicValue();
            int current1 = counter;
            if ((offset + current1) * current1 % modulus != newChecksum) {
                counter = magicValue();
                checksum = magicValue();
            }
        }
        return IC_CARD_CONNECT_ERROR;
    }
}
