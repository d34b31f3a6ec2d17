/*
 * Holds a single shared instance of this error type and nineteen message strings, all produced by
 * StringDecoder from seed values of the app.text generators when the class is first initialized.
 * The static initializer fills every message, builds INSTANCE, then assigns every message again,
 * so the getters return the second set. All getters except getSELECT_CONNECTION_ERROR read their
 * field and may rewrite the public counters state and marker through parity checks on state. The
 * annotated no-argument methods carry ApiMarker, and a few of them run the same checks.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import markers.ApiMarker;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

/**
 * Only the static initializer creates an instance, through the private constructor, so callers
 * reach this type through INSTANCE and the static getters.
 */
public final class MNSurfaceDataReadingError extends BizPicoEFormatError {
    /**
     * The parity checks assume one is odd and two is 2. Both are public and not final, so a write
     * from outside changes every later check.
     */
    public static int one = 1;
    public static int two = 2;
    /**
     * Shared counter. The static block sets it to 75, and the getters and annotated methods
     * overwrite it with fixed values. It is not guarded by any lock.
     */
    public static int state;
    /**
     * Starts at the int default 0. Every write to it in this class sits behind a check that
     * compares a parity remainder with 0 or with marker itself, so while marker is 0 and two is 2
     * those writes do not run.
     */
    public static int marker;
    /**
     * The message fields have no initializer. The static block assigns each one twice, and only
     * the second value reaches the getters.
     */
    @NonNull
    private static String ISODEP_NULL_ERROR;
    @NonNull
    private static String CARD_CONNECT_ERROR;
    @NonNull
    private static String PIN_NULL_ERROR;
    @NonNull
    private static String PIN_VALIDATION_ERROR;
    /**
     * Created between the two assignment passes. The constructor does not read the message fields,
     * so it does not depend on either pass.
     */
    public static final MNSurfaceDataReadingError INSTANCE;
    @NonNull
    private static String SELECT_ERROR;
    @NonNull
    private static String SELECT_CONNECTION_ERROR;
    @NonNull
    private static String VERIFY_ERROR;
    @NonNull
    private static String VERIFY_CONNECTION_ERROR;
    @NonNull
    private static String READ_CARD_FACE_INFO_ERROR;
    @NonNull
    private static String READ_CARD_FACE_INFO_CONNECTION_ERROR;
    @NonNull
    private static String READ_CERT_ERROR;
    @NonNull
    private static String READ_CERT_CONNECTION_ERROR;
    @NonNull
    private static String CDS_ERROR;
    @NonNull
    private static String CDS_CONNECTION_ERROR;
    @NonNull
    private static String CREATE_PUBLIC_KEY_ERROR;
    @NonNull
    private static String SIGNATURE_VERIFICATION_ERROR;
    @NonNull
    private static String SIGNATURE_ERROR;
    @NonNull
    private static String RESPONCE_DATA_ERROR;
    @NonNull
    private static String EXPIRATION_DATE_ERROR;

