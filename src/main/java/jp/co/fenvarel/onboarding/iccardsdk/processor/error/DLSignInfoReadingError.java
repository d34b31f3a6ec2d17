/*
 * Builds, when the class loads, a set of string constants with StringDecoder from char keys made
 * by XORing seed values with fixed ints, and returns each through its own static getter, alongside
 * one shared instance, INSTANCE, of this BizPicoEFormatError subclass. Each getter reads its field
 * and, around that read, tests the parity of counter*(counter+step) modulo modulus against
 * residue, and may reassign counter and residue. These four public static ints are the only state
 * the methods share. While step is 1, modulus 2 and residue 0, one of two consecutive ints is
 * always even, so those branches are skipped and each getter just returns its string. The JVM runs
 * the static block before the first getter call, so the fields are always set by then.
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
 * Only one object exists: the constructor is private and is called once, in the static block, to
 * fill INSTANCE.
 */
public final class DLSignInfoReadingError extends BizPicoEFormatError {
    /**
     * This is the divisor for the parity checks. At 2, x*(x+1) % modulus is 0 for any int x, even
     * after int overflow, because wrapping keeps the low bit.
     */
    public static int modulus = 2;
    /**
     * Starts at 0 by default and is set to 1 in the static block. The checks stay even only while
     * step is odd, so counter and counter+step differ in parity.
     */
    public static int step;
    @NonNull
    private static String ISODEP_NULL_ERROR;
    @NonNull
    private static String CARD_CONNECT_ERROR;
    @NonNull
    private static String SELECT_DF1_ERROR;
    @NonNull
    private static String SELECT_DF1_CONNECTION_ERROR;
    @NonNull
    private static String READ_LICENSE_INFO_ERROR;
    @NonNull
    private static String READ_LICENSE_INFO_CONNECTION_ERROR;
    @NonNull
    private static String READ_RECORDED_DOMICHOME_ADR_ERROR;
    @NonNull
    private static String READ_RECORDED_DOMICHOME_ADR_CONNECTION_ERROR;
    @NonNull
    private static String READ_SIGNATURE_ERROR;
    /**
     * Feeds the parity checks. Catch blocks and branches store fixed values into it, such as 1 or
     * 59, and 1*2 = 2 and 59*60 = 3540 are both even.
     */
    public static int counter;
    /**
     * Expected remainder for the checks that compare against it. It is 0 by default, so an even
     * product matches it until a branch stores something else.
     */
    public static int residue;
    @NonNull
    private static String READ_SIGNATURE_CONNECTION_ERROR;
    @NonNull
    private static String SELECT_DF2_ERROR;
    @NonNull
    private static String SELECT_DF2_CONNECTION_ERROR;
    @NonNull
    private static String READ_IMAGE_ERROR;
    @NonNull
    private static String READ_IMAGE_CONNECTION_ERROR;
    @NonNull
    private static String RESPONCE_DATA_ERROR;
    /**
     * Assigned partway through the static block, after the first round of decoding and before the
     * second.
     */
    public static final DLSignInfoReadingError INSTANCE;

