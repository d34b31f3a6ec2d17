/*
 * Holds one shared instance of an error type for a card-reading step, along with six message
 * strings that the static initializer builds through StringDecoder from values drawn from several
 * seed sources. The getters hand those strings out. Around each read they run arithmetic checks on
 * public static ints, and with the values the initializer sets those checks take no branch. The
 * JVM finishes the static block before any getter or INSTANCE can be reached, so callers always
 * see the final decoded messages.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

/**
 * Its only instance is INSTANCE, since the constructor is private.
 */
public final class DLAdditionalDataReadingError extends BizPicoEFormatError {
    // State for opaque predicate checks; they never change the returned values.
    public static int bogusPage;
    public static int predicateOffset;
    @NonNull
    private static String CARD_CONNECT_ERROR;
    @NonNull
    private static String ISODEP_NULL_ERROR;

    @NonNull
    private static String READ_RECORDED_UPDATE_DOMICHOIME_ADR_CONNECTION_ERROR;
    @NonNull
    private static String READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR;
    @NonNull
    private static String SELECT_DF1_CONNECTION_ERROR;
    @NonNull
    private static String SELECT_DF1_ERROR;
    public static final DLAdditionalDataReadingError INSTANCE;
    /**
     * This starts at zero. The checks of the form "product % bogusPage != wrongUser" compare it
     * against a result that is always 0, so those branches stay off while it remains zero.
     */
    public static  int wrongUser;
    public static int predicateValue;

