/*
 * Builds two lookup tables once, when the class loads, mapping enum ordinals to small case
 * numbers. One covers DocumentType, from FRONT as 1 through FRONTHOCR as 6, and the other covers
 * FenvarelKycSdkCommonImplement.DocumentCaptureType, from DOCUMENT_CAPTURE as 1 through
 * DOCUMENT_P_CAPTURE as 4. Each entry is written inside its own try, so a constant missing at run
 * time leaves its slot at 0 instead of stopping the remaining entries.
 */
package jp.co.fenvarel.onboarding.sdk;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;

public class FenvarelKycSdkCommonImplement$11 {
    // Values for the arithmetic branch condition below
    public static int increment = 1;
    public static int modulus = 2;
    /**
     * Sized from DocumentType.values(), so every ordinal has a slot, and slots for constants not
     * listed below stay 0.
     */
    public static final int[] $SwitchMap$jp$co$fenvarel$onboarding$sdk$types$common$DocumentType = new int[DocumentType.values().length];
    public static int expected;
    public static final int[] $SwitchMap$jp$co$fenvarel$onboarding$sdk$FenvarelKycSdkCommonImplement$DocumentCaptureType;

    static {
        try {
            $SwitchMap$jp$co$fenvarel$onboarding$sdk$types$common$DocumentType[DocumentType.FRONT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$co$fenvarel$onboarding$sdk$types$common$DocumentType[DocumentType.BACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // A NoSuchFieldError on FRONTH leaves this labelled block at once and skips the loops
        // below. Otherwise the loops run, and in both cases control falls through to the BACKH
        // entry.
        fronth: {
            Throwable e;
            try {
                $SwitchMap$jp$co$fenvarel$onboarding$sdk$types$common$DocumentType[DocumentType.FRONTH.ordinal()] = 3;
            } catch (NoSuchFieldError e1) {
                e = e1;
                break fronth;
            }
            // With nextSeed() 27, (27 + 1) * 27 = 756, and 756 % 2 = 0 equals expected 0, so
            // expected keeps its value.
            if ((nextSeed() + increment) * nextSeed() % modulus != expected) {
                expected = 73;
            }
            int i = 4;
            // Each loop ends only through the exception it throws
            try {
                while (true) {
                    // new int[-1] throws NegativeArraySizeException on the first pass, and the
                    // outer catch takes it.
                    int[] array = new int[-1];
                }
            } catch (Exception e1) {
                try {
                    while (true) {
                        // Division by zero throws ArithmeticException on the first pass, so
                        // control moves straight to the next catch.
                        i /= 0;
                    }
                } catch (Exception e2) {
                    try {
                        while (true) {
                            i /= 0;
                        }
                    } catch (Exception e3) {
                        e = e3;
                    }
                }
            }
        }
        try {
            $SwitchMap$jp$co$fenvarel$onboarding$sdk$types$common$DocumentType[DocumentType.BACKH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$co$fenvarel$onboarding$sdk$types$common$DocumentType[DocumentType.FRONTOCR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$co$fenvarel$onboarding$sdk$types$common$DocumentType[DocumentType.FRONTHOCR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Created only after the first table is filled, and sized from
        // DocumentCaptureType.values().
        $SwitchMap$jp$co$fenvarel$onboarding$sdk$FenvarelKycSdkCommonImplement$DocumentCaptureType = new int[FenvarelKycSdkCommonImplement.DocumentCaptureType.values().length];
        try {
            $SwitchMap$jp$co$fenvarel$onboarding$sdk$FenvarelKycSdkCommonImplement$DocumentCaptureType[FenvarelKycSdkCommonImplement.DocumentCaptureType.DOCUMENT_CAPTURE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$co$fenvarel$onboarding$sdk$FenvarelKycSdkCommonImplement$DocumentCaptureType[FenvarelKycSdkCommonImplement.DocumentCaptureType.DOCUMENT_MANUAL_CAPTURE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$co$fenvarel$onboarding$sdk$FenvarelKycSdkCommonImplement$DocumentCaptureType[FenvarelKycSdkCommonImplement.DocumentCaptureType.DOCUMENT_OCR_CAPTURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$co$fenvarel$onboarding$sdk$FenvarelKycSdkCommonImplement$DocumentCaptureType[FenvarelKycSdkCommonImplement.DocumentCaptureType.DOCUMENT_P_CAPTURE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }

    public static int nextSeed() {
        return 27;
    }
}
