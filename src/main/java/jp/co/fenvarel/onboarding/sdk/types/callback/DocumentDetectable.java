/*
 * Single-method listener that receives a non-null DocumentQualityResult when a document is
 * detected during capture.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.result.DocumentQualityResult;

/**
 * 撮影中に書類を検出した通知を受けるコールバック
 */
public interface DocumentDetectable {
    void onDocumentDetect(@NonNull DocumentQualityResult result);
}
