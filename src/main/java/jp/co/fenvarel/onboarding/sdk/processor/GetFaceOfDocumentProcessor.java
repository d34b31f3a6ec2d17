/*
 * Base class for processors that take GetFaceOfDocumentParameters and report through a
 * GetFaceOfDocumentCallback. It keeps the constructor's Context in a public field for subclasses.
 */
package jp.co.fenvarel.onboarding.sdk.processor;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.GetFaceOfDocumentCallback;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GetFaceOfDocumentParameters;

public abstract class GetFaceOfDocumentProcessor { public final Context context; public GetFaceOfDocumentProcessor(@NonNull Context context) { this.context = context; }
    public abstract void execute(@NonNull GetFaceOfDocumentParameters parameters, @NonNull GetFaceOfDocumentCallback callback);
}
