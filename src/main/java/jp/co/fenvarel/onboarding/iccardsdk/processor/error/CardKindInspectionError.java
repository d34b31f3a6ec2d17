/*
 * Holds the CMN03 error messages for card-kind inspection as static strings and returns each
 * through a static getter, with one shared instance whose own message goes to the
 * BizPicoEFormatError constructor. The static initializer builds every message with StringDecoder
 * from characters made by XORing values from RotatingPrng, SplitMixRandom, StatePrng or
 * XorShiftPrng with constants. Many getters and marker methods also read and rewrite the public
 * counters seed, modulus, cursor and checksum through small remainder tests. Every getter still
 * returns its message field as stored, so callers may call them in any order once the class is
 * initialized.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

import androidx.annotation.NonNull;


import marker.ApiMarker;

/**
 * Only the private constructor creates instances, and the static initializer calls it once to fill
 * INSTANCE; the superclass message is decoded inside that constructor rather than taken from the
 * static fields.
 */
public final class CardKindInspectionError extends BizPicoEFormatError {
    // Counters of the obfuscation checks; they never change the returned messages.
    public static int seed = 1;
    /**
     * Zero until the static initializer sets it to 2; any test that takes % modulus while it is
     * zero throws ArithmeticException.
     */
    public static int modulus;
    // Messages are decoded in the static initializer; the second assignment is the one that stays.
    @NonNull
    private static String CMN03_ISODEP_NULL_ERROR;
    @NonNull
    private static String CMN03_CARD_CONNECTION_ERROR;
    @NonNull
    private static String CMN03_DR_SELECT_ERROR;
    @NonNull
    private static String CMN03_DR_SELECT_CONNECTION_ERROR;
    @NonNull
    private static String CMN03_DR_RECONNECTION_ERROR;
    @NonNull
    private static String CMN03_MN_SELECT_ERROR;
    @NonNull
    private static String CMN03_MN_SELECT_CONNECTION_ERROR;
    @NonNull
    private static String CMN03_MN_RECONNECTION_ERROR;
    @NonNull
    private static String CMN03_ZR_SELECT_ERROR;
    @NonNull
    private static String CMN03_ZR_SELECT_CONNECTION_ERROR;
    @NonNull
    private static String CMN03_ZR_SELECT_MF_ERROR;
    @NonNull
    private static String CMN03_ZR_SELECT_MF_CONNECTION_ERROR;
    /**
     * Set to 51 by the static initializer; getters later overwrite it with fixed values such as 74
     * from constantSeventyFour.
     */
    public static int cursor;
    /**
     * Has no initializer, so it starts at 0; the tests compare a remainder against it, so whether
     * a branch runs depends on what earlier calls left here.
     */
    public static int checksum;
    @NonNull
    private static String CMN03_ZR_READ_ERROR;
    @NonNull
    private static String CMN03_ZR_READ_CONNECTION_ERROR;
    @NonNull
    private static String CMN03_ZR_RECONNECTION_ERROR;
    @NonNull
    private static String CMN03_PS_SELECT_ERROR;
    @NonNull
    private static String CMN03_PS_SELECT_CONNECTION_ERROR;
    @NonNull
    private static String CMN03_PS_RECONNECTION_ERROR;
    /**
     * Assigned once in the static initializer, between the two rounds of message assignments.
     */
    public static final CardKindInspectionError INSTANCE;

