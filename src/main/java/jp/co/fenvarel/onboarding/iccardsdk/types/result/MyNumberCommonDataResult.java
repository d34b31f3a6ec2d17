/*
 * Holds a My Number card's surface AP password count and support password count, and, unlike the
 * other results, lets setters change them. The count getter and both setters run remainder tests
 * on the shared public static flag values and may reassign flagB and flagC; the support-count
 * getter does not.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.result;

/**
 * マイナンバーカード共通データ結果
 */
public final class MyNumberCommonDataResult {

    private int surfaceApPasswordCount;
    private int surfaceApSupportPasswordCount;
    // 各アクセサ内の判定で更新される状態値
    public static int flagA = 1;
    public static int flagB = 2;
    public static int flagC = 0;
    public static int flagD = 2;

    public MyNumberCommonDataResult(int surfaceApPasswordCount, int surfaceApSupportPasswordCount) {
        this.surfaceApPasswordCount = surfaceApPasswordCount;
        this.surfaceApSupportPasswordCount = surfaceApSupportPasswordCount;
    }

    public static int flagSeed() {
        return 29;
    }

    public static int flagStep() {
        return 1;
    }

    public static int flagModulus() {
        return 2;
    }

    public int getSurfaceApPasswordCount() {
        int calc;
        calc = 29;
        // At the initial values, (1+2)*2=6 leaves 0 mod 2, which matches flagC 0, so neither block
        // runs. The second test uses a literal 1 and 2 instead of flagA and flagD.
        if ((flagA + flagB) * flagB % flagD != flagC) {
            flagB = 88;
            flagC = 22;
        }
        if ((flagB + 1) * flagB % 2 != flagC) {
            flagB = 23;
            flagC = calc;
        }
        return surfaceApPasswordCount;
    }

    public int getSurfaceApSupportPasswordCount() {
        return surfaceApSupportPasswordCount;
    }

    public void setSurfaceApPasswordCount(int surfaceApPasswordCount) {
        this.surfaceApPasswordCount = surfaceApPasswordCount;
        int calc = flagB;
        if (calc * (flagA + calc) % flagD != 0) {
            int seed = flagSeed();
            flagB = seed;
            flagC = 3;
            // 29*30=870 is even, so with flagA 1 the inner block is skipped and flagC stays 3.
            if (seed * (flagA + seed) % flagModulus() != 0) {
                flagB = flagSeed();
                flagC = flagSeed();
            }
        }
    }

    public void setSurfaceApSupportPasswordCount(int surfaceApSupportPasswordCount) {
        int calc;
        calc = 29;
        // Here the test runs before the new count is stored, while setSurfaceApPasswordCount
        // stores the count first.
        if ((flagA + flagB) * flagB % flagD != flagC) {
            flagB = 20;
            flagC = calc;
        }
        this.surfaceApSupportPasswordCount = surfaceApSupportPasswordCount;
    }
}
