/*
 * Parameters for checking one document image: the shared capture settings from the parent plus a
 * resize type and the bitmap itself. The first constructor always turns the deficiency check off;
 * the second builds a copy that differs from its source only in document type.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.common.ResizeType;

public final class CheckImageOfDocParameters extends AbstractDocumentCaptureParameters {

    @NonNull
    private final ResizeType resizeType;

    @NonNull
    private final Bitmap image;

    public CheckImageOfDocParameters(@NonNull final DocumentType documentType,
                                     @NonNull final RectPoints guidePoints,
                                     @NonNull final Size previewSize,
                                     @NonNull final ResizeType resizeType,
                                     @NonNull final Bitmap image
    ) {
        super(documentType, false, guidePoints, previewSize);
        this.resizeType = resizeType;
        this.image = image;
    }

    /**
     * The copy holds the same guide-points and bitmap references as the source, so changes made
     * inside those objects show in both, while setGuidePoints on either replaces only its own
     * field.
     */
    public CheckImageOfDocParameters(@NonNull CheckImageOfDocParameters copyFrom, @NonNull DocumentType newDocumentType) {
        super(newDocumentType, copyFrom.useDocumentDeficiencyCheck(), copyFrom.getGuidePoints(), copyFrom.getPreviewSize());
        this.resizeType = copyFrom.resizeType;
        this.image = copyFrom.image;
    }

    @NonNull
    public ResizeType getResizeType() {
        return resizeType;
    }

    @NonNull
    public Bitmap getImage() {
        return image;
    }

    @Override
    public boolean isValid() {
        // The image is not part of this check, so validity rests on the parent's checks and a
        // non-null resize type.
        return super.isValid() && resizeType != null;
    }
}
