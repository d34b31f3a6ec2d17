/*
 * Complete/retake callback whose retake may carry capture parameters, or null.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

import androidx.annotation.Nullable;

import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureRetakePParameters;

/**
 * リトライボタンを押下する通知用のリスナー
 */
public interface NextActionPNotifier {
    void complete();
    void retake(@Nullable DocumentCaptureRetakePParameters photographLocation);
}
