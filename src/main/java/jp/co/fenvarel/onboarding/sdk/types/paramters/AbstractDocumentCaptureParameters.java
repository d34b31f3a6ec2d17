package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.util.Size;

import androidx.annotation.o0_2;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;

/**
 * Shared base for document capture parameters. The guide points are the only field that can change
 * after construction.
 */
abstract class AbstractDocumentCaptureParameters extends DocumentTypedParameters {

    private final boolean useDocumentDeficiencyCheck;

    @o0_2
    private RectPoints guidePoints;

    @o0_2
    private final Size previewSize;

    AbstractDocumentCaptureParameters(@o0_2 final DocumentType documentType,
                                      boolean useDocumentDeficiencyCheck,
                                      @o0_2 final RectPoints guidePoints,
                                      @o0_2 final Size previewSize
    ) {
        super(documentType);
        this.useDocumentDeficiencyCheck = useDocumentDeficiencyCheck;
        this.guidePoints = guidePoints;
        this.previewSize = previewSize;
    }

    @o0_2
    public RectPoints getGuidePoints() {
        return guidePoints;
    }

    @o0_2
    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Valid only if the superclass check passes and both guide points and preview size are set.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && guidePoints != null && previewSize != null;
    }

    /**
     * Passing null here makes isValid return false from then on.
     */
    public void setGuidePoints(@o0_2 RectPoints guidePoints) {
        this.guidePoints = guidePoints;
    }

    public boolean useDocumentDeficiencyCheck() {
        return useDocumentDeficiencyCheck;
    }
}
