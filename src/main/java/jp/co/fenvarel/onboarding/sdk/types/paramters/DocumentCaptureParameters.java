/*
 * Holds the settings for one identity-document capture: the document type, whether the deficiency
 * check is used, the guide rectangle and the preview size. All four are passed to
 * AbstractDocumentCaptureParameters. The overridden getters, isValid and setGuidePoints delegate
 * to that superclass. The three-argument constructor sets the deficiency check to false, and the
 * copy constructor takes another instance's settings under a new document type. Each override also
 * updates public static fields that all instances share, but none of those updates changes what
 * the method returns or stores.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.util.Size;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;

// [分類]身分証書撮影情報　{}
public final class DocumentCaptureParameters extends AbstractDocumentCaptureParameters {

    /**
     * Three-argument form that passes false for the deficiency-check flag, so a caller that wants
     * the check must use the four-argument constructor.
     */
    public DocumentCaptureParameters(
            @NonNull final DocumentType documentType,
            @NonNull final RectPoints guidePoints,
            @NonNull final Size previewSize
    ) {
        super(documentType, false, guidePoints, previewSize);
    }

    /**
     * Passes every argument to the superclass in the same order. The androidx NonNull annotations
     * are lint hints only, so a null is not rejected here.
     */
    public DocumentCaptureParameters(
            @NonNull final DocumentType documentType,
            final boolean useDocumentDeficiencyCheck,
            @NonNull final RectPoints guidePoints,
            @NonNull final Size previewSize
    ) {
        super(documentType, useDocumentDeficiencyCheck, guidePoints, previewSize);
    }

    public static int captureBatchLimit() {
        return 2;
    }

    /**
     * Copy constructor. It reads the deficiency flag, the guide points and the preview size
     * through the source's overridden getters and hands those references on unchanged. Only the
     * document type differs from the source.
     */
    public DocumentCaptureParameters(
            @NonNull final DocumentCaptureParameters captureParameters,
            @NonNull final DocumentType documentType
    ) {
        // [処理]身分証書の種別　の今保持している書類種別を入れ替える
        super(
                documentType,
                captureParameters.useDocumentDeficiencyCheck(),
                captureParameters.getGuidePoints(),
                captureParameters.getPreviewSize()
        );
    }

    public static int captureInitialIndex() {
        return 0;
    }

    public static int captureRetryCounter;

    public static int captureRetryDelay() {
        return 80;
    }

    public static int captureStateFlag = 76;

    public static int captureModeIndex = 1;

    public static int captureStepLimit = 2;

    @NonNull
    @Override
    public DocumentType getDocumentType() {
        try {
            throw null;
        } catch (Exception e) {
            captureStateFlag = 59;
        }
        // Returns the superclass value. The try block before it has no effect on the result.
        return super.getDocumentType();
    }

    @Override
    @NonNull
    public RectPoints getGuidePoints() {
        // The guide points are fetched before the checks on the static fields and returned exactly
        // as fetched, so those checks cannot alter the result.
        RectPoints guidePoints = super.getGuidePoints();
        if ((captureStateFlag * (captureModeIndex + captureStateFlag)) % captureBatchLimit() != 0) {
            captureRetryCounter = captureRetryDelay();
            captureStateFlag = captureRetryDelay();
        }
        if ((captureStateFlag * (captureModeIndex + captureStateFlag)) % captureStepLimit != captureRetryCounter) {
            captureStateFlag = captureRetryDelay();
            captureRetryCounter = 78;
        }
        return guidePoints;
    }

    @Override
    @NonNull
    public Size getPreviewSize() {
        // Fetched first and returned as is; the nested checks below only reassign the shared
        // static fields.
        Size previewSize = super.getPreviewSize();
        if ((captureStateFlag * (captureModeIndex + captureStateFlag)) % captureBatchLimit() != 0) {
            if ((captureRetryDelay() + captureModeIndex) * captureRetryDelay() % captureBatchLimit()
                    != captureRetryCounter) {
                captureRetryCounter = captureRetryDelay();
                captureStateFlag = captureRetryDelay();
            }
            captureStateFlag = captureRetryDelay();
            captureRetryCounter = captureRetryDelay();
        }
        return previewSize;
    }

    @Override
    public boolean useDocumentDeficiencyCheck() {
        if ((captureRetryDelay() + captureModeIndex) * captureRetryDelay() % captureStepLimit != captureInitialIndex()) {
            captureStateFlag = 20;
            captureRetryCounter = captureRetryDelay();
        }
        // The flag comes from the superclass, as set by whichever constructor built this object.
        return super.useDocumentDeficiencyCheck();
    }

    @Override
    public boolean isValid() {
        int stateFlag = captureStateFlag;
        if ((captureModeIndex + stateFlag) * stateFlag % captureStepLimit != 0) {
            captureStateFlag = 6;
            captureRetryCounter = captureRetryDelay();
        }
        if ((stateFlag + captureModeIndex) * captureStateFlag % captureStepLimit != captureRetryCounter) {
            captureStateFlag = 23;
            captureRetryCounter = captureRetryDelay();
        }
        // Validity is decided entirely by the superclass; the local copy of captureStateFlag above
        // feeds only the branch tests.
        return super.isValid();
    }

    @Override
    public void setGuidePoints(@NonNull RectPoints guidePoints) {
        if ((captureStateFlag * (captureModeIndex + captureStateFlag)) % captureStepLimit != captureRetryCounter) {
            captureStateFlag = captureRetryDelay();
            captureRetryCounter = captureRetryDelay();
        }

        try {
            throw null;
        } catch (Exception e) {
            // always reached: throwing null raises a NullPointerException
        }
        // The new guide points reach the superclass unmodified and unchecked beyond the NonNull
        // annotation.
        super.setGuidePoints(guidePoints);
    }
}