    // Every error code is decoded twice; the second assignment is the one that stays.
    static {
        // With counter at 10, the first check below computes (1+10)*10 = 110, and 110 % 2 = 0
        // equals residue 0, so that branch is skipped.
        DLSignInfoReadingError.counter = 10;
        step = 1;
        // Each key is a seed getter's int XORed with a fixed int and narrowed to char, so only the
        // low 16 bits reach StringDecoder. decodeDouble takes three keys and decodeSingle two.
        ISODEP_NULL_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0xe9fc9044), (char) (RotatingPrng.getSeed() ^ 0xe9fc9066),
                (char) (SplitMixRandom.nextInt() ^ 0xf9db2bff));
        CARD_CONNECT_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2bf1), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c6),
                (char) (RotatingPrng.getSeed() ^ 0xe9fc9052));
        SELECT_DF1_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1c9), (char) (StatePrng.getSeed() ^ 0x1edc7c6d),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d1c7));
        SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b08),
                (char) (RotatingPrng.getSeed() ^ 0xe9fc9057));
        READ_LICENSE_INFO_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b69), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c4));
        READ_LICENSE_INFO_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d18d),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d1c1));
        READ_RECORDED_DOMICHOME_ADR_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1e6),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d1c1));
        READ_RECORDED_DOMICHOME_ADR_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b8c),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d1a1), (char) (RotatingPrng.getSeed() ^ 0xe9fc9054));
        READ_SIGNATURE_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0x1edc7c81), (char) (StatePrng.getSeed() ^ 0x1edc7c24));
        // These three keys are computed before the parity check and passed to decodeDouble only
        // after it.
        int connKey1 = StatePrng.getSeed() ^ 0x1edc7cc4;
        int connKey2 = RotatingPrng.getSeed() ^ 0xe9fc906a;
        int connKey3 = RotatingPrng.getSeed() ^ 0xe9fc9053;
        int currentCounter = DLSignInfoReadingError.counter;
        if ((step + currentCounter) * currentCounter % modulus != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = getOne();
        }
        READ_SIGNATURE_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) connKey1, (char) connKey2, (char) connKey3);
        SELECT_DF2_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b9a), (char) (RotatingPrng.getSeed() ^ 0xe9fc9023),
                (char) (RotatingPrng.getSeed() ^ 0xe9fc9050));
        SELECT_DF2_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b8a),
                (char) (SplitMixRandom.nextInt() ^ 0xf9db2b23), (char) (StatePrng.getSeed() ^ 0x1edc7c22));
        READ_IMAGE_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d16a),
                (char) (RotatingPrng.getSeed() ^ 0xe9fc90ad), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bfc));
        READ_IMAGE_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d179),
                (char) (StatePrng.getSeed() ^ 0x1edc7c25));
        RESPONCE_DATA_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d178),
                (char) (StatePrng.getSeed() ^ 0x1edc7c26));
        // The constructor reads none of the string fields. It passes its own decoded message to
        // the parent, so building it here does not depend on either round.
        INSTANCE = new DLSignInfoReadingError();
        ISODEP_NULL_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d137),
                (char) (StatePrng.getSeed() ^ 0x1edc7c47), (char) (RotatingPrng.getSeed() ^ 0xe9fc9054));
        CARD_CONNECT_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0xe9fc9010), (char) (XorShiftPrng.getSeed() ^ 0x3208d134),
                (char) (0xe9fc9057 ^ RotatingPrng.getSeed()));
        SELECT_DF1_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d103), (char) (RotatingPrng.getSeed() ^ 0xe9fc9059));
        SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0xe9fc906d),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5));
        READ_LICENSE_INFO_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d183), (char) (RotatingPrng.getSeed() ^ 0xe9fc9056));
        READ_LICENSE_INFO_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b54),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5));
        READ_RECORDED_DOMICHOME_ADR_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d138),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d1f9), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bfb));
        READ_RECORDED_DOMICHOME_ADR_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0x1edc7c23),
                (char) (StatePrng.getSeed() ^ 0x1edc7c21));
        int signatureKey1 = SplitMixRandom.nextInt() ^ 0xf9db2b43;
        int signatureKey2 = RotatingPrng.getSeed() ^ 0xe9fc90f4;
        int signatureKey3 = RotatingPrng.getSeed() ^ 0xe9fc9052;
        // getIncrement() returns 1, so with counter still 10 this is 11*10 = 110, which is even,
        // and the branch that stores 53 is skipped.
        if ((DLSignInfoReadingError.counter + getIncrement()) * DLSignInfoReadingError.counter
                % modulus != residue) {
            DLSignInfoReadingError.counter = 53;
            residue = 1;
        }
        READ_SIGNATURE_ERROR = StringDecoder.decodeDouble("", (char) signatureKey1, (char) signatureKey2, (char) signatureKey3);
        READ_SIGNATURE_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0xe9fc908e),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d133), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c4));
        SELECT_DF2_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0x1edc7cf9), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bf8));
        int df2Key = RotatingPrng.getSeed() ^ 0xe9fc905a;
        int laterCounter = DLSignInfoReadingError.counter;
        // This check compares with 0 rather than residue. 10*11 % 2 = 0, so the static block ends
        // with counter 10 and residue 0.
        if (laterCounter * (step + laterCounter) % modulus != 0) {
            DLSignInfoReadingError.counter = getOne();
            residue = 22;
        }
        SELECT_DF2_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) df2Key, (char) (RotatingPrng.getSeed() ^ 0xe9fc9063),
                (char) (SplitMixRandom.nextInt() ^ 0xf9db2bf9));
        READ_IMAGE_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0xe9fc9070),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d1c1));
        READ_IMAGE_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2bfd),
                (char) (XorShiftPrng.getSeed() ^ 0x3208d14c), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c2));
        RESPONCE_DATA_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2be8), (char) (SplitMixRandom.nextInt() ^ 0xf9db2bfc));
    }

    private DLSignInfoReadingError() {
        // The parent's message is decoded from two keys in the same way as the decodeSingle
        // fields, once per construction.
        super(StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xf9db2b22), (char) (StatePrng.getSeed() ^ 0x1edc7c22)));
    }

    @ApiMarker
    public static void CARD_CONNECT_ERROR$annotations() {
        int currentCounter = DLSignInfoReadingError.counter;
        if ((step + currentCounter) * currentCounter % modulus != residue) {
            DLSignInfoReadingError.counter = 68;
            residue = 26;
        }
    }

    @ApiMarker
    public static void ISODEP_NULL_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_IMAGE_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_IMAGE_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_LICENSE_INFO_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_LICENSE_INFO_ERROR$annotations() {
    }

    @ApiMarker
    public static void READ_RECORDED_DOMICHOME_ADR_CONNECTION_ERROR$annotations() {
        int currentCounter = DLSignInfoReadingError.counter;
        // getTwo() returns 2, so this matches the modulus check but ignores any later change to
        // modulus.
        if ((step + currentCounter) * currentCounter % getTwo() != residue) {
            DLSignInfoReadingError.counter = 84;
            residue = getOne();
        }
    }

    @ApiMarker
    public static void READ_RECORDED_DOMICHOME_ADR_ERROR$annotations() {
        // The array size -1 makes the first pass throw, so the loop body never repeats. The catch
        // leaves counter at 1, and 1*2 = 2 keeps later checks even.
        try {
            while (true) {
                // Throws NegativeArraySizeException on the first pass.
                int[] array = new int[-1];
            }
        } catch (Exception e) {
            counter = getOne();
            return;
        }
    }

    @ApiMarker
    public static void READ_SIGNATURE_CONNECTION_ERROR$annotations() {
        int currentCounter = DLSignInfoReadingError.counter;
        // Compares with 0 instead of residue. For counter 10, 10*11 = 110 is even, so the branch
        // storing 55 is skipped.
        if (currentCounter * (step + currentCounter) % modulus != 0) {
            DLSignInfoReadingError.counter = getOne();
            residue = 55;
        }
    }

    @ApiMarker
    public static void READ_SIGNATURE_ERROR$annotations() {
    }

    @ApiMarker
    public static void RESPONCE_DATA_ERROR$annotations() {
    }

    @ApiMarker
    public static void SELECT_DF1_CONNECTION_ERROR$annotations() {
        // The division inside the loop throws on its first pass, so value is never used afterward.
        // Only the catch's effect on counter remains.
        int value = 3;
        try {
            while (true) {
                // Throws ArithmeticException on the first pass.
                value /= 0;
            }
        } catch (Exception e) {
            // counter becomes 1, and later checks then see 1*2 = 2, which is even.
            counter = getOne();
            return;
        }
    }

    @ApiMarker
    public static void SELECT_DF1_ERROR$annotations() {
    }

    @ApiMarker
    public static void SELECT_DF2_CONNECTION_ERROR$annotations() {
        int currentCounter = DLSignInfoReadingError.counter;
        if ((step + currentCounter) * currentCounter % modulus != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = getOne();
        }
    }

    @ApiMarker
    public static void SELECT_DF2_ERROR$annotations() {
    }

    /**
     * Constant helpers that stand in for literals in the checks. Changing one alters every check
     * that calls it, including those in the static block.
     */
    public static int getTwo() {
        return 2;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    /**
     * Used in place of step in one static-block check and in getREAD_LICENSE_INFO_ERROR. The two
     * agree only while step is 1.
     */
    public static int getIncrement() {
        return 1;
    }

    @NonNull
    public static final String getCARD_CONNECT_ERROR() {
        try {
            // throw null raises NullPointerException, which catch (Exception) takes. The nested
            // blocks then raise NegativeArraySizeException and another NullPointerException before
            // the field is returned.
            throw null;
        } catch (Exception e) {
            counter = getOne();
            try {
                while (true) {
                    int[] array = new int[-1];
                }
            } catch (Exception e1) {
                counter = getOne();
                try {
                    throw null;
                } catch (Exception e2) {
                    // After any call to this getter, counter is left at 59. 59*60 = 3540 is even,
                    // so later parity checks still match residue 0.
                    counter = 59;
                    return CARD_CONNECT_ERROR;
                }
            }
        }
    }

    @NonNull
    public static final String getISODEP_NULL_ERROR() {
        // step and modulus are read once into locals, so both checks use the values seen on entry.
        int currentCounter = DLSignInfoReadingError.counter;
        int currentStep = DLSignInfoReadingError.step;
        int currentModulus = DLSignInfoReadingError.modulus;
        if ((currentCounter + currentStep) * currentCounter % currentModulus != residue) {
            DLSignInfoReadingError.counter = 20;
            residue = 6;
        }
        int updatedCounter = DLSignInfoReadingError.counter;
        // Re-reads counter in case the first branch stored 20. 20*21 = 420 is even, so the value
        // 96 would be reached only with a changed step or modulus.
        if (updatedCounter * (currentStep + updatedCounter) % currentModulus != 0) {
            DLSignInfoReadingError.counter = 96;
            residue = 45;
        }
        return ISODEP_NULL_ERROR;
    }

    @NonNull
    public static final String getREAD_IMAGE_CONNECTION_ERROR() {
        int currentCounter = DLSignInfoReadingError.counter;
        if ((step + currentCounter) * currentCounter % modulus != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = getOne();
        }
        return READ_IMAGE_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getREAD_IMAGE_ERROR() {
        // Uses getOne() where the other getters use counter, so the product is (1+1)*1 = 2
        // whatever counter holds, and 2 % 2 = 0.
        if ((getOne() + step) * getOne() % modulus != residue) {
            counter = 35;
            residue = 44;
        }
        return READ_IMAGE_ERROR;
    }

    @NonNull
    public static final String getREAD_LICENSE_INFO_CONNECTION_ERROR() {
        int currentCounter = DLSignInfoReadingError.counter;
        // The first check compares with getZero() and the second with residue. The second re-reads
        // counter, which may have been set to 55.
        if ((step + currentCounter) * currentCounter % getTwo() != getZero()) {
            DLSignInfoReadingError.counter = 55;
            residue = getOne();
        }
        // The field is read between the checks. The checks touch only counter and residue, so the
        // returned string is the same either way.
        String value = READ_LICENSE_INFO_CONNECTION_ERROR;
        int updatedCounter = DLSignInfoReadingError.counter;
        if ((step + updatedCounter) * updatedCounter % modulus != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = 49;
        }
        return value;
    }

    @NonNull
    public static final String getREAD_LICENSE_INFO_ERROR() {
        String value = READ_LICENSE_INFO_ERROR;
        int currentCounter = DLSignInfoReadingError.counter;
        // product and altProduct are equal while step and getIncrement() are both 1. For counter
        // 10, each is 110.
        int product = (step + currentCounter) * currentCounter;
        int altProduct = (currentCounter + getIncrement()) * DLSignInfoReadingError.counter;
        int currentModulus = DLSignInfoReadingError.modulus;
        if (altProduct % currentModulus != residue) {
            DLSignInfoReadingError.counter = 52;
            residue = 10;
        }
        if (product % currentModulus != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = 38;
        }
        return value;
    }

    @NonNull
    public static final String getREAD_RECORDED_DOMICHOME_ADR_CONNECTION_ERROR() {
        String value = READ_RECORDED_DOMICHOME_ADR_CONNECTION_ERROR;
        int currentCounter = DLSignInfoReadingError.counter;
        // If the branch runs, counter becomes 1 and residue 0, and 1*2 % 2 = 0 then matches again
        // on the next call.
        if (currentCounter * (step + currentCounter) % modulus != 0) {
            DLSignInfoReadingError.counter = getOne();
            residue = 0;
        }
        return value;
    }

    @NonNull
    public static final String getREAD_RECORDED_DOMICHOME_ADR_ERROR() {
        int currentCounter = DLSignInfoReadingError.counter;
        if ((step + currentCounter) * currentCounter % getTwo() != 0) {
            DLSignInfoReadingError.counter = getOne();
            residue = 35;
        }
        // The first factor uses the counter read on entry and the second re-reads the field, so
        // the two factors differ if the first branch stored 1.
        if ((currentCounter + step) * DLSignInfoReadingError.counter % modulus
                != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = getOne();
        }
        return READ_RECORDED_DOMICHOME_ADR_ERROR;
    }

    @NonNull
    public static final String getREAD_SIGNATURE_CONNECTION_ERROR() {
        String value = READ_SIGNATURE_CONNECTION_ERROR;
        int currentCounter = DLSignInfoReadingError.counter;
        // Uses getTwo() where the other getters use modulus, and compares with 0.
        if (currentCounter * (step + currentCounter) % getTwo() != 0) {
            int newCounter = getOne();
            DLSignInfoReadingError.counter = newCounter;
            residue = 18;
            // Reached only after the outer branch stores 1. It computes 1*(step+1), which is 2
            // when step is 1, so with modulus 2 this inner branch is skipped.
            if (newCounter * (step + newCounter) % modulus != 0) {
                DLSignInfoReadingError.counter = getOne();
                residue = 67;
            }
        }
        return value;
    }

    @NonNull
    public static final String getREAD_SIGNATURE_ERROR() {
        int one = getOne();
        int currentStep = DLSignInfoReadingError.step;
        int currentModulus = DLSignInfoReadingError.modulus;
        // one is 1, so this is 1*(1+step) % modulus, which is 2 % 2 = 0 when step is 1, whatever
        // counter holds.
        if (one * (one + currentStep) % currentModulus != 0) {
            DLSignInfoReadingError.counter = 19;
            residue = 96;
        }
        int currentCounter = DLSignInfoReadingError.counter;
        // Re-reads counter after the first check, which may have stored 19. 19*20 = 380 is even,
        // so the branch storing 70 is skipped.
        if (currentCounter * (currentStep + currentCounter) % currentModulus != 0) {
            DLSignInfoReadingError.counter = 70;
            residue = 63;
        }
        return READ_SIGNATURE_ERROR;
    }

    @NonNull
    public static final String getRESPONCE_DATA_ERROR() {
        int currentCounter = DLSignInfoReadingError.counter;
        // Compares with getZero(). If the branch runs, residue becomes 32, and the second check
        // then compares the new product against 32.
        if ((step + currentCounter) * currentCounter % modulus != getZero()) {
            DLSignInfoReadingError.counter = getOne();
            residue = 32;
        }
        String value = RESPONCE_DATA_ERROR;
        int updatedCounter = DLSignInfoReadingError.counter;
        // With counter 1 after a reset, (1+1)*1 % 2 = 0 differs from residue 32, so both fields
        // become 1.
        if ((step + updatedCounter) * updatedCounter % modulus != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = getOne();
        }
        return value;
    }

    @NonNull
    public static final String getSELECT_DF1_CONNECTION_ERROR() {
        int currentCounter = DLSignInfoReadingError.counter;
        // If this branch runs, counter and residue both become 1.
        if ((step + currentCounter) * currentCounter % modulus != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = getOne();
        }
        String value = SELECT_DF1_CONNECTION_ERROR;
        int updatedCounter = DLSignInfoReadingError.counter;
        // After that reset, this computes (1+1)*1 % 2 = 0, which differs from residue 1, so the
        // same two values are stored again.
        if ((step + updatedCounter) * updatedCounter % modulus != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = getOne();
        }
        return value;
    }

    @NonNull
    public static final String getSELECT_DF1_ERROR() {
        String value = SELECT_DF1_ERROR;
        int currentCounter = DLSignInfoReadingError.counter;
        // Compares against residue using getTwo(). With counter 10 and residue 0, 110 % 2 = 0, so
        // the branch storing 9 is skipped.
        if ((step + currentCounter) * currentCounter % getTwo() != residue) {
            DLSignInfoReadingError.counter = getOne();
            residue = 9;
        }
        return value;
    }

    @NonNull
    public static final String getSELECT_DF2_CONNECTION_ERROR() {
        String value = SELECT_DF2_CONNECTION_ERROR;
        int currentCounter = DLSignInfoReadingError.counter;
        int currentStep = DLSignInfoReadingError.step;
        int currentModulus = DLSignInfoReadingError.modulus;
        // The locals fix step and modulus at entry. The first check compares with residue and the
        // second with 0.
        if ((currentCounter + currentStep) * currentCounter % currentModulus != residue) {
            DLSignInfoReadingError.counter = 24;
            residue = 15;
        }
        int updatedCounter = DLSignInfoReadingError.counter;
        // Re-reads counter, which may be 24 after the first branch. 24*25 = 600 is even, so the
        // branch storing 77 is skipped.
        if (updatedCounter * (currentStep + updatedCounter) % currentModulus != 0) {
            DLSignInfoReadingError.counter = getOne();
            residue = 77;
        }
        return value;
    }

    @NonNull
    public static final String getSELECT_DF2_ERROR() {
        String value = SELECT_DF2_ERROR;
        int currentCounter = DLSignInfoReadingError.counter;
        // Uses getTwo() and 0. For counter 10, 10*11 = 110 is even, so the branch storing 23 is
        // skipped and the field read on entry is returned.
        if (currentCounter * (step + currentCounter) % getTwo() != 0) {
            DLSignInfoReadingError.counter = getOne();
            residue = 23;
        }
        return value;
    }
}
