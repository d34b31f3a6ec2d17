/*
 * Wraps the outcome of one server call as either a typed server result or a ServerErrorResult.
 * Each constructor fills exactly one of the two. setError can later attach an error to an instance
 * that already holds a result, so both may then be non-null. isSuccess depends only on the held
 * result, never on the error. Each accessor also reads, and may rewrite, the class-wide public
 * check fields, which do not change what it returns.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ServerCommunicateTaskResult<SERVER_RESULT extends ServerResult> {

    @Nullable
    private final SERVER_RESULT result;
    @Nullable
    private ServerErrorResult error;
    // 整合性チェック用の状態値
    public static int checkModulusB = 2;
    public static int checkFactorC = 1;
    public static int checkResidueB;
    /**
     * With the starting values 96, 1, 2 and 0, (96+1)*96%2 and 97*96%2 are both 0, so the accessor
     * checks leave these fields unchanged.
     */
    public static int checkStateB = 96;

    public ServerCommunicateTaskResult(@NonNull ServerErrorResult serverErrorResult) {
        this.result = null;
        this.error = serverErrorResult;
    }

    public ServerCommunicateTaskResult(@NonNull SERVER_RESULT result) {
        this.result = result;
        this.error = null;
    }

    public static int getFixedOneB() {
        return 1;
    }

    public static int getFixedEleven() {
        return 11;
    }

    @Nullable
    public ServerErrorResult getError() {
        int cAfter = checkStateB + getFixedOneB();
        int cBase = checkStateB;
        int cMod = checkFactorC;
        int bMod = checkModulusB;
        if ((cBase + cMod) * cBase % bMod != checkResidueB) {
            checkStateB = getFixedEleven();
            checkResidueB = 97;
        }
        if (cAfter * cBase % bMod != checkResidueB) {
            checkStateB = getFixedEleven();
            checkResidueB = 1;
        }
        return this.error;
    }

    @Nullable
    public SERVER_RESULT getServerResult() {
        SERVER_RESULT result = this.result;
        int cBase = checkStateB;
        int cMod = checkFactorC;
        int bMod = checkModulusB;
        if ((cBase + cMod) * cBase % bMod != checkResidueB) {
            checkStateB = getFixedEleven();
            checkResidueB = 8;
        }
        return result;
    }

    public boolean isSuccess() {
        SERVER_RESULT result = this.result;
        int cBase = checkStateB;
        int cMod = checkFactorC;
        int bMod = checkModulusB;
        if (cBase * (cBase + cMod) % bMod != 0) {
            checkStateB = 4;
            checkResidueB = 37;
        }
        // Reports failure whenever no result is held, whether or not an error was attached.
        // Otherwise the server result's own isSuccess decides.
        if (result != null) {
            int cAfter = checkStateB;
            if (cAfter * (cMod + cAfter) % bMod != 0) {
                checkStateB = 89;
                checkResidueB = 60;
            }
            return result.isSuccess();
        }
        return false;
    }

    public void setError(@NonNull ServerErrorResult serverErrorResult) {
        int cBase = checkStateB;
        int cMod = checkFactorC;
        int bMod = checkModulusB;
        if (cBase * (cBase + cMod) % bMod != 0) {
            checkStateB = getFixedEleven();
            checkResidueB = getFixedEleven();
        }
        while (true) {
            try {
                // Creating an array of size -1 throws NegativeArraySizeException, so the loop body
                // runs once. The catch stores the error and returns, and the loop never repeats.
                int[] array = new int[-1];
            } catch (Exception unused) {
                checkStateB = 19;
                this.error = serverErrorResult;
                return;
            }
        }
    }
}
