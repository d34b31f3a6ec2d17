/*
 * Bundles a matching ID result, a document type and a bitmap image into one parameter object that
 * cannot change after construction. The document type goes to the parent class.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;

public final class AddingDocumentsParameters extends DocumentTypedParameters {

    @NonNull
    private final GetMatchingIDResult id;

    @NonNull
    private final Bitmap image;


    public AddingDocumentsParameters(@NonNull final GetMatchingIDResult id,
                                     @NonNull final DocumentType documentType,
                                     @NonNull final Bitmap image
    ) {
        super(documentType);
        this.id = id;
        this.image = image;
    }

    @NonNull
    public GetMatchingIDResult getId() {
        return id;
    }

    @NonNull
    public Bitmap getImage() {
        return image;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && id != null && image != null;
    }
}
