/*
 * Defines one vendor constant whose getString returns the code "01", and that string, not the enum
 * name, is what gets compared.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

import androidx.annotation.NonNull;

/**
 * OCR ベンダー (R.string.ocr_vendor の値と比べます)
 */
public enum OcrVendor {
    OCR_VENDOR_01("01");

    @NonNull
    private final String string;

    OcrVendor(@NonNull String string) {
        this.string = string;
    }

    @NonNull
    public String getString() {
        return string;
    }
}
