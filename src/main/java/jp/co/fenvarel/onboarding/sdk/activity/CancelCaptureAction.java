/*
 * Reports a user's cancellation of capture and then closes the screen. execute sends
 * ErrorResult.USER_CANCELLED to the FenvarelCallback first and only then finishes the Activity, so
 * the callback hears of the cancel before the screen goes away. Both collaborators come in through
 * the constructor and stay fixed for the object's life. The public static guard fields and
 * fiftyNineValue are not read by execute.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import android.app.Activity;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallback;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;

/**
 * 撮影キャンセル時の処理
 */
public final class CancelCaptureAction implements CaptureAction {
    public static int guardIncrement = 1;

    public static int guardModulus = 2;

    public static int guardValue = 22;

    public static int fiftyNineValue() {
        return 59;
    }

    /**
     * Activityのインスタンス
     */
    @NonNull
    private final Activity activity;
    /**
     * FenvarelCallback
     *
     * @see FenvarelCallback FenvarelCallback
     */
    @NonNull
    private final FenvarelCallback callback;

    /**
     * コンストラクタ
     *
     * @param activity Activityのインスタンス
     * @param callback FenvarelCallback
     */
    public CancelCaptureAction(@NonNull Activity activity, @NonNull FenvarelCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 撮影キャンセル時の処理
     * <p>
     * FenvarelCallbackのエラーコールバックをキャンセルエラーで実行し Activityを終了する。
     * <p>
     * キャンセルエラー: {@link ErrorResult#USER_CANCELLED ErrorResult.USER_CANCELLED}
     */
    @Override
    public void execute() {
        // Calling onError before finish means the callback runs while the Activity is still alive.
        callback.onError(ErrorResult.USER_CANCELLED);
        activity.finish();
        // 例外を投げてすぐに捕捉し、処理を終える
        try {
            // throw null raises a NullPointerException, which the catch below takes, so execute
            // returns normally after the Activity has been told to finish.
            throw null;
        } catch (Exception e) {
            return;
        }
    }
}
