/*
 * Single-method contract for callbacks that are told when a waiting process starts; implementers
 * receive a non-null StartWaitProcessResult through onStartWaitProcess.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.result.StartWaitProcessResult;

public interface WaitProcessAble {

    /**
     * 待受処理が開始されたことを通知します。
     *
     * @param result 結果詳細
     */
    void onStartWaitProcess(@NonNull StartWaitProcessResult result);
}
