package jp.co.fenvarel.onboarding.iccardsdk;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.iccardsdk.types.callback.DriverLicenseAllDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.DriverLicenseCommonDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.MyNumberAllDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.MyNumberCommonDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.DriverLicenseAllDataParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.MyNumberAllDataParameters;

/**
 * 運転免許証・個人番号カードをNFCで読み取るSDK。読み取りは同時に1つだけ行える。
 */
public interface FenvarelKycIDReaderSdk {
    /** 運転免許証の全データ（暗証番号1・2を照合して読む）。 */
    void getDriverLicenseAllData(@NonNull DriverLicenseAllDataParameters parameter, @NonNull DriverLicenseAllDataCallback delegate);

    /** 運転免許証の共通データと暗証番号の残り試行回数。 */
    void getDriverLicenseCommonData(@NonNull IDReaderCommonParameters parameter, @NonNull DriverLicenseCommonDataCallback delegate);

    /** 個人番号カードの全データ（暗証番号を照合して読む）。 */
    void getMyNumberAllData(@NonNull MyNumberAllDataParameters parameter, @NonNull MyNumberAllDataCallback delegate);

    /** 個人番号カードの暗証番号の残り試行回数。 */
    void getMyNumberCommonData(@NonNull IDReaderCommonParameters parameter, @NonNull MyNumberCommonDataCallback delegate);

    /** 読み取りを中断する。 */
    void stopIDReader(@NonNull IDReaderCommonParameters parameter);
}
