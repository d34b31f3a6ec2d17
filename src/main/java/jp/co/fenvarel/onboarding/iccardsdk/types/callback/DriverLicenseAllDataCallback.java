package jp.co.fenvarel.onboarding.iccardsdk.types.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseAllDataResult;

/**
 * 運転経歴証明書ICカードのAPから全ての情報を読み取る際に使用するコールバック。
 */
public interface DriverLicenseAllDataCallback extends IDCardCallback<DriverLicenseAllDataResult, ICCardErrorResult> {
}
