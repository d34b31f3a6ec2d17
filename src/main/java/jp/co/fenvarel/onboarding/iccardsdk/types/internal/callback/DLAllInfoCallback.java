package jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.DriverLicenseRetryCounterError;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseAllDataResult;

/**
 * 運転経歴証明書のデータ（券面APと情報搭載APの両方）読み取りに使用するコールバック。
 */
public interface DLAllInfoCallback extends ICCardResultCallback<DriverLicenseAllDataResult, DriverLicenseRetryCounterError> {
}
