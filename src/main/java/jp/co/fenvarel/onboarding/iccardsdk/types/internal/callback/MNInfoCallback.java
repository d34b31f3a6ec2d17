package jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.MNRetryCounterError;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberAllDataResult;

/**
 * マイナンバーのデータ（券面APと情報搭載APの両方）読み取りに使用するコールバック。
 */
public interface MNInfoCallback extends ICCardResultCallback<MyNumberAllDataResult, MNRetryCounterError> {
}
