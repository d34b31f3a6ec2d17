package jp.co.fenvarel.onboarding.sdk.types.internal;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;

/**
 * 書類の種類と撮影面の組み合わせ
 */
public enum DocumentData {
    /**
     * The OCR variants also count as FRONT, so isFront is true for them.
     */
    DRIVER_LICENSE_CARD_FRONT(DocumentSides.FRONT),
    DRIVER_LICENSE_CARD_FRONT_OCR(DocumentSides.FRONT),
    DRIVER_LICENSE_CARD_BACK(DocumentSides.BACK),
    DRIVER_LICENSE_CARD_TILTED(DocumentSides.TILTED),
    MY_NUMBER_CARD_FRONT(DocumentSides.FRONT),
    MY_NUMBER_CARD_FRONT_OCR(DocumentSides.FRONT),
    MY_NUMBER_CARD_BACK(DocumentSides.BACK),
    MY_NUMBER_CARD_TILTED(DocumentSides.TILTED),
    DRIVER_CERTIFICATE_CARD_FRONT(DocumentSides.FRONT),
    DRIVER_CERTIFICATE_CARD_FRONT_OCR(DocumentSides.FRONT),
    DRIVER_CERTIFICATE_CARD_BACK(DocumentSides.BACK),
    DRIVER_CERTIFICATE_CARD_TILTED(DocumentSides.TILTED),
    BASIC_RESIDENT_REGISTRATION_CARD_FRONT(DocumentSides.FRONT),
    BASIC_RESIDENT_REGISTRATION_CARD_BACK(DocumentSides.BACK),
    BASIC_RESIDENT_REGISTRATION_CARD_TILTED(DocumentSides.TILTED),
    RESIDENCE_CARD_FRONT(DocumentSides.FRONT),
    RESIDENCE_CARD_BACK(DocumentSides.BACK),
    RESIDENCE_CARD_TILTED(DocumentSides.TILTED),
    SPECIAL_RESIDENCE_CARD_FRONT(DocumentSides.FRONT),
    SPECIAL_RESIDENCE_CARD_BACK(DocumentSides.BACK),
    SPECIAL_RESIDENCE_CARD_TILTED(DocumentSides.TILTED),
    /** 種類を問わない書類の表面・裏面 */
    FRONTBACKOTHER(DocumentSides.FRONTBACK),
    /** 書類以外 */
    OTHER(DocumentSides.FRONTBACK);

    @NonNull
    private final DocumentSides side;

    DocumentData(@NonNull DocumentSides side) {
        this.side = side;
    }

    @NonNull
    public DocumentSides getSide() {
        return side;
    }

    /**
     * FRONTBACK values, such as OTHER and FRONTBACKOTHER, return false here and also in isBack and
     * isTilted.
     */
    public boolean isFront() {
        return side == DocumentSides.FRONT;
    }

    public boolean isBack() {
        return side == DocumentSides.BACK;
    }

    public boolean isTilted() {
        // True only for the TILTED constants; RegisterFaceOfDocumentProcessor uses it to choose
        // DOCUMENT_FACE2.
        return side == DocumentSides.TILTED;
    }

    /**
     * 呼び出し側が指定した書類種別に対応する値を返します。
     */
    @NonNull
    public static DocumentData toDocumentData(@NonNull DocumentType type) {
        // Each DocumentType maps to exactly one value: TILTEDM gives MY_NUMBER_CARD_TILTED, and
        // FRONTHOCR gives DRIVER_CERTIFICATE_CARD_FRONT_OCR.
        switch (type) {
            case FRONT: return DRIVER_LICENSE_CARD_FRONT;
            case FRONTOCR: return DRIVER_LICENSE_CARD_FRONT_OCR;
            case BACK: return DRIVER_LICENSE_CARD_BACK;
            case TILTED: return DRIVER_LICENSE_CARD_TILTED;
            case FRONTM: return MY_NUMBER_CARD_FRONT;
            case BACKM: return MY_NUMBER_CARD_BACK;
            case TILTEDM: return MY_NUMBER_CARD_TILTED;
            case FRONTH: return DRIVER_CERTIFICATE_CARD_FRONT;
            case FRONTHOCR: return DRIVER_CERTIFICATE_CARD_FRONT_OCR;
            case BACKH: return DRIVER_CERTIFICATE_CARD_BACK;
            case FRONTBACKOTHER: return FRONTBACKOTHER;
            // Only DocumentType.OTHER reaches this branch, because every other type has its own
            // case.
            default: return OTHER;
        }
    }
}
