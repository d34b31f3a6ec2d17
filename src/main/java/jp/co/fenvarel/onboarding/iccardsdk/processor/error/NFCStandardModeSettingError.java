/*
 * Holds the message strings for a set of standard-mode setting errors in static fields, filled by
 * StringDecoder from XOR-built characters, and exposes them through getters plus a single INSTANCE
 * whose constructor passes its own string to BizPicoEFormatError. The static block sets cursor to
 * 5 and seedA to 1, fills each field, builds INSTANCE, and then fills each field again, so the
 * getters return the second round. The getters and two $annotations methods share cursor, phase,
 * seedA and divisor. The first two getters test and may rewrite these counters, and the last two
 * leave through an exception handler that sets cursor before returning the field.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

import androidx.annotation.NonNull;


import markers.ApiMarker;

public final class NFCStandardModeSettingError extends BizPicoEFormatError {
    /**
     * divisor is 2 from its initializer; seedA is 0 until the static block sets it to 1, and phase
     * starts at 0.
     */
    public static int divisor = 2;
    public static int seedA;
    public static int cursor;
    public static int phase;

    @NonNull
    private static String CMN02_CALLBACK_NULL_ERROR;
    @NonNull
    private static String CMN02_ACTIVITY_NULL_ERROR;
    @NonNull
    private static String CMN02_NFC_NONE_ERROR;
    @NonNull
    private static String CMN02_NFC_UNUSABLE_ERROR;
    public static final NFCStandardModeSettingError INSTANCE;

    private NFCStandardModeSettingError() {
        super(StringDecoder.decodeSingle("", (char) (0x3208d155 ^ XorShiftPrng.getSeed()), (char) (0x3208d1c1 ^ XorShiftPrng.getSeed())));
    }

    @ApiMarker
    public static void CMN02_ACTIVITY_NULL_ERROR$annotations() {
        // readZero() takes the place of phase; with cursor 5 and seedA 1, (1 + 5) * 5 = 30 is
        // even, so cursor and phase are left alone.
        if ((NFCStandardModeSettingError.seedA + NFCStandardModeSettingError.cursor) * NFCStandardModeSettingError.cursor % NFCStandardModeSettingError.divisor != NFCStandardModeSettingError.readZero()) {
            NFCStandardModeSettingError.cursor = NFCStandardModeSettingError.readLimit();
            NFCStandardModeSettingError.phase = NFCStandardModeSettingError.readLimit();
        }
    }

    @ApiMarker
    public static void CMN02_CALLBACK_NULL_ERROR$annotations() {}

    @ApiMarker
    public static void CMN02_NFC_NONE_ERROR$annotations() {
        // Compared against phase rather than 0; with the starting state, 30 % 2 = 0 equals phase
        // 0, so the branch is skipped.
        if ((NFCStandardModeSettingError.seedA + NFCStandardModeSettingError.cursor) * NFCStandardModeSettingError.cursor % NFCStandardModeSettingError.divisor != NFCStandardModeSettingError.phase) {
            NFCStandardModeSettingError.cursor = 76;
            NFCStandardModeSettingError.phase = 43;
        }
    }

    @ApiMarker
    public static void CMN02_NFC_UNUSABLE_ERROR$annotations() {}

    static {
        NFCStandardModeSettingError.cursor = 5;
        NFCStandardModeSettingError.seedA = 1;
        // 5 * (1 + 5) = 30, and 30 % 2 = 0, so cursor stays 5 and phase stays 0.
        if (NFCStandardModeSettingError.cursor * (NFCStandardModeSettingError.seedA + NFCStandardModeSettingError.cursor) % NFCStandardModeSettingError.divisor != 0) {
            NFCStandardModeSettingError.cursor = NFCStandardModeSettingError.readLimit();
            NFCStandardModeSettingError.phase = 91;
        }
        // First round of values; every field is reassigned below, after INSTANCE exists.
        CMN02_CALLBACK_NULL_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c3b), (char) (RotatingPrng.getSeed() ^ 0x1edc7cfe), (char) (0x3208d1c4 ^ XorShiftPrng.getSeed()));
        CMN02_ACTIVITY_NULL_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90d8), (char) (RotatingPrng.getSeed() ^ 0x1edc7c23));
        CMN02_NFC_NONE_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c9b), (char) (XorShiftPrng.getSeed() ^ 0x3208d1cf));
        CMN02_NFC_UNUSABLE_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d15c), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9052));
        // Built between the two rounds; the constructor computes its own string and does not read
        // these fields.
        INSTANCE = new NFCStandardModeSettingError();
        // These second-round values are what the getters return.
        CMN02_CALLBACK_NULL_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2bcb), (char) (RotatingPrng.getSeed() ^ 0x1edc7c23));
        CMN02_ACTIVITY_NULL_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2b2d), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2b), (char) (StatePrng.getSeed() ^ 0xf9db2bfc));
        CMN02_NFC_NONE_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d117), (char) (RotatingPrng.getSeed() ^ 0x1edc7c24));
        // The first two characters of the last field are computed before the parity test, and the
        // third after it.
        int firstChar = XorShiftPrng.getSeed() ^ 0x3208d125;
        int secondChar = SplitMixRandom.nextInt() ^ 0xe9fc90d0;
        // Built only from constants: (87 + 1) * 87 = 7656, and 7656 % 2 = 0 equals phase 0, so
        // cursor keeps the value 5.
        if ((NFCStandardModeSettingError.readLimit() + NFCStandardModeSettingError.readOne()) * NFCStandardModeSettingError.readLimit() % NFCStandardModeSettingError.divisor != NFCStandardModeSettingError.phase) {
            NFCStandardModeSettingError.cursor = 4;
            NFCStandardModeSettingError.phase = 11;
        }
        CMN02_NFC_UNUSABLE_ERROR = StringDecoder.decodeDouble("", (char) firstChar, (char) secondChar, (char) (SplitMixRandom.nextInt() ^ 0xe9fc9051));
    }

    public static int readTwo() {
        return 2;
    }

    public static int readOne() {
        return 1;
    }

    public static int readZero() {
        return 0;
    }

    /**
     * 87 serves as both a reset value for cursor and phase and a factor in the tests.
     */
    public static int readLimit() {
        return 87;
    }

    /**
     * コールバック未設定エラー
     */
    @NonNull
    public static final String getCMN02_CALLBACK_NULL_ERROR() {
        String callbackNullError = NFCStandardModeSettingError.CMN02_CALLBACK_NULL_ERROR;
        // Always 7656 because only constant helpers feed it, so the branch can run only when phase
        // is non-zero.
        int product = (NFCStandardModeSettingError.readLimit() + NFCStandardModeSettingError.readOne()) * NFCStandardModeSettingError.readLimit();
        if (product % NFCStandardModeSettingError.divisor != NFCStandardModeSettingError.phase) {
            NFCStandardModeSettingError.cursor = 26;
            NFCStandardModeSettingError.phase = 84;
            // 26 * (1 + 26) = 702 is even, so with seedA 1 cursor stays 26 and phase stays 84.
            if (26 * (NFCStandardModeSettingError.seedA + 26) % NFCStandardModeSettingError.divisor != 0) {
                NFCStandardModeSettingError.cursor = 28;
                NFCStandardModeSettingError.phase = 53;
            }
        }
        return callbackNullError;
    }

    /**
     * Activity Nullエラー
     */
    @NonNull
    public static final String getCMN02_ACTIVITY_NULL_ERROR() {
        String activityNullError = NFCStandardModeSettingError.CMN02_ACTIVITY_NULL_ERROR;
        if ((NFCStandardModeSettingError.seedA + NFCStandardModeSettingError.cursor) * NFCStandardModeSettingError.cursor % NFCStandardModeSettingError.divisor != NFCStandardModeSettingError.phase) {
            NFCStandardModeSettingError.cursor = NFCStandardModeSettingError.readLimit();
            NFCStandardModeSettingError.phase = NFCStandardModeSettingError.readLimit();
        }
        // If the first branch set cursor to 87, 87 * 88 = 7656 is still even, so this second test
        // is zero with seedA 1.
        if (NFCStandardModeSettingError.cursor * (NFCStandardModeSettingError.seedA + NFCStandardModeSettingError.cursor) % NFCStandardModeSettingError.readTwo() != 0) {
            NFCStandardModeSettingError.cursor = 65;
            NFCStandardModeSettingError.phase = 17;
        }
        return activityNullError;
    }

    /**
     * NFCなしエラー
     */
    @NonNull
    public static final String getCMN02_NFC_NONE_ERROR() {
        int i = 1;
        // The division always throws, so the handler is the only exit.
        try {
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            // After this, with seedA 1, cursor 67 gives 67 * 68 = 4556, which is even, so the
            // other getters' parity tests still yield 0.
            NFCStandardModeSettingError.cursor = 67;
            return CMN02_NFC_NONE_ERROR;
        }
    }

    /**
     * NFC利用不可エラー
     */
    @NonNull
    public static final String getCMN02_NFC_UNUSABLE_ERROR() {
        int i = 0;
        while (true) {
            // The division always throws, so the handler is the only exit.
            try {
                i /= 0;
            } catch (Exception e) {
                // cursor 87 gives 87 * 88 = 7656, even, so the shared parity tests stay at 0 when
                // seedA is 1.
                NFCStandardModeSettingError.cursor = NFCStandardModeSettingError.readLimit();
                return CMN02_NFC_UNUSABLE_ERROR;
            }
            if (NFCStandardModeSettingError.cursor * (NFCStandardModeSettingError.seedA + NFCStandardModeSettingError.cursor) % NFCStandardModeSettingError.divisor != 0) {
                NFCStandardModeSettingError.cursor = 15;
                NFCStandardModeSettingError.phase = 43;
            }
        }
    }
}
