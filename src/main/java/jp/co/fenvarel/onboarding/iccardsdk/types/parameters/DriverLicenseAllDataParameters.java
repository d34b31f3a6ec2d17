/*
 * Holds the Activity and both driver license PINs; isValid adds a four-digit rule for each PIN to
 * the Activity check.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.parameters;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 運転免許証の全データ読み取りのパラメータ：暗証番号1・2（各4桁）。
 */
public class DriverLicenseAllDataParameters extends ICCardParameters {
    @NonNull
    private final String pin1;
    @NonNull
    private final String pin2;

    public DriverLicenseAllDataParameters(@NonNull Activity activity, @NonNull String pin1, @NonNull String pin2) {
        super(activity);
        this.pin1 = pin1;
        this.pin2 = pin2;
    }

    @NonNull
    public String getPin1() {
        return pin1;
    }

    @NonNull
    public String getPin2() {
        return pin2;
    }

    @Override
    public boolean isValid() {
        // String.matches needs the whole string to match: "0123" passes while "123", "12345" and
        // "12a4" fail, and a failing PIN makes ICCardReadingProcessor.execute report
        // IC_UNEXPECTED_ERROR.
        return super.isValid() && pin1.matches("[0-9]{4}") && pin2.matches("[0-9]{4}");
    }
}
