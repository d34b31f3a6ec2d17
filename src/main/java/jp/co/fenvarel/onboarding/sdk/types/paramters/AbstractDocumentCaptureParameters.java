/*
 * Holds the settings shared by document capture requests: a document type passed to the parent, a
 * deficiency-check flag, guide points and a preview size. Everything is fixed at construction
 * except guide points, which setGuidePoints can replace; isValid adds null checks on top of the
 * parent's result.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.util.Size;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;

abstract class AbstractDocumentCaptureParameters extends DocumentTypedParameters {

    private final boolean useDocumentDeficiencyCheck;

    @NonNull
    private RectPoints guidePoints;

    @NonNull
    private final Size previewSize;

    AbstractDocumentCaptureParameters(@NonNull final DocumentType documentType,
                                      boolean useDocumentDeficiencyCheck,
                                      @NonNull final RectPoints guidePoints,
                                      @NonNull final Size previewSize
    ) {
        super(documentType);
        this.useDocumentDeficiencyCheck = useDocumentDeficiencyCheck;
        this.guidePoints = guidePoints;
        this.previewSize = previewSize;
    }

    @NonNull
    public RectPoints getGuidePoints() {
        return guidePoints;
    }

    @NonNull
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && guidePoints != null && previewSize != null;
    }

    public void setGuidePoints(@NonNull RectPoints guidePoints) {
        this.guidePoints = guidePoints;
    }

    public boolean useDocumentDeficiencyCheck() {
        return useDocumentDeficiencyCheck;
    }
}