    @NonNull
    public static final String getCMN03_CARD_CONNECTION_ERROR() {
        return CMN03_CARD_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getCMN03_DR_RECONNECTION_ERROR() {
        return CMN03_DR_RECONNECTION_ERROR;
    }

    @NonNull
    public static final String getCMN03_DR_SELECT_CONNECTION_ERROR() {
        // Held only so the try below has something to divide by zero.
        int value = 4;
        // The catch always returns, so this loop body runs exactly once.
        while (true) {
            int cursor = CardKindInspectionError.cursor;
            // This test sits outside the try, so a zero modulus would throw ArithmeticException
            // out of the method instead of reaching the return.
            if (cursor * (seed + cursor) % modulus != 0) {
                CardKindInspectionError.cursor = constantSeventyFour();
                checksum = 72;
            }
            try {
                // Always throws, so the message is returned from the catch block.
                value /= 0;
            } catch (Exception e) {
                CardKindInspectionError.cursor = constantSeventyFour();
                return CMN03_DR_SELECT_CONNECTION_ERROR;
            }
        }
    }

    @NonNull
    public static final String getCMN03_DR_SELECT_ERROR() {
        // The message is read before the counter updates, and those updates never touch it.
        String message = CMN03_DR_SELECT_ERROR;
        int sum = CardKindInspectionError.cursor + constantOne();
        int cursor = CardKindInspectionError.cursor;
        int modulus = CardKindInspectionError.modulus;
        // Uses constantOne instead of seed, so this sum keeps its +1 even if seed is changed.
        int remainder = sum * cursor % modulus;
        int checksum = CardKindInspectionError.checksum;
        // With modulus 2, a cursor of 51 gives 52*51 = 2652 and a remainder of 0, so this branch
        // runs only when checksum is nonzero.
        if (remainder != checksum) {
            // Whatever this inner block stores is overwritten by the two assignments after it, so
            // it has no lasting effect.
            if ((seed + cursor) * cursor % modulus != checksum) {
                CardKindInspectionError.cursor = 33;
                CardKindInspectionError.checksum = constantSeventyFour();
            }
            CardKindInspectionError.cursor = constantSeventyFour();
            CardKindInspectionError.checksum = 9;
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_ISODEP_NULL_ERROR() {
        String message = CMN03_ISODEP_NULL_ERROR;
        int cursor = CardKindInspectionError.cursor;
        // cursor*(cursor+1) multiplies two consecutive ints, so it stays even even after overflow
        // and % 2 is always 0; this block never runs.
        if (cursor * (constantOne() + cursor) % constantTwo() != 0) {
            int seventyFour = constantSeventyFour();
            int currentCursor = CardKindInspectionError.cursor;
            if ((seed + currentCursor) * currentCursor % modulus != checksum) {
                CardKindInspectionError.cursor = 22;
                checksum = constantSeventyFour();
            }
            // Overwrites the cursor and checksum the inner branch may have set, so only 74 and 74
            // remain.
            CardKindInspectionError.cursor = seventyFour;
            checksum = constantSeventyFour();
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_MN_RECONNECTION_ERROR() {
        String message = CMN03_MN_RECONNECTION_ERROR;
        int sum = CardKindInspectionError.cursor + constantOne();
        int cursor = CardKindInspectionError.cursor;
        if (sum * cursor % modulus != checksum) {
            // This test uses seed rather than constantOne; while seed is 1 it is again a product
            // of consecutive ints and never odd.
            if (cursor * (seed + cursor) % constantTwo() != 0) {
                CardKindInspectionError.cursor = constantSeventyFour();
                checksum = constantSeventyFour();
            }
            // Runs whenever the outer test passes and replaces anything the inner branch stored.
            CardKindInspectionError.cursor = 63;
            checksum = constantSeventyFour();
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_MN_SELECT_CONNECTION_ERROR() {
        int cursor = CardKindInspectionError.cursor;
        int seed = CardKindInspectionError.seed;
        int modulus = CardKindInspectionError.modulus;
        // The test below reads cursor again after this one may have moved it to 46; with seed 1
        // and modulus 2, 46*47 = 2162 is even, so that second branch then does not run.
        if ((cursor + seed) * cursor % modulus != checksum) {
            CardKindInspectionError.cursor = 46;
            checksum = 74;
        }
        String message = CMN03_MN_SELECT_CONNECTION_ERROR;
        int currentCursor = CardKindInspectionError.cursor;
        if (currentCursor * (seed + currentCursor) % modulus != 0) {
            CardKindInspectionError.cursor = constantSeventyFour();
            checksum = 10;
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_MN_SELECT_ERROR() {
        String message = CMN03_MN_SELECT_ERROR;
        int cursor = CardKindInspectionError.cursor;
        int seed = CardKindInspectionError.seed;
        // product is taken from the entry cursor, so the second test uses that old value even when
        // the first branch has already set cursor to 6.
        int product = (cursor + seed) * cursor;
        int modulus = CardKindInspectionError.modulus;
        if ((seed + cursor) * cursor % modulus != checksum) {
            CardKindInspectionError.cursor = 6;
            checksum = constantSeventyFour();
        }
        if (product % modulus != 0) {
            CardKindInspectionError.cursor = 43;
            checksum = 19;
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_PS_RECONNECTION_ERROR() {
        String message = CMN03_PS_RECONNECTION_ERROR;
        int cursor = CardKindInspectionError.cursor;
        // With seed 1 and modulus 2 the remainder is 0, so this fires only when checksum is
        // nonzero.
        if ((seed + cursor) * cursor % modulus != checksum) {
            CardKindInspectionError.cursor = constantSeventyFour();
            checksum = 85;
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_PS_SELECT_CONNECTION_ERROR() {
        String message = CMN03_PS_SELECT_CONNECTION_ERROR;
        int cursor = CardKindInspectionError.cursor;
        // With seed 1 this product of consecutive ints is even, so the block is skipped unless
        // seed is changed to an even value.
        if (cursor * (seed + cursor) % constantTwo() != 0) {
            int seventyFour = constantSeventyFour();
            CardKindInspectionError.cursor = seventyFour;
            checksum = 63;
            // When the outer block runs, this computes (seed+74)*74 % modulus; with seed 1 and
            // modulus 2 that is 5550 % 2 = 0, not 63, so cursor and checksum end as 51 and 59.
            if ((seed + seventyFour) * seventyFour % modulus != 63) {
                CardKindInspectionError.cursor = 51;
                checksum = 59;
            }
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_PS_SELECT_ERROR() {
        String message = CMN03_PS_SELECT_ERROR;
        int cursor = CardKindInspectionError.cursor;
        // If this sets cursor to 74, the next test sees 74*75 = 5550, which is even, so with
        // modulus 2 the second branch then does not run.
        if ((seed + cursor) * cursor % modulus != checksum) {
            CardKindInspectionError.cursor = constantSeventyFour();
            checksum = 23;
        }
        int currentCursor = CardKindInspectionError.cursor;
        if (currentCursor * (seed + currentCursor) % modulus != 0) {
            CardKindInspectionError.cursor = constantSeventyFour();
            checksum = 10;
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_ZR_READ_CONNECTION_ERROR() {
        int seventyFour = constantSeventyFour();
        // 74 is even, so 74*(seed+74) is even for any seed, including after overflow, and % 2 is
        // 0; this block never runs.
        if (seventyFour * (seed + seventyFour) % constantTwo() != 0) {
            cursor = constantSeventyFour();
            checksum = constantSeventyFour();
            int currentCursor = cursor;
            if (currentCursor * (seed + currentCursor) % modulus != 0) {
                cursor = 69;
                checksum = 25;
            }
        }
        return CMN03_ZR_READ_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getCMN03_ZR_READ_ERROR() {
        String message = CMN03_ZR_READ_ERROR;
        int cursor = CardKindInspectionError.cursor;
        int seed = CardKindInspectionError.seed;
        int modulus = CardKindInspectionError.modulus;
        // remainder and the test below compute the same expression from the same entry cursor, so
        // both branches run together and the second wins with cursor 76 and checksum 7.
        int remainder = (cursor + seed) * cursor % modulus;
        if (cursor * (seed + cursor) % modulus != 0) {
            CardKindInspectionError.cursor = constantSeventyFour();
            checksum = constantSeventyFour();
        }
        if (remainder != 0) {
            CardKindInspectionError.cursor = 76;
            checksum = 7;
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_ZR_RECONNECTION_ERROR() {
        int cursor = CardKindInspectionError.cursor;
        int seed = CardKindInspectionError.seed;
        // product uses constantOne instead of seed and the cursor at entry; with cursor 51,
        // modulus 2 and checksum 0 it gives 2652 % 2 = 0 and nothing changes.
        int product = (constantOne() + cursor) * CardKindInspectionError.cursor;
        int modulus = CardKindInspectionError.modulus;
        if (product % modulus != checksum) {
            CardKindInspectionError.cursor = 52;
            checksum = 7;
        }
        // Mixes the entry cursor with the current field, which may now be 52, so the first branch
        // can change what this test computes.
        if ((cursor + seed) * CardKindInspectionError.cursor % modulus != checksum) {
            CardKindInspectionError.cursor = 58;
            checksum = 21;
        }
        return CMN03_ZR_RECONNECTION_ERROR;
    }

    @NonNull
    public static final String getCMN03_ZR_SELECT_CONNECTION_ERROR() {
        return CMN03_ZR_SELECT_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getCMN03_ZR_SELECT_ERROR() {
        String message = CMN03_ZR_SELECT_ERROR;
        // This reads neither cursor nor the message; with seed 1 and modulus 2, (74+1)*74 = 5550
        // and 5550 % 2 = 0, so the branch runs only when checksum is nonzero.
        if ((constantSeventyFour() + seed) * constantSeventyFour() % modulus != checksum) {
            cursor = 30;
            checksum = constantSeventyFour();
        }
        return message;
    }

    @NonNull
    public static final String getCMN03_ZR_SELECT_MF_CONNECTION_ERROR() {
        int cursor = CardKindInspectionError.cursor;
        // Uses constantOne, so with modulus 2 this product of consecutive ints is always even and
        // the block does not run.
        if (cursor * (constantOne() + cursor) % modulus != 0) {
            CardKindInspectionError.cursor = constantSeventyFour();
            checksum = 32;
        }
        return CMN03_ZR_SELECT_MF_CONNECTION_ERROR;
    }

    @NonNull
    public static final String getCMN03_ZR_SELECT_MF_ERROR() {
        return CMN03_ZR_SELECT_MF_ERROR;
    }

    private CardKindInspectionError() {
        // Java evaluates these arguments left to right, so the three generator calls happen in
        // exactly this order each time the constructor runs.
        super(StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9004), (char) (SplitMixRandom.nextInt() ^ 0xe9fc90ba), (char) (RotatingPrng.getSeed() ^ 0x1edc7c23)));
    }

    static {
        // seed already holds 1 from its field initializer, which runs before this block, and
        // checksum is still 0.
        cursor = 51;
        modulus = 2;
        // Each message is built by passing characters to StringDecoder, two for decodeSingle and
        // three for decodeDouble. Each character comes from XORing one generator's value with a
        // constant and narrowing the result to char; arguments are evaluated left to right, so the
        // generator calls run in the written order.
        CMN03_ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d10f), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9053));
        CMN03_CARD_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc907f), (char) (StatePrng.getSeed() ^ 0xf9db2bfd));
        CMN03_DR_SELECT_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2bbe), (char) (StatePrng.getSeed() ^ 0xf9db2bfc));
        CMN03_DR_SELECT_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90e4), (char) (RotatingPrng.getSeed() ^ 0x1edc7c26));
        CMN03_DR_RECONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b30), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c3));
        CMN03_MN_SELECT_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1a6), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2d));
        CMN03_MN_SELECT_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c1f), (char) (XorShiftPrng.getSeed() ^ 0x3208d1b1), (char) (StatePrng.getSeed() ^ 0xf9db2bf9));
        CMN03_MN_RECONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90f9), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2c));
        CMN03_ZR_SELECT_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2bcb), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9051));
        CMN03_ZR_SELECT_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d12a), (char) (StatePrng.getSeed() ^ 0xf9db2b0a), (char) (StatePrng.getSeed() ^ 0xf9db2bfb));
        CMN03_ZR_SELECT_MF_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d152), (char) (RotatingPrng.getSeed() ^ 0x1edc7c46), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9051));
        CMN03_ZR_SELECT_MF_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d12b), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9051));
        // These two generator reads are taken before the test below, so their order relative to
        // that test differs from an inline call even though the decoded argument order is the
        // same.
        int zrReadFirst = StatePrng.getSeed() ^ 0xf9db2bd8;
        int stateSeed = StatePrng.getSeed();
        int firstCursor = cursor;
        // With cursor 51, seed 1, modulus 2 and checksum 0, (1+51)*51 = 2652 and 2652 % 2 = 0
        // equals checksum, so cursor stays 51 here.
        if ((seed + firstCursor) * firstCursor % modulus != checksum) {
            cursor = 38;
            checksum = constantSeventyFour();
        }
        CMN03_ZR_READ_ERROR = StringDecoder.decodeSingle("", (char) zrReadFirst, (char) (stateSeed ^ 0xf9db2bff));
        CMN03_ZR_READ_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9059), (char) (StatePrng.getSeed() ^ 0xf9db2bf9));
        CMN03_ZR_RECONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c57), (char) (StatePrng.getSeed() ^ 0xf9db2bba), (char) (StatePrng.getSeed() ^ 0xf9db2bfc));
        CMN03_PS_SELECT_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cb9), (char) (RotatingPrng.getSeed() ^ 0x1edc7c21));
        CMN03_PS_SELECT_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1d8), (char) (RotatingPrng.getSeed() ^ 0x1edc7c14), (char) (0xf9db2bfc ^ StatePrng.getSeed()));
        CMN03_PS_RECONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2b6c), (char) (XorShiftPrng.getSeed() ^ 0x3208d115), (char) (StatePrng.getSeed() ^ 0xf9db2bfe));
        // The constructor reads none of the message fields, so building INSTANCE before the second
        // round does not affect its message.
        INSTANCE = new CardKindInspectionError();
        CMN03_ISODEP_NULL_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2b74), (char) (SplitMixRandom.nextInt() ^ 0xe9fc90ef), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9054));
        CMN03_CARD_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90d4), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c6));
        CMN03_DR_SELECT_ERROR = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2b57), (char) (RotatingPrng.getSeed() ^ 0x1edc7cb6), (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        CMN03_DR_SELECT_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c96), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9054));
        // Read before the test below, in the same way as the earlier hoisted StatePrng reads.
        int xorShiftSeed = XorShiftPrng.getSeed();
        int secondCursor = cursor;
        // 51*52 is even, so with modulus 2 this does not fire during initialization and cursor
        // remains 51.
        if (secondCursor * (seed + secondCursor) % modulus != 0) {
            cursor = 22;
            checksum = constantSeventyFour();
        }
        CMN03_DR_RECONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (xorShiftSeed ^ 0x3208d1a0), (char) (XorShiftPrng.getSeed() ^ 0x3208d111), (char) (0x3208d1c6 ^ XorShiftPrng.getSeed()));
        CMN03_MN_SELECT_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b00), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c4));
        CMN03_MN_SELECT_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c87), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9054));
        int thirdCursor = cursor;
        // cursor is still 51 here, so this product is even as well and the block is skipped.
        if (thirdCursor * (seed + thirdCursor) % modulus != 0) {
            cursor = constantSeventyFour();
            checksum = constantSeventyFour();
        }
        CMN03_MN_RECONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c4f), (char) (StatePrng.getSeed() ^ 0xf9db2b2b), (char) (RotatingPrng.getSeed() ^ 0x1edc7c26));
        CMN03_ZR_SELECT_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1ea), (char) (StatePrng.getSeed() ^ 0xf9db2bf4));
        CMN03_ZR_SELECT_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d110), (char) (RotatingPrng.getSeed() ^ 0x1edc7c21));
        CMN03_ZR_SELECT_MF_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cbf), (char) (StatePrng.getSeed() ^ 0xf9db2bf8));
        CMN03_ZR_SELECT_MF_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b0d), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9056));
        CMN03_ZR_READ_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9019), (char) (RotatingPrng.getSeed() ^ 0x1edc7c2d));
        CMN03_ZR_READ_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c9f), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5));
        CMN03_ZR_RECONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2bc2), (char) (RotatingPrng.getSeed() ^ 0x1edc7c25));
        CMN03_PS_SELECT_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90f1), (char) (RotatingPrng.getSeed() ^ 0x1edc7c26));
        CMN03_PS_SELECT_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d180), (char) (StatePrng.getSeed() ^ 0xf9db2bda), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c0));
        CMN03_PS_RECONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c10), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5));
    }

    /**
     * Empty; the method only carries the ApiMarker annotation for the matching message, like the
     * other empty $annotations methods.
     */
    @ApiMarker
    public static void CMN03_CARD_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_DR_RECONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_DR_SELECT_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_DR_SELECT_ERROR$annotations() {
    }

    /**
     * Unlike the empty marker methods, this runs a counter test: with seed 1 and modulus 2 the
     * remainder is 0, so it sets cursor to 15 only when checksum is nonzero.
     */
    @ApiMarker
    public static void CMN03_ISODEP_NULL_ERROR$annotations() {
        int cursor = CardKindInspectionError.cursor;
        if ((seed + cursor) * cursor % modulus != checksum) {
            CardKindInspectionError.cursor = 15;
            checksum = constantSeventyFour();
        }
    }

    @ApiMarker
    public static void CMN03_MN_RECONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_MN_SELECT_CONNECTION_ERROR$annotations() {
        // With seed 1 and modulus 2 this consecutive-int product is even, so the assignment of 6
        // and 45 is skipped unless seed or modulus change.
        int cursor = CardKindInspectionError.cursor;
        if (cursor * (seed + cursor) % modulus != 0) {
            CardKindInspectionError.cursor = 6;
            checksum = 45;
        }
    }

    @ApiMarker
    public static void CMN03_MN_SELECT_ERROR$annotations() {
        // Fires when checksum is nonzero; afterwards cursor is 74 and checksum 2, so a later call
        // with seed 1 and modulus 2 fires again.
        int cursor = CardKindInspectionError.cursor;
        if ((seed + cursor) * cursor % modulus != checksum) {
            CardKindInspectionError.cursor = constantSeventyFour();
            checksum = 2;
        }
    }

    @ApiMarker
    public static void CMN03_PS_RECONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_PS_SELECT_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_PS_SELECT_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_ZR_READ_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_ZR_READ_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_ZR_RECONNECTION_ERROR$annotations() {
        // Skipped while seed is 1 and modulus 2, because cursor*(1+cursor) is always even.
        int cursor = CardKindInspectionError.cursor;
        if (cursor * (seed + cursor) % modulus != 0) {
            CardKindInspectionError.cursor = constantSeventyFour();
            checksum = constantSeventyFour();
        }
    }

    @ApiMarker
    public static void CMN03_ZR_SELECT_CONNECTION_ERROR$annotations() {
        // Same even-product test; with the initial values it leaves cursor and checksum alone.
        int cursor = CardKindInspectionError.cursor;
        if (cursor * (seed + cursor) % modulus != 0) {
            CardKindInspectionError.cursor = 24;
            checksum = 62;
        }
    }

    @ApiMarker
    public static void CMN03_ZR_SELECT_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_ZR_SELECT_MF_CONNECTION_ERROR$annotations() {
    }

    @ApiMarker
    public static void CMN03_ZR_SELECT_MF_ERROR$annotations() {
        // Uses constantOne, so the product is even for every cursor and, with modulus 2, this
        // block is skipped.
        int cursor = CardKindInspectionError.cursor;
        if (cursor * (constantOne() + cursor) % modulus != 0) {
            CardKindInspectionError.cursor = 50;
            checksum = 12;
        }
    }

    /**
     * Used in place of modulus in some tests; a product of consecutive ints % 2 is always 0, so
     * those tests can never pass.
     */
    public static int constantTwo() {
        return 2;
    }

    /**
     * Supplies the 74 that getters store into cursor and checksum and the even factor in the ZR
     * read-connection test.
     */
    public static int constantSeventyFour() {
        return 74;
    }

    /**
     * Replaces seed in some tests, so those tests keep their +1 even if seed is changed.
     */
    public static int constantOne() {
        return 1;
    }

    public static int constantZero() {
        return 0;
    }
}
