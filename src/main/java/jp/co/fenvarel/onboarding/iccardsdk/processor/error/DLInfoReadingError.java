/*
 * Holds one shared error object for a reading step, along with nine message strings for separate
 * failure points: card connection, a null IsoDep, selecting DF1, reading license info, reading
 * additional data, and the response data. Every string, including the one given to the superclass,
 * is built once in the static initializer by StringDecoder from key values XORed with constants.
 * The static getters return those strings as they stand. The counter and checksum arithmetic
 * around each step only rewrites those two public fields and never changes which string comes
 * back.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import markers.ApiMarker;

import text.KeyBase;
import text.KeyMask;
import text.KeyOffset;
import text.KeySeed;
import app.text.StringDecoder;

/**
 * Because the constructor is private, INSTANCE is the only object this class creates itself.
 */
public final class DLInfoReadingError extends BizPicoEFormatError {

    /**
     * These message fields are not final so that the static block can assign each one twice; the
     * getters below are their only readers.
     */
    @NonNull
    private static String CARD_CONNECT_ERROR;

    @NonNull
    private static String ISODEP_NULL_ERROR;

    @NonNull
    private static String READ_ADDITIONAL_DATA_CONNECTION_ERROR;

    @NonNull
    private static String READ_ADDITIONAL_DATA_ERROR;

    @NonNull
    private static String READ_LICENSE_INFO_CONNECTION_ERROR;

    @NonNull
    private static String READ_LICENSE_INFO_ERROR;

    @NonNull
    private static String RESPONCE_DATA_ERROR;

    @NonNull
    private static String SELECT_DF1_CONNECTION_ERROR;

