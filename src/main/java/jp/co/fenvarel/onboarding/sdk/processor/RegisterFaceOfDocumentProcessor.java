/*
 * Registers a face cut from an identity document against the ID check stored for a matching ID,
 * choosing between a first registration and a replacement. Subclasses implement execute.
 * onFaceOfDocumentDetected reads the ID-check ID and any stored face ID through
 * UniversalInfoAccessManager, picks the face sub-type from the document side, and hands off to
 * FaceRegistrator or FaceUpdator. Both paths report through one adapter, which reduces their
 * result to a plain success or passes the ErrorResult through.
 */
package jp.co.fenvarel.onboarding.sdk.processor;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.http.types.result.AddFacesResult;
import jp.co.fenvarel.onboarding.sdk.provider.access.UniversalInfoAccessManager;
import jp.co.fenvarel.onboarding.sdk.types.callback.AddingDocumentsCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.SubType;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.AddingDocumentsParameters;

/**
 * 本人確認書類の顔画像を、照合 ID の本人認証へ登録します。
 * 表面の顔は DOCUMENT_FACE1、斜めの顔は DOCUMENT_FACE2 として登録し、登録済みなら差し替えます。
 */
public abstract class RegisterFaceOfDocumentProcessor {

    @NonNull
    private final Context context;

    protected RegisterFaceOfDocumentProcessor(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public abstract void execute(@NonNull AddingDocumentsParameters parameters, @NonNull AddingDocumentsCallback callback);

    /**
     * 書類から切り出した顔画像をサーバーへ登録します。
     */
    protected void onFaceOfDocumentDetected(@NonNull AddingDocumentsParameters parameters, @NonNull Bitmap face,
                                            @NonNull AddingDocumentsCallback callback) {
        final UniversalInfoAccessManager manager = new UniversalInfoAccessManager(context);
        // The matching ID's string is the storage key. If no value is stored, no ID check exists
        // for it, so the caller gets IF_ERROR and nothing is sent.
        final String idCheckId = manager.getValue(parameters.getId().getId());
        if (idCheckId == null) {
            callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        final DocumentData documentData = DocumentData.toDocumentData(parameters.getDocumentType());
        // Only TILTED and TILTEDM map to a tilted DocumentData, so only they become
        // DOCUMENT_FACE2. Every other type, including back sides and OTHER, becomes
        // DOCUMENT_FACE1.
        final SubType subType = documentData.isTilted() ? SubType.DOCUMENT_FACE2 : SubType.DOCUMENT_FACE1;
        // Each sub-type has its own stored face-ID key, so the front face and the tilted face are
        // tracked separately.
        final String faceId = manager.getValue(context.getString(subType == SubType.DOCUMENT_FACE1
                ? R.string.doc_front_face_id_key : R.string.doc_tilted_face_id_key));
        // Shared by both branches. The AddFacesResult is dropped because the caller's onSuccess is
        // called with no result, and errors are forwarded unchanged.
        final AbstractFaceRegistrator.Callback registered = new AbstractFaceRegistrator.Callback() {
            @Override
            public void onSuccess(@NonNull AddFacesResult result) {
                callback.onSuccess();
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                callback.onError(result);
            }
        };
        // No stored face ID means a first registration, which also sends the document type name.
        // Otherwise FaceUpdator replaces the face stored under that ID.
        if (faceId == null) {
            new FaceRegistrator(context).execute(new FaceRegistrator.Parameters(parameters.getId(), idCheckId, subType,
                    face, parameters.getDocumentType().name()), registered);
        } else {
            new FaceUpdator(context).execute(new FaceUpdator.Parameters(parameters.getId(), idCheckId, subType,
                    face, faceId), registered);
        }
    }
}
