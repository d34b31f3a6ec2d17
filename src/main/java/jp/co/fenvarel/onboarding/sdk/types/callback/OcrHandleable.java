/*
 * Generic callback: onCaptureError receives a non-null problem of type T and a non-null
 * NextActionNotifier, and each flow chooses its own T.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier;

/**
 * 撮影画像の OCR・品質チェックで不備があった場合の通知を受けるコールバック
 *
 * @param <T> 不備の内容
 */
public interface OcrHandleable<T> {
    void onCaptureError(@NonNull T result, @NonNull NextActionNotifier notifier);
}
