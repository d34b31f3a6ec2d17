package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.graphics.Bitmap;

import androidx.annotation.o0_2;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;

public final class AddingDocumentsParameters extends DocumentTypedParameters {

    @o0_2
    private final GetMatchingIDResult id;

    @o0_2
    private final Bitmap image;


    public AddingDocumentsParameters(@o0_2 final GetMatchingIDResult id,
                                     @o0_2 final DocumentType documentType,
                                     @o0_2 final Bitmap image
    ) {
        super(documentType);
        this.id = id;
        this.image = image;
    }

    @o0_2
    public GetMatchingIDResult getId() {
        return id;
    }

    @o0_2
    public Bitmap getImage() {
        return image;
    }

    /**
     * Both the matching id and the image must be non-null, on top of the document type check in
     * the superclass.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && id != null && image != null;
    }
}