    @NonNull
    private static String SELECT_DF1_ERROR;
    /**
     * counter starts at 97 - 87 = 10. It and the fields after it are public and mutable, and every
     * branch test in the class reads them.
     */
    public static int counter = 97 - 87;
    public static final DLInfoReadingError INSTANCE;
    /**
     * divisor is (66 - 64) << 0 = 2. With unitValue at 1, a test of n * (n + 1) % divisor
     * multiplies two consecutive integers, so the result is 0 for any int n. This holds even after
     * overflow, since wraparound keeps parity.
     */
    public static int divisor = (66 - 64) << 0;
    public static int unitValue = 1;
    /**
     * checksum starts at the default 0, so each "!= checksum" test compares against zero for as
     * long as it keeps that value.
     */
    public static int checksum;
    static {
        // Every message is decoded twice; the second assignment is the one that stays.
        ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (KeyMask.value() ^ 0x1edc7c3d),
                (char) (KeyOffset.value() ^ 0xe9fc9055));
        // Both keys are taken before the branch. The branch touches only counter and checksum, so
        // it cannot alter them.
        int cardKey1 = KeySeed.value() ^ 0x3208d154;
        int cardKey2 = KeyOffset.value() ^ 0xe9fc9054;
        int i = counter;
        // With counter at 10, 10 * 11 = 110 and 110 % 2 = 0, so this branch is skipped and
        // checksum stays 0.
        if (i * (unitValue + i) % divisor != 0) {
            counter = 76;
            checksum = 99;
        }
        CARD_CONNECT_ERROR = StringDecoder.decodeSingle("", (char) cardKey1, (char) cardKey2);
        SELECT_DF1_ERROR = StringDecoder.decodeDouble("", (char) (KeyBase.value() ^ 0xf9db2bf5),
                (char) (KeyMask.value() ^ 0x1edc7cd2), (char) (KeySeed.value() ^ 0x3208d1c5));
        SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (KeyMask.value() ^ 0x1edc7cf8),
                (char) (KeyOffset.value() ^ 0xe9fc9055));
        int licenseKey = KeyOffset.value();
        int j = counter;
        // (1 + 10) * 10 = 110, and 110 % 2 = 0 equals checksum 0, so getNinety is not called here.
        if ((unitValue + j) * j % divisor != checksum) {
            counter = getNinety();
            checksum = 51;
        }
        READ_LICENSE_INFO_ERROR = StringDecoder.decodeSingle("", (char) (licenseKey ^ 0xe9fc90eb),
                (char) (KeyMask.value() ^ 0x1edc7c27));
        READ_LICENSE_INFO_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (KeyBase.value() ^ 0xf9db2b23),
                (char) (KeyMask.value() ^ 0x1edc7c27));
        READ_ADDITIONAL_DATA_ERROR = StringDecoder.decodeSingle("", (char) (KeyBase.value() ^ 0xf9db2b67),
                (char) (KeyBase.value() ^ 0xf9db2bf9));
        READ_ADDITIONAL_DATA_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (KeyMask.value() ^ 0x1edc7c3c),
                (char) (KeyOffset.value() ^ 0xe9fc9058));
        RESPONCE_DATA_ERROR = StringDecoder.decodeSingle("", (char) (KeyMask.value() ^ 0x1edc7cfa),
                (char) (KeyOffset.value() ^ 0xe9fc9053));
        // INSTANCE is built between the two rounds of assignments. Its constructor decodes its own
        // message and reads none of these fields, so the round it falls in does not affect it.
        INSTANCE = new DLInfoReadingError();
        ISODEP_NULL_ERROR = StringDecoder.decodeDouble("", (char) (KeyOffset.value() ^ 0xe9fc9068),
                (char) (KeyMask.value() ^ 0x1edc7c95), (char) (KeyMask.value() ^ 0x1edc7c23));
        CARD_CONNECT_ERROR = StringDecoder.decodeSingle("", (char) (KeySeed.value() ^ 0x3208d125),
                (char) (KeyOffset.value() ^ 0xe9fc9054));
        SELECT_DF1_ERROR = StringDecoder.decodeDouble("", (char) (KeySeed.value() ^ 0x3208d1cb),
                (char) (KeySeed.value() ^ 0x3208d129), (char) (0xe9fc9054 ^ KeyOffset.value()));
        SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (KeyMask.value() ^ 0x1edc7cd6),
                (char) (KeyOffset.value() ^ 0xe9fc904f), (char) (KeyMask.value() ^ 0x1edc7c20));
        READ_LICENSE_INFO_ERROR = StringDecoder.decodeDouble("", (char) (KeyMask.value() ^ 0x1edc7c3a),
                (char) (KeyOffset.value() ^ 0xe9fc9064), (char) (0x1edc7c27 ^ KeyMask.value()));
        READ_LICENSE_INFO_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (KeyBase.value() ^ 0xf9db2b62),
                (char) (KeyBase.value() ^ 0xf9db2b9f), (char) (KeySeed.value() ^ 0x3208d1c7));
        READ_ADDITIONAL_DATA_ERROR = StringDecoder.decodeDouble("", (char) (KeySeed.value() ^ 0x3208d13f),
                (char) (KeyMask.value() ^ 0x1edc7c34), (char) (KeyOffset.value() ^ 0xe9fc9051));
        READ_ADDITIONAL_DATA_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (KeyBase.value() ^ 0xf9db2bf6),
                (char) (KeySeed.value() ^ 0x3208d1a4), (char) (KeySeed.value() ^ 0x3208d1c3));
        RESPONCE_DATA_ERROR = StringDecoder.decodeSingle("", (char) (KeyBase.value() ^ 0xf9db2b6c),
                (char) (KeyMask.value() ^ 0x1edc7c25));
    }

    /**
     * The decoded text goes to the BizPicoEFormatError constructor; no field of this class is used
     * for it.
     */
    private DLInfoReadingError() {
        super(StringDecoder.decodeSingle("", (char) (KeyBase.value() ^ 0xf9db2bc9),
                (char) (KeyOffset.value() ^ 0xe9fc9055)));
    }

    @ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
        // (90 + 1) * 90 = 8190, and 8190 % 2 = 0 matches checksum 0, so no field is assigned.
        if ((getNinety() + getOne()) * getNinety() % divisor != checksum) {
            counter = getNinety();
            checksum = getNinety();
        }
    }

    @ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_ADDITIONAL_DATA_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_ADDITIONAL_DATA_ERROR$annotations() {
        int i = counter;
        // getTwo returns 2, the same value as divisor. With counter at 10, the test gives 110 % 2
        // = 0.
        if (i * (unitValue + i) % getTwo() != 0) {
            counter = 69;
            checksum = getNinety();
        }
    }

    @ApiMarker
    public static void READ_LICENSE_INFO_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_LICENSE_INFO_ERROR$annotations() {
    }

    @ApiMarker
    public static void RESPONCE_DATA_ERROR$annotations() {
        if ((getNinety() + getOne()) * getNinety() % divisor != checksum) {
            counter = getNinety();
            checksum = getNinety();
        }
    }

    @ApiMarker
    public static void SELECT_DF1_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void SELECT_DF1_ERROR$annotations() {
    }

    /**
     * 0 << 0 is 0, so the shift still yields 0.
     */
    public static int getZero() {
        return 0 << (0 << 0);
    }

    public static int getNinety() {
        return 90;
    }

    public static int getOne() {
        return 1;
    }

    public static int getTwo() {
        return 2;
    }

    @NonNull
    public static final String getCARD_CONNECT_ERROR() {
        // The message is read into str before any branch, so the returned value is fixed whatever
        // the tests do to counter.
        String str = CARD_CONNECT_ERROR;
        // The two tests are the same expression with the factors swapped, so they always agree.
        if (counter * (counter + unitValue) % divisor != 0) {
            counter = 86;
            checksum = 47;
        }
        if (counter * (unitValue + counter) % divisor != 0) {
            counter = getNinety();
            checksum = 87;
        }
        return str;
    }

    @NonNull
    public static final String getISODEP_NULL_ERROR() {
        int i = counter;
        // The field is returned after the test. The test changes only counter and checksum, never
        // ISODEP_NULL_ERROR.
        if ((unitValue + i) * i % divisor != checksum) {
            counter = getNinety();
            checksum = 89;
        }
        return ISODEP_NULL_ERROR;
    }

    @NonNull
    public static final String getREAD_ADDITIONAL_DATA_CONNECTION_ERROR() {
        String str = READ_ADDITIONAL_DATA_CONNECTION_ERROR;
        int i = counter;
        if ((unitValue + i) * i % divisor != checksum) {
            int ninety = getNinety();
            counter = ninety;
            checksum = 51;
            // The nested test runs on 90: 90 * 91 = 8190, which is even, so counter and checksum
            // keep 90 and 51 if the outer branch is ever entered.
            if (ninety * (unitValue + ninety) % divisor != 0) {
                counter = 13;
                checksum = 35;
            }
        }
        return str;
    }

    @NonNull
    public static final String getREAD_ADDITIONAL_DATA_ERROR() {
        String str = READ_ADDITIONAL_DATA_ERROR;
        // This test compares against getZero(), which is 0, rather than checksum; 8190 % 2 = 0, so
        // it is skipped.
        if ((getNinety() + getOne()) * getNinety() % divisor != getZero()) {
            counter = 11;
            checksum = getNinety();
        }
        int i = counter;
        if ((unitValue + i) * i % divisor != checksum) {
            counter = getNinety();
            checksum = 50;
        }
        return str;
    }

    @NonNull
    public static final String getREAD_LICENSE_INFO_CONNECTION_ERROR() {
        // This getter has no test and returns the field directly.
        return READ_LICENSE_INFO_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getREAD_LICENSE_INFO_ERROR() {
        String str = READ_LICENSE_INFO_ERROR;
        int ninety = getNinety();
        // The test uses the constant 90 instead of counter, so its outcome does not depend on any
        // field except divisor and unitValue.
        if (ninety * (unitValue + ninety) % divisor != 0) {
            counter = getNinety();
            checksum = 60;
        }
        return str;
    }

    @NonNull
    public static final String getRESPONCE_DATA_ERROR() {
        String str = RESPONCE_DATA_ERROR;
        int i = counter;
        // Both tests use i, read before the first branch. If the first branch sets counter to 54,
        // the second test still sees the old value.
        if ((i + unitValue) * i % divisor != checksum) {
            counter = 54;
            checksum = 74;
        }
        // This test repeats the one above with i * (unitValue + i), and it gives 0 whenever
        // divisor is 2.
        if (i * (unitValue + i) % divisor != 0) {
            counter = getNinety();
            checksum = 55;
        }
        return str;
    }

    @NonNull
    public static final String getSELECT_DF1_CONNECTION_ERROR() {
        String str = SELECT_DF1_CONNECTION_ERROR;
        // The test reads counter afresh. With counter at 10 it gives 110 % 2 = 0, so counter stays
        // 10.
        if (counter * (unitValue + counter) % divisor != 0) {
            counter = 8;
            checksum = getNinety();
        }
        return str;
    }

    @NonNull
    public static final String getSELECT_DF1_ERROR() {
        String str = SELECT_DF1_ERROR;
        // If the outer branch is taken, counter ends at 46 and checksum at 90 either way, because
        // the assignments after the inner test overwrite whatever it set.
        if ((unitValue + counter) * counter % divisor != getZero()) {
            if (counter * (unitValue + counter) % divisor != 0) {
                counter = 2;
                checksum = getNinety();
            }
            counter = 46;
            checksum = getNinety();
        }
        return str;
    }
}
