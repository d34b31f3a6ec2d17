/*
 * Opens a screen by starting the activity class passed to show from any Context; the static guard
 * fields change along the way but never alter the Intent.
 */
package jp.co.fenvarel.onboarding.sdk.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * プログレス画面表示制御
 */
public final class ProgressDialogController {
    // counters used by the integrity guard
    public static int guardA = 2;
    public static int getSeedValue() {
        return 0x1;
    }
    public static int getSeedThirtyEight() {
        return 0x26;
    }
    public static int guardB = 1;
    public static int guardC = 92;
    public static int guardState;

    public static void show(@NonNull Context ctx, @NonNull Class<?> cls) {
        Intent intent = new Intent(ctx, cls);
        // With the initial values guardState is 0 and (38 + 1) * 38 % 2 is 0, so on the first call
        // this branch is skipped.
        if (guardState != ((getSeedThirtyEight() + guardB) * getSeedThirtyEight() % guardA)) {
            if (guardC * (getSeedValue() + guardC) % guardA != 0) {
                guardC = 64;
                guardState = 82;
            }
            guardState = 4;
        }
        // setFlags replaces any flags on the Intent; without the new-task flag, startActivity from
        // a non-Activity Context such as the application throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
