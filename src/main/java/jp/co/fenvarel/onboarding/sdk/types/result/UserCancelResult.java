package jp.co.fenvarel.onboarding.sdk.types.result;

import android.app.Activity;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.CancelType;

/**
 * A type indicating 'the result of the user\'s stopping behavior'.
 */
public class UserCancelResult {

    // State used only by the guard check; it never changes the returned activity.
    public static int answerQuo = 2;
    public static int answerMul = 13;
    public static int cmpBegin = 1;

    private final Activity activity;
    private final CancelType type;

    /**
     * @param activity Parent activity
     * @param type Cancel type
     */
    public UserCancelResult(@NonNull Activity activity, @NonNull CancelType type) {
        this.activity = activity;
        this.type = type;
    }

    public static int ver_natural() {
        return 1;
    }

    public static int ver_two() {
        return 2;
    }

    /**
     * Parent activity
     *
     * @return Parent activity
     */
    public Activity getActivity() {
        int current = UserCancelResult.answerMul;
        // 13 * 14 = 182 is even, so the branch is skipped while answerQuo is 2.
        if (current * (ver_natural() + current) % answerQuo != 0) {
            UserCancelResult.answerMul = 49;
            answerQuo = ver_two();
        }
        return activity;
    }

    /**
     * Cancel type
     * @return Cancel type
     */
    public CancelType getType() {
        try {
            // Always throws; the result is produced in the catch block
            while (true) {
                // A negative array size throws NegativeArraySizeException on the first pass, and
                // the catch returns the stored cancel type.
                int[] sizeProbe = new int[-1];
            }
        } catch (Exception e) {
            return type;
        }
    }

}
