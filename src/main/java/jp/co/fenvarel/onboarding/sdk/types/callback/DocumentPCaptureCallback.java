package jp.co.fenvarel.onboarding.sdk.types.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionPNotifier;
import jp.co.fenvarel.onboarding.sdk.types.result.CapturePResult;
import jp.co.fenvarel.onboarding.sdk.types.result.ChangedToManualShutterResult;

/**
 * 画像撮影完了を受け取るためのコールバック
 */
public interface DocumentPCaptureCallback extends DocumentCaptureCallbackBase {

    /** 画像処理のエラー応答を受け取ります */
    void onCapturePError(@NonNull CapturePResult result, @NonNull NextActionPNotifier notifier);

    /** 手動シャッターへの切り替え通知を受け取ります */
    void onChangedToManualShutter(@NonNull ChangedToManualShutterResult result);
}
