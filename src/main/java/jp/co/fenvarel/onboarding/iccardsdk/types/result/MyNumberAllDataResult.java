/*
 * Combines a My Number card's common result (password counts) with its detailed result (data
 * blocks, face images, internal-authentication material) and exposes their values through
 * delegating getters. Most getters run remainder tests on the shared public static counters before
 * or after delegating and may reassign counterA and counterB; the returned objects and arrays come
 * straight from the wrapped results. getSurfaceApPasswordCount also runs the flag tests inside
 * MyNumberCommonDataResult.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.result;

import androidx.annotation.NonNull;

import java.security.PublicKey;

/**
 * マイナンバーカード結果データ(全データ取得用)
 */
public final class MyNumberAllDataResult {

    @NonNull
    private final MyNumberCommonDataResult common;

    @NonNull
    private final MyNumberDetailedDataResult detail;
    // 各ゲッター内の判定で更新される状態値
    public static int counterA = 98;
    public static int counterB = 0;
    public static int counterC = 1;
    public static int counterD = 2;

    public MyNumberAllDataResult(@NonNull MyNumberCommonDataResult common,
                                 @NonNull MyNumberDetailedDataResult detail) {
        this.common = common;
        this.detail = detail;
    }

    public static int counterStep() {
        return 1;
    }

    public static int counterModulus() {
        return 2;
    }

    public static int counterSeed() {
        return 70;
    }

    public static int counterZero() {
        return 0;
    }

    /**
     * Returns the common result's support password count. calc and step are read once, so the
     * second test uses the values from before any reassignment.
     */
    public int getApSupportPasswordCount() {
        int calc = counterA;
        int step = counterC;
        if ((calc + step) * calc % counterD != counterB) {
            counterA = counterSeed();
            counterB = counterSeed();
        }
        if (calc * (step + calc) % counterModulus() != 0) {
            counterA = counterSeed();
            counterB = counterSeed();
        }
        return common.getSurfaceApSupportPasswordCount();
    }

    @NonNull
    public MyNumberCommonDataResult getCommon() {
        int calc;
        calc = 70;
        // calc-70 is 0. If the first block sets counterB to 70, the second test gives 71*70 mod 2
        // = 0, which is not 70, so counterA becomes 92.
        if (counterA * (counterC + counterA) % counterD != calc-70) {
            counterA = calc;
            counterB = calc;
        }
        if ((counterA + 1) * counterA % counterD != counterB) {
            counterA = 92;
            counterB = calc;
        }
        return common;
    }

    public byte[] getData1() {
        // The array is fetched before the tests run, so no reassignment affects what is returned.
        byte[] data1 = detail.getData1();
        int calc = counterA;
        if ((counterC + calc) * calc % counterModulus() != counterZero()) {
            int current = counterA;
            if (current * (counterC + current) % counterD != 0) {
                counterA = 58;
                counterB = 8;
            }
            counterA = counterSeed();
            counterB = counterSeed();
        }
        return data1;
    }

    public byte[] getData2() {
        return detail.getData2();
    }

    @NonNull
    public MyNumberDetailedDataResult getDetail() {
        int calc = counterA;
        if ((counterC + calc) * calc % counterD != counterB) {
            counterA = 90;
            counterB = counterSeed();
        }
        return detail;
    }

    public byte[] getFaceImage() {
        byte[] faceImage = detail.getFaceImage();
        int calc = counterA;
        int step = counterC;
        int modulus = counterD;
        // remainder is taken before the first block can change counterA, so the second test still
        // reflects the original counters.
        int remainder = (calc + step) * calc % modulus;
        if (calc * (step + calc) % modulus != 0) {
            counterA = counterSeed();
            counterB = 15;
        }
        if (remainder != 0) {
            counterA = 83;
            counterB = counterSeed();
        }
        return faceImage;
    }

    public byte[] getFaceJpegImage() {
        int calc = counterA;
        if (calc * (counterC + calc) % counterD != 0) {
            counterA = counterSeed();
            counterB = counterSeed();
        }
        MyNumberDetailedDataResult detail = this.detail;
        int current = counterA;
        if ((counterC + current) * current % counterD != counterB) {
            counterA = counterSeed();
            counterB = counterSeed();
        }
        return detail.getFaceJpegImage();
    }

    public byte[] getInternalAuthMessage() {
        int calc = counterA;
        if (calc * (counterC + calc) % counterD != 0) {
            counterA = 68;
            counterB = counterSeed();
        }
        if ((counterA + counterStep()) * counterA % counterD != counterB) {
            counterA = 21;
            counterB = counterSeed();
        }
        return detail.getInternalAuthMessage();
    }

    public PublicKey getInternalAuthPublicKey() {
        int calc = counterA;
        if ((counterC + calc) * calc % counterD != counterB) {
            counterA = counterSeed();
            // The chained assignment sets both counterB and expected to 70. Then (1+70)*70=4970
            // leaves 0, which is not 70, so with counterC 1 and counterD 2 the outer block always
            // ends with counterA 63 and counterB 70.
            int expected = counterB = counterSeed();
            int current = counterA;
            if ((counterC + current) * current % counterD != expected) {
                counterA = 63;
                counterB = counterSeed();
            }
        }
        return detail.getInternalAuthPublicKey();
    }

    public byte[] getInternalAuthSignedData() {
        int calc = counterA;
        if (calc * (counterC + calc) % counterD != 0) {
            counterA = 89;
            counterB = 37;
        }
        // The signed data is fetched between the two tests, so it is the same whichever
        // reassignments happen.
        byte[] internalAuthSignedData = detail.getInternalAuthSignedData();
        int current = counterA;
        if (current * (counterC + current) % counterD != 0) {
            counterA = 91;
            counterB = counterSeed();
        }
        return internalAuthSignedData;
    }

    public int getSurfaceApPasswordCount() {
        int calc = counterA;
        if (calc * (counterC + calc) % counterD != 0) {
            counterA = 95;
            counterB = 11;
        }
        // The common result's getter also runs its own flag tests, so this call can change the
        // flag values too.
        return common.getSurfaceApPasswordCount();
    }
}
