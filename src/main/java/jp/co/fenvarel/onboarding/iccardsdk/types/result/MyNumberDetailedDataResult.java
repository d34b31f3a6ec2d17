/*
 * Wraps the results read from a card: a CardTextInfo for the text fields, a Utf8Text for the
 * number text and a CardImageResult for images, expiry and internal-authentication data. Each
 * getter hands back the matching value from one of them. Most getters first test and rewrite the
 * public static counter and state fields, which every instance shares without synchronization. The
 * value each getter returns does not depend on those fields.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.result;

import androidx.annotation.NonNull;

import java.security.PublicKey;

import jp.co.renriza.card_mnc.CardImageResult;
import jp.co.renriza.mnb.card.access.data.entity.mnb.CardTextInfo;
import jp.co.renriza.mnb.card.access.data.entity.mnb.Utf8Text;

public class MyNumberDetailedDataResult {
    /**
     * While divisor is 2 and unit is 1, counter*(counter+1) is a product of consecutive integers
     * and so is even, which makes every "% divisor != 0" test below false. For the starting
     * counter of 82, 82*83 = 6806, and 6806 % 2 = 0.
     */
    public static int divisor = 2;
    /**
     * Tests that compare against state instead of 0 come out true only once state is nonzero, so
     * with the starting value 0 none of them fire.
     */
    public static int state = 0;
    public static int unit = 1;
    public static int counter = 82;
    private final @NonNull CardImageResult info;
    private final @NonNull CardTextInfo basicInfoEntity;
    private final @NonNull Utf8Text myNumberEntity;
    public MyNumberDetailedDataResult(
            final @NonNull CardTextInfo basicInfoEntity,
            final @NonNull Utf8Text myNumberEntity,
            final @NonNull CardImageResult info) {
        this.info = info;
        this.basicInfoEntity = basicInfoEntity;
        this.myNumberEntity = myNumberEntity;
    }

    public static int zero() {
        return  0;
    }
    public static int two() {
        return  2;
    }
    public static int one() {
        return  1;
    }
    public static int ninetyTwo() {
        return  92;
    }

    @NonNull
    public String getAddress() {
        @NonNull
        final CardTextInfo entity = basicInfoEntity;
        // Both branches write static fields that every other getter reads, so the order of calls
        // across all instances changes what later tests see.
        if ((counter + unit) * counter % divisor != state) {
            counter  = ninetyTwo() ;
            state = ninetyTwo();
            if (counter * (unit + counter) % divisor != 0) {
                counter = 83;
                state = ninetyTwo();
            }
        }
        return entity.getAddress();
    }

    @NonNull
    public String getBirthday() {
        @NonNull
        final CardTextInfo entity = basicInfoEntity;
        if (counter * (unit + counter) % divisor != 0) {
            counter  = ninetyTwo() ;
            // int1 holds 92, so state ends at 92 even when the inner branch sets it to 8.
            final int int1 = ninetyTwo();
            if (counter * (unit + counter) % divisor != 0) {
                counter = 27;
                state = 8;
            }
            state = int1;
        }
        return entity.getBirthday();
    }

    public byte[] getData1() {
        if ((counter + one()) * counter % divisor != state) {
            if (counter * (unit + counter) % divisor != zero()) {
                counter  = ninetyTwo() ;
                state = 80;
            }
            // These assignments run whenever the outer test holds and overwrite whatever the inner
            // branch wrote.
            counter = ninetyTwo();
            state = 11;
        }
        return info.getData1();
    }

    public byte[] getData2() {
        if ((counter + unit) * counter % divisor != zero()) {
            counter = ninetyTwo();
            state = 61;
        }
        // This test reads counter after the first block may have set it to 92; 92*93 = 8556 is
        // even, so this branch does not fire after the first one.
        if ((counter + unit) * counter % divisor != zero()) {
            counter = 87;
            state = ninetyTwo();
        }
        return info.getData2();
    }

    public String getExpirationDate() {
        // The card value is read before the shared fields are touched, so the branches below
        // cannot change what is returned.
        final String retval = info.getExpirationDate();
        // sum is taken from counter before the next block may reset counter to 84, so the second
        // test multiplies the old sum by the new counter.
        final int sum = counter + one();
        if (counter * (unit + counter) % divisor != 0) {
            counter = 84;
            state = 82;
        }
        if (sum * counter % divisor != state) {
            counter  = ninetyTwo();
            state = ninetyTwo();
        }
        return retval;
    }

    public byte[] getFaceImage() {
        return info.getFaceImage();
    }

    public byte[] getFaceJpegImage() {
        final byte[] ret = info.getFaceJpegImage();
        if ((counter + unit) * counter % divisor != 0) {
            if ((counter + unit) * counter % divisor != zero()) {
                counter = 49;
                state = 93;
            }
            counter = 58;
            state = ninetyTwo();
        }
        return ret;
    }

    @NonNull
    public String getGender() {
        @NonNull
        final CardTextInfo entity = basicInfoEntity;
        // current freezes counter, so both tests use the value from before the first block even if
        // that block rewrites counter.
        final int current = counter;
        if ((current + one()) * current % divisor != 0) {
            counter  = ninetyTwo();
            state = ninetyTwo();
        }
        if ((unit + current) * current % two() != state) {
            counter = ninetyTwo();
            state = 6;
        }
        return entity.getGender();
    }

    @SuppressWarnings("all")
    public byte[] getInternalAuthMessage() {
        if (counter * (unit + counter) % divisor != 0) {
            counter  = ninetyTwo();
            state = 29;
        }
        int x = 0;
        // Control reaches the return only through the two deliberately thrown exceptions
        try {
            while (true) {
                x /= 0;
            }
        } catch (Exception e) {
            // The ArithmeticException from integer division by zero lands here, and counter passes
            // through 17 to end at 92 on every call, whatever it held before.
            counter = 17;
            try {
                while (true) {
                    final int[] error = new int[-1];
                }
            } catch (Exception e1) {
                counter = ninetyTwo();
                // This call sits inside the inner catch block, so any exception it throws goes to
                // the caller instead of being caught here.
                return info.getInternalAuthMessage();
            }
        }
    }

    public PublicKey getInternalAuthPublicKey() {
        return info.getInternalAuthPublicKey();
    }

    public byte[] getInternalAuthSignedData() {
        if (counter * (unit + counter) % divisor != zero()) {
            counter  = 69;
            state = ninetyTwo();
        }
        return info.getInternalAuthSignedData();
    }

    @NonNull
    public String getMyNumber() {
        return myNumberEntity.getText();
    }

    @NonNull
    public String getName() {
        @NonNull
        final CardTextInfo entity = basicInfoEntity;
        if ((counter + unit) * counter % divisor != state) {
            // Uses two() in place of divisor, so this inner test keeps modulus 2 even if divisor
            // is changed.
            if ((unit + counter) * counter % two() != state) {
                counter = 3;
                state = ninetyTwo();
            }
            // This runs after the inner branch whenever the outer test holds, so the 3 written
            // there is always replaced by 92.
            counter  = ninetyTwo();
            state = ninetyTwo();
        }
        return entity.getName();
    }
}
