package jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.GeneralICCardError;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseCommonDataResult;

/**
 * 運転経歴証明書の共通データ読み取りに使用するコールバック。
 */
public interface DLCommonInfoCallback extends ICCardResultCallback<DriverLicenseCommonDataResult, GeneralICCardError> {
}
