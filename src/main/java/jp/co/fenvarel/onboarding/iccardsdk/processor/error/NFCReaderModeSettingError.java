/*
 * Holds the message strings for a set of reader-mode setting errors in static fields and returns
 * them through static getters, plus a single INSTANCE whose constructor passes its own
 * StringDecoder result to BizPicoEFormatError. Each string comes from StringDecoder, called with
 * characters made by XORing a seed method's result with a constant and narrowing it to 16 bits.
 * The static block runs once on first use: it sets cursor and modulus, fills every field, builds
 * INSTANCE, then assigns all six message fields a second time, so the getters return the second
 * set. Most getters and two $annotations methods test, and may rewrite, the shared cursor, phase
 * and seedA counters before returning.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

import androidx.annotation.NonNull;


import markers.ApiMarker;

public final class NFCReaderModeSettingError extends BizPicoEFormatError {
    /**
     * The initializer runs before the static block because it appears earlier in the text, so
     * seedA is 1 there; phase starts at 0.
     */
    public static int seedA = 1;
    /**
     * Divisor in the getters' parity tests; it is 0 until the static block sets it to 2, and any
     * static method call triggers that block first.
     */
    public static int modulus;
    public static int cursor;
    public static int phase;

    @NonNull
    private static String CMN01_CALLBACK_NULL_ERROR;
    @NonNull
    private static String CMN01_ACTIVITY_NULL_ERROR;
    @NonNull
    private static String CMN01_TIMEOUT_VALUE_ERROR;
    @NonNull
    private static String CMN01_NFC_NONE_ERROR;
    @NonNull
    private static String CMN01_NFC_UNUSABLE_ERROR;
    @NonNull
    private static String CMN01_NFC_TIMEOUT_ERROR;
    /**
     * Assigned midway through the static block, after the first round of message assignments and
     * before the second.
     */
    public static final NFCReaderModeSettingError INSTANCE;

    /**
     * Private, so only the static block creates an instance.
     */
    private NFCReaderModeSettingError() {
        super(StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cef), (char) (SplitMixRandom.nextInt() ^ 0xe9fc90f5), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5)));
    }

    @ApiMarker
    public static void CMN01_ACTIVITY_NULL_ERROR$annotations() {}

    @ApiMarker
    public static void CMN01_CALLBACK_NULL_ERROR$annotations() {}

    @ApiMarker
    public static void CMN01_NFC_NONE_ERROR$annotations() {
        // When seedA is 1 this is n*(n+1), which is always even, so the remainder by 2 is 0 and
        // the branch is skipped; cursor 64 gives 64*65 = 4160.
        if (NFCReaderModeSettingError.cursor * (NFCReaderModeSettingError.seedA + NFCReaderModeSettingError.cursor) % NFCReaderModeSettingError.readTwo() != 0) {
            NFCReaderModeSettingError.cursor = NFCReaderModeSettingError.readTwentyEight();
            NFCReaderModeSettingError.phase = 0;
        }
    }

    @ApiMarker
    public static void CMN01_NFC_TIMEOUT_ERROR$annotations() {}

    @ApiMarker
    public static void CMN01_NFC_UNUSABLE_ERROR$annotations() {}

    @ApiMarker
    public static void CMN01_TIMEOUT_VALUE_ERROR$annotations() {
        // Uses readOne() instead of seedA, so the product is cursor*(cursor+1) and stays even even
        // after int wrap-around, making the test zero whenever modulus is 2.
        if (NFCReaderModeSettingError.cursor * (NFCReaderModeSettingError.readOne() + NFCReaderModeSettingError.cursor) % NFCReaderModeSettingError.modulus != 0) {
            NFCReaderModeSettingError.cursor = 43;
            NFCReaderModeSettingError.phase = 47;
        }
    }

    static {
        NFCReaderModeSettingError.cursor = 64;
        NFCReaderModeSettingError.modulus = 2;
        int mask0 = SplitMixRandom.nextInt();
        int mask1 = RotatingPrng.getSeed();
        // (1 + 64) * 64 = 4160, and 4160 % 2 = 0 equals the starting phase 0, so cursor stays 64
        // and phase stays 0.
        if ((NFCReaderModeSettingError.seedA + NFCReaderModeSettingError.cursor) * NFCReaderModeSettingError.cursor % NFCReaderModeSettingError.modulus != NFCReaderModeSettingError.phase) {
            NFCReaderModeSettingError.cursor = 73;
            NFCReaderModeSettingError.phase = NFCReaderModeSettingError.readTwentyEight();
        }
        // Uses mask0 and mask1, which were read before the parity test rather than at this line.
        CMN01_CALLBACK_NULL_ERROR = StringDecoder.decodeSingle("", (char) (0xe9fc90dc ^ mask0), (char) (0x1edc7c27 ^ mask1));
        String activityNullError = StringDecoder.decodeSingle("", (char) (0x3208d1c0 ^ XorShiftPrng.getSeed()), (char) (0x3208d1c4 ^ XorShiftPrng.getSeed()));
        int base = NFCReaderModeSettingError.readTwentyEight();
        // base is 28, and 28 * 29 = 812 is even, so the branch is skipped and the stored locals
        // are unaffected.
        if (base * (NFCReaderModeSettingError.readOne() + base) % NFCReaderModeSettingError.modulus != 0) {
            NFCReaderModeSettingError.cursor = NFCReaderModeSettingError.readTwentyEight();
            NFCReaderModeSettingError.phase = 62;
        }
        CMN01_ACTIVITY_NULL_ERROR = activityNullError;
        CMN01_TIMEOUT_VALUE_ERROR = StringDecoder.decodeSingle("", (char) (0x3208d1c3 ^ XorShiftPrng.getSeed()), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9054));
        CMN01_NFC_NONE_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1bc), (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        CMN01_NFC_UNUSABLE_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90da), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9022), (char) (StatePrng.getSeed() ^ 0xf9db2bfc));
        CMN01_NFC_TIMEOUT_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9076), (char) (SplitMixRandom.nextInt() ^ 0xe9fc90c5), (char) (RotatingPrng.getSeed() ^ 0x1edc7c23));
        // Built after every field has its first value; the constructor computes its own separate
        // string for the superclass.
        INSTANCE = new NFCReaderModeSettingError();
        // From here each message field is replaced, and these later values are the ones the
        // getters return.
        CMN01_CALLBACK_NULL_ERROR = StringDecoder.decodeSingle("", (char) (0x3208d1ee ^ XorShiftPrng.getSeed()), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9054));
        CMN01_ACTIVITY_NULL_ERROR = StringDecoder.decodeSingle("", (char) (0x3208d105 ^ XorShiftPrng.getSeed()), (char) (0x3208d1c2 ^ XorShiftPrng.getSeed()));
        CMN01_TIMEOUT_VALUE_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90e1), (char) (0x3208d1c3 ^ XorShiftPrng.getSeed()));
        CMN01_NFC_NONE_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cf0), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c1));
        CMN01_NFC_UNUSABLE_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d142), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2c));
        CMN01_NFC_TIMEOUT_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d10c), (char) (RotatingPrng.getSeed() ^ 0x1edc7c26));
    }

    /**
     * コールバック未設定エラー
     */
    @NonNull
    public static final String getCMN01_CALLBACK_NULL_ERROR() {
        // The field is copied to a local before the test, so nothing the branch changes can alter
        // the returned value.
        String callbackNullError = NFCReaderModeSettingError.CMN01_CALLBACK_NULL_ERROR;
        // With seedA 1 and modulus 2 the product is even, so the branch is skipped; if it ever
        // ran, cursor and seedA would both become 28, and 28 * 56 is still even.
        if (NFCReaderModeSettingError.cursor * (NFCReaderModeSettingError.seedA + NFCReaderModeSettingError.cursor) % NFCReaderModeSettingError.modulus != 0) {
            NFCReaderModeSettingError.cursor = NFCReaderModeSettingError.readTwentyEight();
            NFCReaderModeSettingError.seedA = NFCReaderModeSettingError.readTwentyEight();
        }
        return callbackNullError;
    }

    /**
     * Constant helpers stand in for literals in the parity tests; they have no side effects.
     */
    public static int readTwo() {
        return 2;
    }

    public static int readTwentyEight() {
        return 28;
    }

    public static int readZero() {
        return 0;
    }

    /**
     * Activity Nullエラー
     */
    @NonNull
    public static final String getCMN01_ACTIVITY_NULL_ERROR() {
        String activityNullError = NFCReaderModeSettingError.CMN01_ACTIVITY_NULL_ERROR;
        // With the state the static block leaves (seedA 1, cursor 64, phase 0), (1 + 64) * 64 % 2
        // = 0 matches phase, so the nested branch is skipped.
        if ((NFCReaderModeSettingError.seedA + NFCReaderModeSettingError.cursor) * NFCReaderModeSettingError.cursor % NFCReaderModeSettingError.modulus != NFCReaderModeSettingError.phase) {
            NFCReaderModeSettingError.cursor = NFCReaderModeSettingError.readTwentyEight();
            NFCReaderModeSettingError.phase = NFCReaderModeSettingError.readTwentyEight();
            // 28 takes the place of cursor: (28 + 1) * 28 = 812, and 812 % 2 = 0 differs from the
            // phase of 28 set just above, so this inner branch runs whenever the outer one does.
            if ((NFCReaderModeSettingError.readTwentyEight() + NFCReaderModeSettingError.seedA) * NFCReaderModeSettingError.readTwentyEight() % NFCReaderModeSettingError.modulus != NFCReaderModeSettingError.phase) {
                NFCReaderModeSettingError.cursor = 76;
                NFCReaderModeSettingError.phase = NFCReaderModeSettingError.readTwentyEight();
            }
        }
        return activityNullError;
    }

    /**
     * タイムアウト値不正エラー
     */
    @NonNull
    public static final String getCMN01_TIMEOUT_VALUE_ERROR() {
        String timeoutValueError = NFCReaderModeSettingError.CMN01_TIMEOUT_VALUE_ERROR;
        int currentCursor = NFCReaderModeSettingError.cursor;
        int currentSeed = NFCReaderModeSettingError.seedA;
        int currentModulus = NFCReaderModeSettingError.modulus;
        // Reads the three counters into locals first; with seedA 1 this is n*(n+1) and so is even.
        if (currentCursor * (currentCursor + currentSeed) % currentModulus != 0) {
            NFCReaderModeSettingError.cursor = 78;
            NFCReaderModeSettingError.phase = 2;
            // After cursor becomes 78, 78 * (1 + 78) = 6162 is even, so with seedA 1 the inner
            // branch is skipped.
            if (78 * (NFCReaderModeSettingError.seedA + 78) % NFCReaderModeSettingError.modulus != 0) {
                NFCReaderModeSettingError.cursor = 21;
                NFCReaderModeSettingError.phase = NFCReaderModeSettingError.readTwentyEight();
            }
        }
        return timeoutValueError;
    }

    /**
     * NFCなしエラー
     */
    @NonNull
    public static final String getCMN01_NFC_NONE_ERROR() {
        // readOne() again makes the product cursor*(cursor+1), which gives 0 whenever modulus is
        // 2.
        if (NFCReaderModeSettingError.cursor * (NFCReaderModeSettingError.readOne() + NFCReaderModeSettingError.cursor) % NFCReaderModeSettingError.modulus != 0) {
            NFCReaderModeSettingError.cursor = 27;
            NFCReaderModeSettingError.phase = 50;
        }
        // Returns the field directly at the end, after any change to the counters.
        return CMN01_NFC_NONE_ERROR;
    }

    public static int readOne() {
        return 1;
    }

    /**
     * NFC利用不可エラー
     */
    @NonNull
    public static final String getCMN01_NFC_UNUSABLE_ERROR() {
        // The one getter here that does not touch the shared counters.
        return CMN01_NFC_UNUSABLE_ERROR;
    }

    /**
     * NFCタイムアウトエラー
     */
    @NonNull
    public static final String getCMN01_NFC_TIMEOUT_ERROR() {
        if ((NFCReaderModeSettingError.seedA + NFCReaderModeSettingError.cursor) * NFCReaderModeSettingError.cursor % NFCReaderModeSettingError.modulus != NFCReaderModeSettingError.phase) {
            NFCReaderModeSettingError.cursor = NFCReaderModeSettingError.readTwentyEight();
            NFCReaderModeSettingError.phase = 43;
            // 28 * (1 + 28) = 812 is even, so with seedA 1 cursor stays 28 and phase stays 43.
            if (NFCReaderModeSettingError.readTwentyEight() * (NFCReaderModeSettingError.seedA + NFCReaderModeSettingError.readTwentyEight()) % NFCReaderModeSettingError.modulus != 0) {
                int i = NFCReaderModeSettingError.readTwentyEight();
                NFCReaderModeSettingError.cursor = i;
                NFCReaderModeSettingError.phase = 9;
            }
        }
        return CMN01_NFC_TIMEOUT_ERROR;
    }
}
