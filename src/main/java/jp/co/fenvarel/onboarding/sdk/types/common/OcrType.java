/*
 * Each OCR target carries a lower-case string fixed at construction. getString returns that string
 * rather than name(), so DRIVERS_LICENSE_FRONT gives "drivers_license_front".
 */
package jp.co.fenvarel.onboarding.sdk.types.common;

import androidx.annotation.NonNull;

/**
 * OCR の対象 (サーバーへ送る文字列を持ちます)
 */
public enum OcrType {
    DRIVERS_LICENSE_FRONT("drivers_license_front"),
    MY_NUMBER_CARD_FRONT("my_number_card_front"),
    DEFICIENCY_DRIVERS_LICENSE_FRONT("deficiency_drivers_license_front"),
    DEFICIENCY_DRIVERS_LICENSE_BACK("deficiency_drivers_license_back");

    @NonNull
    private final String string;

    OcrType(@NonNull String string) {
        this.string = string;
    }

    @NonNull
    public String getString() {
        return string;
    }
}