    static {
        // With bogusPage 2 and predicateOffset 1, each check computes i*(i+1)%2, which is a
        // product of consecutive integers and so always even. An overflowing int product is still
        // even, so the remainder stays 0.
        predicateValue = 14;
        bogusPage = 2;
        predicateOffset = 1;
        // Every message field is assigned twice in this block. The values it keeps are the later
        // decodes, which for this one is the decode at 45.
        ISODEP_NULL_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d137), (char) (StatePrng.getSeed() ^ 0xf9db2bbd),( char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        CARD_CONNECT_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d146), (char) (RotatingPrng.getSeed() ^ 0x1edc7cc7), (char) (StatePrng.getSeed() ^ 0xf9db2bf9));
        SELECT_DF1_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b91), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c3));
        SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c9e), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9031), (char) (StatePrng.getSeed() ^ 0xf9db2bf8));
        READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9037), (char) (StatePrng.getSeed() ^ 0xf9db2bfe));
        READ_RECORDED_UPDATE_DOMICHOIME_ADR_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2bc7), (char) (StatePrng.getSeed() ^ 0xf9db2bb6), (char) (RotatingPrng.getSeed() ^ 0x1edc7c20));
        // INSTANCE is created between the two rounds of decoding. Its constructor decodes its own
        // message for the superclass and does not read these fields.
        INSTANCE = new DLAdditionalDataReadingError();
        ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9068), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c0));
        CARD_CONNECT_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c17), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9052));
        SELECT_DF1_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7ccf), (char) (RotatingPrng.getSeed() ^ 0x1edc7c0b), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9051));
        // The key and seed are fetched before the check at 51 and used at 55, so that branch
        // cannot affect them.
        int key = RotatingPrng.getSeed() ^ 0x1edc7c7d;
        int seed = RotatingPrng.getSeed();
        int i = predicateValue;
        // Worked example: 14*15=210, and 210%2=0, so the branch is skipped.
        if (!(i * (predicateOffset + i) % bogusPage == 0)) {
            predicateValue = getSeventyEight();
            wrongUser = 80;
        }
        SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) key, (char) (seed ^ 0x1edc7c21));
        READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d18c), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9030), (char) (StatePrng.getSeed() ^ 0xf9db2bf8));
        int seed2 = StatePrng.getSeed();
        // Worked example: (78+1)*78=6162, and 6162%2=0, which equals wrongUser 0, so the branch is
        // skipped.
        if ((getSeventyEight() + predicateOffset) * getSeventyEight() % bogusPage != wrongUser) {
            predicateValue = 13;
            wrongUser = 20;
        }
        READ_RECORDED_UPDATE_DOMICHOIME_ADR_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (seed2 ^ 0xf9db2b59), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9051));
    }

    private DLAdditionalDataReadingError() {
        // The superclass receives a message decoded here, not one of the static fields.
        super(StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d197), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9056)));
    }

    /**
     * The methods named with $annotations only carry the marker annotation for the field of the
     * same name. Any checks inside them leave the messages untouched.
     */
    @markers.ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
        if ((!(predicateValue * (predicateOffset + predicateValue) % bogusPage == 0))) {
            predicateValue = 95;
            wrongUser = 13;
        }
    }

    @markers.ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
    }

    @markers.ApiMarker
    public static void READ_RECORDED_UPDATE_DOMICHOIME_ADR_CONNECTION_ERROR$annotations() {
    }

    @markers.ApiMarker
    public static void READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR$annotations() {
    }

    @markers.ApiMarker
    public static void SELECT_DF1_CONNECTION_ERROR$annotations() {
        if ((!(predicateValue * (predicateOffset + predicateValue) % bogusPage == 0))) {
            predicateValue = getSeventyEight();
            wrongUser = 81;
        }
    }

    @markers.ApiMarker
    public static void SELECT_DF1_ERROR$annotations() {
    }

    public static int getOne() {
        return 1;
    }

    public static int getTwo() {
        return 2;
    }

    /**
     * This supplies the value assigned inside several check branches. Even 78*79 is even, so the
     * checks stay false after such an assignment.
     */
    public static int getSeventyEight() {
        return 78;
    }

    @NonNull
    public static final String getCARD_CONNECT_ERROR() {
        if (!(predicateValue * (predicateOffset + predicateValue) % bogusPage == 0)) {
            predicateValue = 30;
            wrongUser = getSeventyEight();
        }
        // The field is copied before the second check, so whatever that branch assigns, the
        // returned string is already fixed.
        String str = CARD_CONNECT_ERROR;
        if (((predicateOffset + predicateValue) * predicateValue) % bogusPage != wrongUser) {
            predicateValue = getSeventyEight();
            wrongUser = getSeventyEight();
        }
        return str;
    }

    @NonNull
    public static final String getISODEP_NULL_ERROR() {
        if (!(predicateValue * (predicateValue + predicateOffset) % bogusPage == 0)) {
            predicateValue = 37;
            wrongUser = 40;
        }
        // Both checks use the consecutive-integer form, so neither can fire while bogusPage is 2.
        String str = ISODEP_NULL_ERROR;
        if (!(predicateValue * (predicateOffset + predicateValue) % bogusPage == 0)) {
            predicateValue = 64;
            wrongUser = 64;
        }
        return str;
    }

    @NonNull
    public static final String getREAD_RECORDED_UPDATE_DOMICHOIME_ADR_CONNECTION_ERROR() {
        // The read happens first, and the comparison with wrongUser afterward cannot change what
        // is returned.
        String str = READ_RECORDED_UPDATE_DOMICHOIME_ADR_CONNECTION_ERROR;
        if (((predicateOffset + predicateValue) * predicateValue) % bogusPage != wrongUser) {
            predicateValue = getSeventyEight();
            wrongUser = 35;
        }
        return str;
    }

    @NonNull
    public static final String getREAD_RECORDED_UPDATE_DOMICHOME_ADR_ERROR() {
        // If this first check ever fired, predicateValue 78 and wrongUser 78 would make the second
        // check true as well, because 6162%2 is 0 and not 78.
        if (((predicateOffset + predicateValue) * predicateValue) % bogusPage != wrongUser) {
            predicateValue = getSeventyEight();
            wrongUser = getSeventyEight();
        }
        String str = READ_RECORDED_UPDATE_DOMICHOME_ADR_ERROR;
        if (((predicateOffset + predicateValue) * predicateValue) % bogusPage != wrongUser) {
            predicateValue = getSeventyEight();
            wrongUser = 33;
        }
        return str;
    }

    @NonNull
    public static final String getSELECT_DF1_CONNECTION_ERROR() {
        // This is the only getter that returns its field with no check around it.
        return SELECT_DF1_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getSELECT_DF1_ERROR() {
        if (!(predicateValue * (predicateValue + predicateOffset) % bogusPage == 0)) {
            // If this branch were taken, predicateValue 0 would still give 0*1%2=0. However, with
            // wrongUser 67 the check at 177 would then differ and reset both values to 78.
            predicateValue = 0;
            wrongUser = 67;
        }
        String str = SELECT_DF1_ERROR;
        if (((predicateOffset + predicateValue) * predicateValue) % bogusPage != wrongUser) {
            predicateValue = getSeventyEight();
            wrongUser = getSeventyEight();
        }
        return str;
    }
}
