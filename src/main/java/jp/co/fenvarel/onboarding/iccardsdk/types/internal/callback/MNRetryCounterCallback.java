package jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.GeneralICCardError;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberCommonDataResult;

/**
 * マイナンバーのリトライカウンタ読み取り要求に使用するコールバック。
 */
public interface MNRetryCounterCallback extends ICCardResultCallback<MyNumberCommonDataResult, GeneralICCardError> {
}
