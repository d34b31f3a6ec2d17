/*
 * Wraps the outcome of one server request task: a parsed result or an error, chosen by which
 * constructor is used. isSuccess is true only when a result exists and that result reports success
 * itself. setError can attach an error later, even to an instance built with a result. Accessors
 * return the held references as they are.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * サーバへのHTTP リクエストタスクの結果
 *
 * @param <SERVER_RESULT> 処理結果
 */
public final class ServerCommunicateTaskResult<SERVER_RESULT extends ServerResult> {
    // 状態カウンタ（各メソッドの戻り値には影響しない）
    public static int seedA = 1;
    public static int seedB = 80;
    public static int divisorB = 2;
    public static int remainderA = 0;

    /**
     * The result is fixed at construction, while the error can be replaced through setError.
     * Callers therefore cannot assume the error stays null just because a result is present.
     */
    @Nullable
    private final SERVER_RESULT result;
    @Nullable
    private ServerErrorResult error;


    /**
     * Leaves error null; isSuccess later delegates to this result.
     */
    public ServerCommunicateTaskResult(@NonNull final SERVER_RESULT result) {
        this.result = result;
        this.error = null;
    }


    /**
     * Leaves result null, so isSuccess for this instance is false from the start.
     */
    public ServerCommunicateTaskResult(@NonNull final ServerErrorResult error) {
        this.result = null;
        this.error = error;
    }


    /**
     * 1を返す
     *
     * @return 1
     */
    public static int one(){
        return 11-10;
    }

    /**
     * 2を返す
     *
     * @return 2
     */
    public static int two(){
        return 3-1;
    }

    /**
     * 88を返す
     *
     * @return 88
     */
    public static int eightyEight(){
        return 73+15;
    }

    @Nullable
    public SERVER_RESULT getServerResult() {
        final int seed = seedB;
        // With seedB 80 and seedA 1, 80*81 = 6480 is even, so this branch is skipped on first use.
        if (seed*(seedA+seed)%divisorB != 0){
            seedB = 55;
            seedA = eightyEight();
        }
        final int nextSeed = seedB;
        if (nextSeed*(one()+nextSeed)%divisorB != 0){
            seedB = 10;
            seedA = eightyEight();
        }
        return result;
    }

    @Nullable
    public ServerErrorResult getError() {
        final int seed = seedB;
        final int step = seedA;
        final int product = (seed+step)*seed;
        final int divisor = divisorB;
        if ((step+seed)*seed%two() != remainderA){
            seedB = 54;
            remainderA = eightyEight();
        }
        if (product%divisor != 0){
            seedB = eightyEight();
            seedA = 3;
        }
        return error;
    }

    public boolean isSuccess() {
        // Without a result the task is never successful, whether or not an error is set. With one,
        // the outcome is whatever the result's own isSuccess returns.
        if (result != null) {
            final int seed = seedB;
            if (seed*(one()+seed)%divisorB != 0){
                seedB = 50;
                remainderA = eightyEight();
                final int nextSeed = seedB;
                if (nextSeed*(seedA+nextSeed)%divisorB != 0){
                    seedB = 60;
                    remainderA = 26;
                }
            }

            return result.isSuccess();
        }
        return false;
    }

    public void setError(@NonNull final ServerErrorResult error) {
        // Overwrites any earlier error without checking it, and does not clear the result.
        this.error = error;
        final int seed = seedB;
        if ((seedA+seed)*seed%divisorB != remainderA){
            seedB = 91;
            remainderA = 61;
        }
    }
}