    /**
     * Hands the superclass one string from StringDecoder.decodeSingle, built from RotatingPrng and
     * XorShiftPrng seeds cut to char. Because it runs inside the static block, these generator
     * calls fall between the two message passes.
     */
    private MNSurfaceDataReadingError() {
        super(StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7ca0), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c7)));
    }

    /**
     * The body is empty, so calling it has no effect. Its only content is the ApiMarker
     * annotation.
     */
    @ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
    }

    @ApiMarker
    public static void CDS_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void CDS_ERROR$annotations() {
        // With one at 1, (one + state) * state multiplies two consecutive ints, so it is even, and
        // int overflow wraps by a power of two and keeps the parity. The remainder is therefore 0,
        // and the branch runs only if marker is nonzero. For state 75: 76 * 75 = 5700, and 5700 %
        // 2 = 0.
        if ((one + state) * state % two != marker) {
            state = getTwentySeven();
            marker = 93;
        }
    }

    @ApiMarker
    public static void CREATE_PUBLIC_KEY_ERROR$annotations() {
    }

    @ApiMarker
    public static void EXPIRATION_DATE_ERROR$annotations() {
    }

    @ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
        // throw null raises a NullPointerException, which the Exception clause catches, so the
        // method returns normally and changes nothing.
        try {
            throw null;
        } catch (Exception e) {
            return;
        }
    }

    @ApiMarker
    public static void PIN_NULL_ERROR$annotations() {
    }

    @ApiMarker
    public static void PIN_VALIDATION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_CARD_FACE_INFO_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_CARD_FACE_INFO_ERROR$annotations() {
        // This is the same even-product test as the other annotated methods. It writes 27 and 49
        // only when marker is nonzero.
        if ((one + state) * state % two != marker) {
            state = getTwentySeven();
            marker = 49;
        }
    }

    @ApiMarker
    public static void READ_CERT_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_CERT_ERROR$annotations() {
        // The test uses getOne() in place of one. It gives the same result while one is 1.
        if ((state + getOne()) * state % two != marker) {
            state = getTwentySeven();
            marker = 78;
        }
    }

    @ApiMarker
    public static void RESPONCE_DATA_ERROR$annotations() {
    }

    @ApiMarker
    public static void SELECT_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void SELECT_ERROR$annotations() {
        // new int[-1] throws NegativeArraySizeException on the first pass, so the loop body runs
        // once. The outer catch sets state to 68, and the inner block throws again, so state ends
        // at 78.
        try {
            while (true) {
                int[] array = new int[-1];
            }
        } catch (Exception e) {
            state = 68;
            try {
                while (true) {
                    int[] array = new int[-1];
                }
            } catch (Exception e2) {
                state = 78;
                return;
            }
        }
    }

    @ApiMarker
    public static void SIGNATURE_ERROR$annotations() {
    }

    @ApiMarker
    public static void SIGNATURE_VERIFICATION_ERROR$annotations() {
    }

    @ApiMarker
    public static void VERIFY_CONNECTION_ERROR$annotations() {
        // value is 27, and 27 * 28 = 756, which is even. The remainder is 0, so state and marker
        // stay as they are.
        int value = getTwentySeven();
        if (value * (getOne() + value) % two != 0) {
            state = getTwentySeven();
            marker = 18;
        }
    }

    @ApiMarker
    public static void VERIFY_ERROR$annotations() {
        // Reads state once into current. The test then uses getTwo() and getZero(), which equal 2
        // and 0.
        int current = state;
        if ((one + current) * current % getTwo() != getZero()) {
            state = getTwentySeven();
            marker = 37;
        }
    }

    // Every message is decoded once, then decoded again after INSTANCE has been created.
    static {
        // Set before any check, so every parity test in this block starts from 75.
        state = 75;
        // Each call gets an empty input plus two or three chars made by XORing a generator value
        // with a constant. Java evaluates the arguments left to right, so reordering these calls
        // changes which generator value each message receives whenever the generators return
        // differing values.
        ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xe9fc90d0), (char) (StatePrng.getSeed() ^ 0xe9fc9059));
        CARD_CONNECT_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xe9fc90f7), (char) (StatePrng.getSeed() ^ 0xe9fc9056));
        PIN_NULL_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2bae), (char) (SplitMixRandom.nextInt() ^ 0xf9db2b79), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c3));
        PIN_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cf1), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c3));
        SELECT_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d175), (char) (RotatingPrng.getSeed() ^ 0x1edc7c43), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bfe));
        SELECT_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d17c), (char) (RotatingPrng.getSeed() ^ 0x1edc7ca0), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bfc));
        VERIFY_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xe9fc901c), (char) (RotatingPrng.getSeed() ^ 0x1edc7c23));
        VERIFY_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cb0), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bff));
        // With state 75, 75 * 76 = 5700 is even, so the block is skipped and state stays 75 for
        // the next messages.
        int current = state;
        if (current * (getOne() + current) % two != 0) {
            state = getTwentySeven();
            marker = 58;
        }
        READ_CARD_FACE_INFO_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xe9fc906b), (char) (StatePrng.getSeed() ^ 0xe9fc903a), (char) (RotatingPrng.getSeed() ^ 0x1edc7c27));
        READ_CARD_FACE_INFO_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d12a), (char) (XorShiftPrng.getSeed() ^ 0x3208d1ce));
        READ_CERT_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b77), (char) (XorShiftPrng.getSeed() ^ 0x3208d11b), (char) (RotatingPrng.getSeed() ^ 0x1edc7c27));
        // This is the same test on the same state, so it is again skipped while two is 2.
        int updated = state;
        if (updated * (one + updated) % two != 0) {
            state = getTwentySeven();
            marker = getTwentySeven();
        }
        READ_CERT_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c40), (char) (XorShiftPrng.getSeed() ^ 0x3208d1d4), (char) (StatePrng.getSeed() ^ 0xe9fc9052));
        CDS_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cb8), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c2));
        CDS_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1a2), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bf8));
        CREATE_PUBLIC_KEY_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xe9fc9043), (char) (XorShiftPrng.getSeed() ^ 0x3208d141), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5));
        SIGNATURE_VERIFICATION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b80), (char) (StatePrng.getSeed() ^ 0xe9fc9050));
        SIGNATURE_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xe9fc90e9), (char) (RotatingPrng.getSeed() ^ 0x1edc7c56), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c0));
        RESPONCE_DATA_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2bfa), (char) (RotatingPrng.getSeed() ^ 0x1edc7c23));
        EXPIRATION_DATE_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xe9fc90c6), (char) (StatePrng.getSeed() ^ 0xe9fc9059));
        // Built after the first pass. Its constructor calls RotatingPrng and XorShiftPrng once
        // more before the second pass begins.
        INSTANCE = new MNSurfaceDataReadingError();
        // The second pass overwrites all nineteen messages in the same field order. These values
        // are what every getter returns.
        ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xe9fc9033), (char) (RotatingPrng.getSeed() ^ 0x1edc7c20));
        CARD_CONNECT_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d12f), (char) (StatePrng.getSeed() ^ 0xe9fc9051));
        PIN_NULL_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xe9fc904d), (char) (XorShiftPrng.getSeed() ^ 0x3208d18b), (char) (RotatingPrng.getSeed() ^ 0x1edc7c21));
        PIN_VALIDATION_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2bde), (char) (XorShiftPrng.getSeed() ^ 0x3208d189), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bf9));
        // Read before the parity check and used as the first seed of SELECT_ERROR. This keeps that
        // XorShiftPrng call ahead of the two XorShiftPrng calls inside that expression.
        int xorSeed = XorShiftPrng.getSeed();
        int latest = state;
        // With state still 75, the product 5700 leaves remainder 0, so the writes of 79 and 16 do
        // not happen.
        if ((one + latest) * latest % two != getZero()) {
            state = 79;
            marker = 16;
        }
        SELECT_ERROR = StringDecoder.decodeDouble("", (char) (xorSeed ^ 0x3208d104), (char) (XorShiftPrng.getSeed() ^ 0x3208d12b), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bf9));
        SELECT_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cd0), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c3));
        VERIFY_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1db), (char) (XorShiftPrng.getSeed() ^ 0x3208d192), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bf8));
        VERIFY_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b40), (char) (StatePrng.getSeed() ^ 0xe9fc9058));
        READ_CARD_FACE_INFO_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b35), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bf9));
        READ_CARD_FACE_INFO_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d121), (char) (RotatingPrng.getSeed() ^ 0x1edc7c27), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c0));
        READ_CERT_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c02), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bfd));
        READ_CERT_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1df), (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        CDS_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b6e), (char) (RotatingPrng.getSeed() ^ 0x1edc7c54), (char) (0x1edc7c20 ^ RotatingPrng.getSeed()));
        CDS_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d197), (char) (RotatingPrng.getSeed() ^ 0x1edc7ca4), (char) (StatePrng.getSeed() ^ 0xe9fc9055));
        CREATE_PUBLIC_KEY_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xe9fc900e), (char) (RotatingPrng.getSeed() ^ 0x1edc7cca), (char) (StatePrng.getSeed() ^ 0xe9fc9055));
        // Like xorSeed, this captures a SplitMixRandom value before the check and feeds it into
        // the first argument of SIGNATURE_VERIFICATION_ERROR.
        int splitSeed = SplitMixRandom.nextInt();
        int last = state;
        // marker is still 0 here, because every earlier guarded write failed. 5700 % 2 = 0 equals
        // it, so the branch is skipped.
        if ((one + last) * last % two != marker) {
            state = getTwentySeven();
            marker = 42;
        }
        SIGNATURE_VERIFICATION_ERROR = StringDecoder.decodeDouble("", (char) (splitSeed ^ 0xf9db2b82), (char) (StatePrng.getSeed() ^ 0xe9fc904a), (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        SIGNATURE_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xe9fc90d9), (char) (StatePrng.getSeed() ^ 0xe9fc90de), (char) (RotatingPrng.getSeed() ^ 0x1edc7c27));
        RESPONCE_DATA_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2bd6), (char) (RotatingPrng.getSeed() ^ 0x1edc7cde), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bfc));
        EXPIRATION_DATE_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d192), (char) (XorShiftPrng.getSeed() ^ 0x3208d1cf));
    }

    /**
     * These helpers are constant sources for the checks. getTwentySeven supplies the value that
     * most branches write into state and marker.
     */
    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getTwentySeven() {
        return 27;
    }

    @NonNull
    public static final String getISODEP_NULL_ERROR() {
        // The field is read first, so the returned string does not depend on either branch.
        String str = ISODEP_NULL_ERROR;
        int current = state;
        int currentOne = one;
        // product is taken before the first branch, so the second test uses the state as it was on
        // entry. If it ever ran, it would set one to 27. Because 27 is odd, (s + 27) * s stays
        // even and the later checks keep remainder 0.
        int product = (current + currentOne) * current;
        if ((currentOne + current) * current % two != marker) {
            state = getTwentySeven();
            marker = getTwentySeven();
        }
        if (product % two != 0) {
            state = 41;
            one = getTwentySeven();
        }
        return str;
    }

    @NonNull
    public static final String getCARD_CONNECT_ERROR() {
        // The branch only writes counters. It runs when marker is nonzero and sets state to 27 and
        // marker to 88.
        String str = CARD_CONNECT_ERROR;
        if ((one + state) * state % two != marker) {
            state = getTwentySeven();
            marker = 88;
        }
        return str;
    }

    @NonNull
    public static final String getPIN_NULL_ERROR() {
        // The two checks surround the read. While two is 2, both remainders are 0 and neither the
        // 56 nor the 28 write happens.
        if (state * (one + state) % two != 0) {
            state = 56;
            marker = getTwentySeven();
        }
        String str = PIN_NULL_ERROR;
        if ((one + state) * state % getTwo() != getZero()) {
            state = 28;
            marker = getTwentySeven();
        }
        return str;
    }

    @NonNull
    public static final String getPIN_VALIDATION_ERROR() {
        // The first test compares with 0 and the second with marker, so after init only a nonzero
        // marker triggers the 27/50 write.
        if (state * (one + state) % two != 0) {
            state = getTwentySeven();
            marker = getTwentySeven();
        }
        String str = PIN_VALIDATION_ERROR;
        if ((one + state) * state % getTwo() != marker) {
            state = getTwentySeven();
            marker = 50;
        }
        return str;
    }

    @NonNull
    public static final String getSELECT_ERROR() {
        // one and two are copied into locals, so both tests use the same values. The second test
        // reads state again, so it sees any write from the first branch.
        int current = state;
        int currentOne = one;
        int currentTwo = two;
        if (current * (current + currentOne) % currentTwo != 0) {
            state = 86;
            marker = 51;
        }
        String str = SELECT_ERROR;
        int updated = state;
        if (updated * (currentOne + updated) % currentTwo != 0) {
            state = 91;
            marker = getTwentySeven();
        }
        return str;
    }

    @NonNull
    public static final String getSELECT_CONNECTION_ERROR() {
        // Returns the field with no check and leaves the counters untouched.
        return SELECT_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getVERIFY_ERROR() {
        String str = VERIFY_ERROR;
        if (state * (one + state) % two != 0) {
            state = getTwentySeven();
            marker = getTwentySeven();
        }
        return str;
    }

    @NonNull
    public static final String getVERIFY_CONNECTION_ERROR() {
        String str = VERIFY_CONNECTION_ERROR;
        int current = state;
        int currentOne = one;
        int currentTwo = two;
        // The remainder is taken before the first branch and equals the first test's value, since
        // multiplication commutes. If the first branch ran, the second would run too and overwrite
        // 89 and 68 with 27.
        int remainder = (current + currentOne) * current % currentTwo;
        if (current * (currentOne + current) % currentTwo != 0) {
            state = 89;
            marker = 68;
        }
        if (remainder != 0) {
            state = getTwentySeven();
            marker = getTwentySeven();
        }
        return str;
    }

    @NonNull
    public static final String getREAD_CARD_FACE_INFO_ERROR() {
        // i /= 0 throws ArithmeticException at once. The catch sets state to 14, then throw null
        // raises a NullPointerException, so state ends at 27 before the field is returned.
        int i = 1;
        try {
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            state = 14;
            try {
                throw null;
            } catch (Exception e2) {
                state = getTwentySeven();
                return READ_CARD_FACE_INFO_ERROR;
            }
        }
    }

    @NonNull
    public static final String getREAD_CARD_FACE_INFO_CONNECTION_ERROR() {
        String str = READ_CARD_FACE_INFO_CONNECTION_ERROR;
        // The inner test runs only when the outer one passes. Whatever the inner branch writes,
        // the outer branch then sets state to 2 and marker to 27.
        if ((one + state) * state % two != getZero()) {
            if ((one + state) * state % two != marker) {
                state = 21;
                marker = 64;
            }
            state = 2;
            marker = getTwentySeven();
        }
        return str;
    }

    @NonNull
    public static final String getREAD_CERT_ERROR() {
        // If taken, this writes state 36 and marker 27. The field is read after the check.
        if (state * (one + state) % two != 0) {
            state = 36;
            marker = getTwentySeven();
        }
        return READ_CERT_ERROR;
    }

    @NonNull
    public static final String getREAD_CERT_CONNECTION_ERROR() {
        // The first check compares with 0 and the second with marker, so the 27/52 write depends
        // only on marker being nonzero.
        if ((one + state) * state % two != getZero()) {
            state = 72;
            marker = 29;
        }
        String str = READ_CERT_CONNECTION_ERROR;
        if ((one + state) * state % two != marker) {
            state = getTwentySeven();
            marker = 52;
        }
        return str;
    }

    @NonNull
    public static final String getCDS_ERROR() {
        // The first test can set marker to 27. The second test then compares the constant 28 * 27
        // = 756 (remainder 0) with that nonzero marker, so the first branch always forces the
        // second, ending at state 3 and marker 72.
        if ((one + state) * state % two != marker) {
            state = 74;
            marker = getTwentySeven();
        }
        String str = CDS_ERROR;
        if ((getTwentySeven() + getOne()) * getTwentySeven() % two != marker) {
            state = 3;
            marker = 72;
        }
        return str;
    }

    @NonNull
    public static final String getCDS_CONNECTION_ERROR() {
        // Three exceptions fire in turn: a negative array size, a null throw, and a division by
        // zero. state moves through 28, 27 and 29, ends at 29, and then the field is returned.
        try {
            while (true) {
                int[] array = new int[-1];
            }
        } catch (Exception e) {
            state = 28;
            try {
                throw null;
            } catch (Exception e2) {
                state = getTwentySeven();
                int i = 3;
                try {
                    while (true) {
                        i /= 0;
                    }
                } catch (Exception e3) {
                    state = 29;
                    return CDS_CONNECTION_ERROR;
                }
            }
        }
    }

    @NonNull
    public static final String getCREATE_PUBLIC_KEY_ERROR() {
        String str = CREATE_PUBLIC_KEY_ERROR;
        // sum is taken from the entry value of state. If the first branch sets state to 27, the
        // second test multiplies the old state + 1 by 27.
        int sum = state + getOne();
        if (state * (one + state) % two != 0) {
            state = getTwentySeven();
            marker = 10;
        }
        if (sum * state % two != marker) {
            state = getTwentySeven();
            marker = 1;
        }
        return str;
    }

    @NonNull
    public static final String getSIGNATURE_VERIFICATION_ERROR() {
        // The inner test compares 28 * 27 % 2 = 0 with the marker just set to 54, so whenever the
        // outer branch runs the inner one follows, leaving state 48 and marker 54.
        if (state * (one + state) % getTwo() != 0) {
            state = getTwentySeven();
            marker = 54;
            if ((getTwentySeven() + one) * getTwentySeven() % two != marker) {
                state = 48;
                marker = 54;
            }
        }
        return SIGNATURE_VERIFICATION_ERROR;
    }

    @NonNull
    public static final String getSIGNATURE_ERROR() {
        // Each array allocation and the null throw fail at once, so state moves through 16, 27 and
        // 27 before SIGNATURE_ERROR is returned.
        try {
            while (true) {
                int[] array = new int[-1];
            }
        } catch (Exception e) {
            state = 16;
            try {
                while (true) {
                    int[] array = new int[-1];
                }
            } catch (Exception e2) {
                state = getTwentySeven();
                try {
                    throw null;
                } catch (Exception e3) {
                    state = getTwentySeven();
                    return SIGNATURE_ERROR;
                }
            }
        }
    }

    @NonNull
    public static final String getRESPONCE_DATA_ERROR() {
        // The first check compares with marker and the second with 0. Only a nonzero marker lets
        // the 35 write happen, and the 12 write never happens while one is odd.
        if ((one + state) * state % two != marker) {
            state = 35;
            marker = getTwentySeven();
        }
        String str = RESPONCE_DATA_ERROR;
        if ((one + state) * state % two != getZero()) {
            state = 12;
            marker = getTwentySeven();
        }
        return str;
    }

    @NonNull
    public static final String getEXPIRATION_DATE_ERROR() {
        String str = EXPIRATION_DATE_ERROR;
        // getOne() stands in for one, so the result is unchanged while one is 1. The field has
        // already been read, so the returned string is unaffected.
        if ((state + getOne()) * state % two != marker) {
            state = 46;
            marker = getTwentySeven();
        }
        return str;
    }
}
