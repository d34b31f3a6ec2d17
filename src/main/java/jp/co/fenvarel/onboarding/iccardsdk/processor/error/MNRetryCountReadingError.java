/*
 * Supplies one shared error object and six message strings, each returned unchanged by its own
 * static getter. The static initializer decodes every string through StringDecoder, using
 * characters made by XORing seed values with constants, and builds INSTANCE partway through. The
 * getters and the marker methods run parity tests on the public counters and may overwrite
 * stateValue and stateCheck. Those writes never touch the strings.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import markers.ApiMarker;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

public final class MNRetryCountReadingError extends BizPicoEFormatError {
    // State counters that are only updated by the checks below; they never affect the returned strings.
    public static int stateOne;
    public static int stateTwo;
    @NonNull
    private static String CARD_CONNECT_ERROR;
    @NonNull
    private static String ISODEP_NULL_ERROR;
    @NonNull
    private static String SELECT_CONNECTION_ERROR;
    @NonNull
    private static String SELECT_ERROR;
    @NonNull
    private static String VERIFY_RETRYCOUNTER_CONNECTION_ERROR;
    @NonNull
    private static String VERIFY_RETRYCOUNTER_ERROR;
    /**
     * The only instance, since the constructor is private; it is built inside the static
     * initializer.
     */
    public static final MNRetryCountReadingError INSTANCE;
    /**
     * Set to 64 when the class loads, while stateCheck keeps its default of 0.
     */
    public static int stateValue;
    public static int stateCheck;

    static {
        MNRetryCountReadingError.stateValue = 64;
        stateOne = 1;
        stateTwo = 2;
        ISODEP_NULL_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2be3), (char) (RotatingPrng.getSeed() ^ 0x1edc7c6f),
                (char) (StatePrng.getSeed() ^ 0xf9db2bfe));
        CARD_CONNECT_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cc2), (char) (StatePrng.getSeed() ^ 0xf9db2bfe));
        SELECT_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7ccf), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9020),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7c21));
        SELECT_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2be3),
                (char) (StatePrng.getSeed() ^ 0xf9db2bf9));
        VERIFY_RETRYCOUNTER_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9093), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9052));
        VERIFY_RETRYCOUNTER_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c8e),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7cd0), (char) (RotatingPrng.getSeed() ^ 0x1edc7c24));
        // Created between the two rounds; its message is decoded in the constructor and does not
        // come from these fields.
        INSTANCE = new MNRetryCountReadingError();
        ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9054), (char) (StatePrng.getSeed() ^ 0xf9db2bff));
        CARD_CONNECT_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c7f), (char) (StatePrng.getSeed() ^ 0xf9db2b67),
                (char) (StatePrng.getSeed() ^ 0xf9db2bfb));
        String selectError = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9029), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2d));
        if ((stateOne + stateValue) * stateValue % stateTwo != stateCheck) {
            stateValue = 8;
            stateCheck = 61;
        }
        SELECT_ERROR = selectError;
        String selectConnectionError = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1ff), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5));
        // x * (x + 1) multiplies consecutive integers, so it is even and % 2 gives 0, even when
        // int overflow wraps the value. This branch therefore never runs while stateOne is 1 and
        // stateTwo is 2.
        if (stateValue * (stateOne + stateValue) % stateTwo != 0) {
            stateValue = getSeed();
            stateCheck = getSeed();
        }
        SELECT_CONNECTION_ERROR = selectConnectionError;
        VERIFY_RETRYCOUNTER_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2bb6),
                (char) (RotatingPrng.getSeed() ^ 0x1edc7c2c));
        VERIFY_RETRYCOUNTER_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1f3),
                (char) (StatePrng.getSeed() ^ 0xf9db2bf5));
    }

    private MNRetryCountReadingError() {
        // The superclass receives its own decoded message, separate from the six fields.
        super(StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2b59), (char) (SplitMixRandom.nextInt() ^ 0xe9fc900b),
                (char) (SplitMixRandom.nextInt() ^ 0xe9fc9052)));
    }

    @ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
        // Starting from 64 and 0 this is 0 == 0, so nothing changes. If stateCheck is later
        // nonzero, for example 21 after getCARD_CONNECT_ERROR, both counters are reset to 29.
        if ((stateOne + stateValue) * stateValue % stateTwo != stateCheck) {
            stateValue = getSeed();
            stateCheck = getSeed();
        }
    }

    @ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
        if ((stateOne + stateValue) * stateValue % stateTwo != stateCheck) {
            stateValue = getSeed();
            stateCheck = getSeed();
        }
    }

    @ApiMarker
    public static void SELECT_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void SELECT_ERROR$annotations() {
        // Compared with getZero rather than stateCheck, so by the parity rule above this never
        // runs with the starting counters.
        if ((stateOne + stateValue) * stateValue % stateTwo != getZero()) {
            stateValue = getSeed();
            stateCheck = 49;
        }
    }

    @ApiMarker
    public static void VERIFY_RETRYCOUNTER_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void VERIFY_RETRYCOUNTER_ERROR$annotations() {
    }

    public static int getZero() {
        return 0;
    }

    public static int getSeed() {
        return 29;
    }

    /**
     * Equals stateTwo's starting value, so tests using either divisor agree until stateTwo is
     * reassigned.
     */
    public static int getModulus() {
        return 2;
    }

    @NonNull
    public static final String getCARD_CONNECT_ERROR() {
        // The outer test runs only when stateCheck is nonzero. The inner parity test is always
        // false, so in practice the state ends at 29 and 21.
        if ((stateOne + stateValue) * stateValue % getModulus() != stateCheck) {
            if (stateValue * (stateOne + stateValue) % stateTwo != 0) {
                stateValue = getSeed();
                stateCheck = 22;
            }
            stateValue = getSeed();
            stateCheck = 21;
        }
        return CARD_CONNECT_ERROR;
    }

    @NonNull
    public static final String getISODEP_NULL_ERROR() {
        // Runs only when stateCheck is nonzero, then sets the counters to 34 and 22.
        if ((stateOne + stateValue) * stateValue % getModulus() != stateCheck) {
            stateValue = 34;
            stateCheck = 22;
        }
        return ISODEP_NULL_ERROR;
    }

    @NonNull
    public static final String getSELECT_CONNECTION_ERROR() {
        return SELECT_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getSELECT_ERROR() {
        // A parity test, so with stateOne at 1 and modulus 2 the counters stay as they are.
        if (stateValue * (stateOne + stateValue) % getModulus() != 0) {
            stateValue = 31;
            stateCheck = 57;
        }
        return SELECT_ERROR;
    }

    @NonNull
    public static final String getVERIFY_RETRYCOUNTER_CONNECTION_ERROR() {
        // The test does not read stateValue: (29 + 1) * 29 = 870, which is even, so the branch
        // runs only when stateCheck is nonzero. The inner test then checks 70 * 71 = 4970, which
        // is also even, so the state is left at 70 and 93.
        if ((getSeed() + stateOne) * getSeed() % stateTwo != stateCheck) {
            stateValue = 70;
            stateCheck = 93;
            if (stateValue * (stateOne + stateValue) % stateTwo != 0) {
                stateValue = 6;
                stateCheck = 38;
            }
        }
        return VERIFY_RETRYCOUNTER_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getVERIFY_RETRYCOUNTER_ERROR() {
        // This outer parity test is false while stateOne is 1 and stateTwo is 2. The inner test,
        // 29 * 30 % 2, is false too.
        if (stateValue * (stateOne + stateValue) % stateTwo != 0) {
            if (getSeed() * (stateOne + getSeed()) % stateTwo != 0) {
                stateValue = 36;
                stateCheck = getSeed();
            }
            stateValue = 57;
            stateCheck = 82;
        }
        return VERIFY_RETRYCOUNTER_ERROR;
    }
}
