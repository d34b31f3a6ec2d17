/*
 * Holds one shared instance of an error type for PIN-setting reads and four message strings, all
 * set up by the static initializer through StringDecoder from values built from KeySource,
 * SaltSource, SeedSource and MaskSource. The initializer sets the guard fields, decodes each
 * message twice so that the later value wins, and creates INSTANCE between the two rounds. Each
 * static getter first runs an arithmetic guard over guardSeed, guardIncrement, guardModulus and
 * guardExpected, which may rewrite guardSeed or guardExpected, and then returns its stored
 * message.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import text.KeySource;
import text.MaskSource;
import text.SaltSource;
import text.SeedSource;
import app.text.StringDecoder;
import markers.ApiMarker;

public final class DLPINSettingError extends BizPicoEFormatError {
    public static final DLPINSettingError INSTANCE;
    // State of the opaque guard checks spread through this class
    public static int guardIncrement = 1;
    /**
     * Set to 2 by the static initializer. With guardIncrement at 1, every guard computes (s + 1) *
     * s % 2, which is 0 because one of two consecutive integers is even, even when the product
     * wraps.
     */
    public static int guardModulus;
    public static int guardSeed;
    /**
     * Left at its default of 0, so the guards match and their branches are skipped unless
     * something changes this field or guardModulus.
     */
    public static int guardExpected;
    @NonNull
    private static String CARD_CONNECT_ERROR;
    @NonNull
    private static String ISODEP_NULL_ERROR;
    @NonNull
    private static String READ_PIN_SETTING_CONNECTION_ERROR;
    @NonNull
    private static String READ_PIN_SETTING_ERROR;

    /**
     * Private, and called only once, from the static initializer, to build INSTANCE.
     */
    private DLPINSettingError() {
        super(StringDecoder.decodeExtended("", (char) (SaltSource.salt() ^ 0x3208d1b4), (char) (KeySource.key() ^ 0xe9fc9070),
                (char) (SaltSource.salt() ^ 0x3208d1c3)));
    }

    @ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
    }

    @ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
        int seed = DLPINSettingError.guardSeed;
        // With guardSeed at 1 this is (1 + 1) * 1 % 2 = 0, which equals guardExpected, so the
        // reassignment is skipped.
        if ((guardIncrement + seed) * seed % guardModulus != guardExpected) {
            DLPINSettingError.guardSeed = 4;
            guardExpected = getFiftyEight();
        }
    }

    public static int getFiftyEight() {
        return 58;
    }

    public static int getOne() {
        return 1;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getZero() {
        return 0;
    }

    @ApiMarker
    public static void READ_PIN_SETTING_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_PIN_SETTING_CONNECTION_ERROR$annotations() {
        int seed = DLPINSettingError.guardSeed;
        // Uses getTwo and getZero in place of the fields, so this test does not depend on
        // guardModulus or guardExpected.
        if ((guardIncrement + seed) * seed % getTwo() != getZero()) {
            DLPINSettingError.guardSeed = getFiftyEight();
            guardExpected = getFiftyEight();
        }
    }

    @NonNull
    public static final String getCARD_CONNECT_ERROR() {
        String value = CARD_CONNECT_ERROR;
        int seed = DLPINSettingError.guardSeed;
        int increment = DLPINSettingError.guardIncrement;
        if ((seed + increment) * seed % guardModulus != guardExpected) {
            // Nested test. Whenever the outer test fails, the assignment after it runs as well and
            // replaces the 36 with 56.
            if ((increment + seed) * seed % getTwo() != guardExpected) {
                DLPINSettingError.guardSeed = 36;
                guardExpected = getFiftyEight();
            }
            DLPINSettingError.guardSeed = 56;
            guardExpected = getFiftyEight();
        }
        return value;
    }

    @NonNull
    public static final String getISODEP_NULL_ERROR() {
        // Uses the constant 58 in place of guardSeed: (58 + 1) * 58 = 3422, and 3422 % 2 = 0.
        if ((getFiftyEight() + guardIncrement) * getFiftyEight() % guardModulus != guardExpected) {
            guardSeed = getFiftyEight();
            guardExpected = getFiftyEight();
        }
        return ISODEP_NULL_ERROR;
    }

    @NonNull
    public static final String getREAD_PIN_SETTING_CONNECTION_ERROR() {
        int fiftyEight = getFiftyEight();
        if (fiftyEight * (guardIncrement + fiftyEight) % guardModulus != 0) {
            guardSeed = 18;
            guardExpected = getFiftyEight();
        }
        try {
            // Always throws NegativeArraySizeException, so the value is returned from the catch block
            while (true) {
                int[] probe = new int[-1];
            }
        } catch (Exception e) {
            // Reached on every call, so each call sets guardSeed to 68. Since (68 + 1) * 68 = 4692
            // is even, later guards still match.
            guardSeed = 68;
            return READ_PIN_SETTING_CONNECTION_ERROR;
        }
    }

    @NonNull
    public static final String getREAD_PIN_SETTING_ERROR() {
        String value = READ_PIN_SETTING_ERROR;
        int seed = DLPINSettingError.guardSeed;
        // Computed before the next block can change guardSeed, so the later comparison uses the
        // seed as it was on entry.
        int check = (guardIncrement + seed) * seed % guardModulus;
        int fiftyEight = getFiftyEight();
        if (fiftyEight * (guardIncrement + fiftyEight) % guardModulus != 0) {
            DLPINSettingError.guardSeed = 93;
            guardExpected = getFiftyEight();
        }
        if (check != guardExpected) {
            DLPINSettingError.guardSeed = getFiftyEight();
            guardExpected = getFiftyEight();
        }
        return value;
    }

    static {
        guardSeed = 40;
        guardModulus = 2;
        try {
            // Always throws NullPointerException; initialization runs in the catch block
            throw null;
        } catch (Exception e) {
            // Replaces the 40 set above before any guard reads guardSeed.
            guardSeed = 1;
            ISODEP_NULL_ERROR = StringDecoder.decode("", (char) (KeySource.key() ^ 0xe9fc9009), (char) (KeySource.key() ^ 0xe9fc9050));
            CARD_CONNECT_ERROR = StringDecoder.decode("", (char) (MaskSource.mask() ^ 0xf9db2bf1), (char) (SeedSource.seed() ^ 0x1edc7c2c));
            READ_PIN_SETTING_ERROR = StringDecoder.decode("", (char) (SeedSource.seed() ^ 0x1edc7ce5),
                    (char) (KeySource.key() ^ 0xe9fc9057));
            READ_PIN_SETTING_CONNECTION_ERROR = StringDecoder.decode("", (char) (SeedSource.seed() ^ 0x1edc7cf5),
                    (char) (KeySource.key() ^ 0xe9fc9051));
            // Created after the first decoding round. Its constructor decodes its own message
            // through decodeExtended.
            INSTANCE = new DLPINSettingError();
            // The second round overwrites all four messages, so the getters return these later
            // values.
            ISODEP_NULL_ERROR = StringDecoder.decode("", (char) (MaskSource.mask() ^ 0xf9db2b54),
                    (char) (KeySource.key() ^ 0xe9fc9050));
            CARD_CONNECT_ERROR = StringDecoder.decode("", (char) (MaskSource.mask() ^ 0xf9db2b34),
                    (char) (SeedSource.seed() ^ 0x1edc7c23));
            int firstKey = KeySource.key() ^ 0xe9fc9033;
            int salt = SaltSource.salt();
            // guardSeed is 1 here: (1 + 1) * 1 % 2 = 0, which equals guardExpected, so 63 and 75
            // are not applied.
            if ((guardSeed + getOne()) * guardSeed % guardModulus != guardExpected) {
                guardSeed = 63;
                guardExpected = 75;
            }
            READ_PIN_SETTING_ERROR = StringDecoder.decodeExtended("", (char) firstKey, (char) (salt ^ 0x3208d1f7),
                    (char) (SaltSource.salt() ^ 0x3208d1c5));
            READ_PIN_SETTING_CONNECTION_ERROR = StringDecoder.decodeExtended("", (char) (KeySource.key() ^ 0xe9fc9022),
                    (char) (SaltSource.salt() ^ 0x3208d14b), (char) (SaltSource.salt() ^ 0x3208d1c2));
        }
    }
}
