package jp.co.fenvarel.onboarding.iccardsdk.types.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseCommonDataResult;

/**
 * 運転経歴証明書ICカードの共通データフィールドの読み取りに使⽤するコールバック。
 */
public interface DriverLicenseCommonDataCallback extends IDCardCallback<DriverLicenseCommonDataResult, ICCardErrorResult> {
}
