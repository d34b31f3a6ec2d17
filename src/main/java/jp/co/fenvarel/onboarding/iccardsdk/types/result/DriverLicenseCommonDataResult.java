/*
 * Wraps the common data file, PIN status and PIN-set flag read from a driver's license card, and
 * hands out their values through getters. Most getters first run remainder tests on the public
 * static state values and may reassign stateA and stateD, but each return value comes only from
 * the wrapped objects. The state values are static, so every instance and thread shares them, and
 * one getter's reassignment changes what later tests see.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.result;

import androidx.annotation.NonNull;

import jp.co.renriza.image_dlc.CommonDataFile;
import jp.co.renriza.image_dlc.PinStatus;

/**
 * 自動車運転免許証の共通データ結果
 */
public class DriverLicenseCommonDataResult {
    // DLC データフィールド
    @NonNull
    private final CommonDataFile data;
    // DLC 情報フィールド
    @NonNull
    private final PinStatus info;
    private final boolean isPinSet;
    // 各ゲッター内の判定で更新される状態値
    public static int stateA = 48;
    public static int stateB = 1;
    public static int stateC = 2;
    public static int stateD = 0;

    public DriverLicenseCommonDataResult(@NonNull PinStatus info, boolean isPinSet, @NonNull CommonDataFile data) {
        this.info = info;
        this.isPinSet = isPinSet;
        this.data = data;
    }

    /**
     * Keeps the source result's data file reference and PIN-set flag and swaps in newInfo, so both
     * results share one data object.
     */
    public DriverLicenseCommonDataResult(@NonNull DriverLicenseCommonDataResult result, @NonNull PinStatus newInfo) {
        this.info = newInfo;
        this.isPinSet = result.isPinSet;
        this.data = result.data;
    }

    public static int stateZero() {
        return 0;
    }

    public static int stateSeed() {
        return 91;
    }

    public static int stateModulus() {
        return 2;
    }

    public static int stateStep() {
        return 1;
    }

    public String getIssueDate() {
        int calc = stateA;
        // At the initial values, 48*49=2352 leaves 0 mod 2, which equals stateD 0, so the block is
        // skipped. Once another getter has made stateD nonzero, the block runs and ends with
        // stateA 91 and stateD 66.
        if (calc * (stateB + calc) % stateC != stateD) {
            calc = 91;
            if (calc * (stateB + calc) % stateC != stateD) {
                stateA = 74;
                stateD = 91;
            }
            stateA = 91;
            stateD = 66;
        }
        return data.commonData.getIssueDate();
    }

    public byte[] getPreIssueData() {
        int calc;
        calc = 91;
        // calc-91 is 0, so both tests compare the remainder with zero rather than with stateD.
        if (stateA * (stateB + stateA) % stateC != calc-91) {
            stateA = 91;
            stateD = 63;
        }
        if (stateA * (stateB + stateA) % stateModulus() != calc-91) {
            stateA = 26;
            stateD = 91;
        }
        return data.getPreIssueData();
    }

    public int getRetryPin1() {
        int seed = stateSeed();
        int calc = stateA;
        if ((stateB + calc) * calc % stateC != stateD) {
            stateA = stateSeed();
            stateD = 63;
        }
        // With stateB 1 and stateC 2, (91+1)*91=8372 leaves 0, so any nonzero stateD becomes 91,
        // including the 63 set just above.
        if ((seed + stateB) * stateSeed() % stateC != stateD) {
            stateD = stateSeed();
        }
        return info.getRetryPin1();
    }

    public int getRetryPin2() {
        int sum = stateA + stateStep();
        int calc = stateA;
        int modulus = stateC;
        int remainder = sum * calc % modulus;
        int expected = stateD;
        if (remainder != expected) {
            if ((stateB + calc) * calc % modulus != expected) {
                stateA = 97;
                stateD = stateSeed();
            }
            stateA = stateSeed();
            stateD = stateSeed();
        }
        return info.getRetryPin2();
    }

    public String getSpecificationNumber() {
        try {
            // 負の配列長で必ず例外となり catch 側で値を返す
            while (true) {
                int[] array = new int[-1];
            }
        } catch (Exception e) {
            stateA = 76;
            // After stateA is set to 76, 77*76=5852 is even, so while stateB is 1 and stateC is 2
            // the block is skipped and the catch only returns the value.
            if ((stateA + stateB) * stateA % stateC != stateZero()) {
                stateA = 29;
                stateD = 9;
            }
            return data.commonData.getSpecificationNumber();
        }
    }

    public String getValidDate() {
        int calc = stateA;
        int stateB2 = stateB;
        int stateC2 = stateC;
        if ((calc + stateB2) * calc % stateC2 != stateD) {
            stateA = stateSeed();
            stateD = stateSeed();
        }
        if ((calc + stateB2) * stateA % stateC2 != stateD) {
            stateA = stateSeed();
            stateD = stateSeed();
        }
        return data.commonData.getValidDate();
    }

    public boolean isPinSet() {
        boolean pinSet = this.isPinSet;
        int calc = stateSeed();
        // The test starts from 91, not stateA, and 91*92 is even, so with stateB 1 and stateC 2
        // the state is left as is.
        if (calc * (stateB + calc) % stateC != 0) {
            stateA = stateSeed();
            stateD = 96;
        }
        return pinSet;
    }

}
