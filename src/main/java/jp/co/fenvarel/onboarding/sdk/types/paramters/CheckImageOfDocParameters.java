package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.o0_2;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.common.ResizeType;

public final class CheckImageOfDocParameters extends AbstractDocumentCaptureParameters {

    @o0_2
    private final ResizeType resizeType;

    @o0_2
    private final Bitmap image;

    public CheckImageOfDocParameters(@o0_2 final DocumentType documentType,
                                     @o0_2 final RectPoints guidePoints,
                                     @o0_2 final Size previewSize,
                                     @o0_2 final ResizeType resizeType,
                                     @o0_2 final Bitmap image
    ) {
        // This constructor always turns the deficiency check off.
        super(documentType, false, guidePoints, previewSize);
        this.resizeType = resizeType;
        this.image = image;
    }

    /**
     * Copies every field but the document type. The guide points, preview size and image are
     * passed on as the same references, so a later setGuidePoints on one object does not reassign
     * the other's field.
     */
    public CheckImageOfDocParameters(@o0_2 CheckImageOfDocParameters copyFrom, @o0_2 DocumentType newDocumentType) {
        super(newDocumentType, copyFrom.useDocumentDeficiencyCheck(), copyFrom.getGuidePoints(), copyFrom.getPreviewSize());
        this.resizeType = copyFrom.resizeType;
        this.image = copyFrom.image;
    }

    @o0_2
    public ResizeType getResizeType() {
        return resizeType;
    }

    @o0_2
    public Bitmap getImage() {
        return image;
    }

    /**
     * The image is not checked here, so parameters with a null image still count as valid.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && resizeType != null;
    }
}
