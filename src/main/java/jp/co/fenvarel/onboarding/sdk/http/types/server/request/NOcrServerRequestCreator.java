/*
 * Builds an OcrCheckServerRequest from a bitmap and an OCR type, using toBase64 and
 * getMagnification from OcrServerRequestCreator.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.DestinationUtils;
import jp.co.fenvarel.onboarding.sdk.types.common.OcrType;

/**
 * OCRベンダー01 (または書類不備チェック) 向けのOCRチェックリクエストを作ります。
 */
public final class NOcrServerRequestCreator extends OcrServerRequestCreator {

    @NonNull
    public OcrCheckServerRequest createRequest(@NonNull final Context context,
                                               @NonNull final Bitmap bitmap,
                                               @NonNull final OcrType ocrType,
                                               final boolean useDeficiencyCheck) {
        // The enterprise key is sent only for a normal OCR check; with useDeficiencyCheck true,
        // the field is null.
        return new OcrCheckServerRequest(ocrType.getString(),
                toBase64(bitmap),
                getMagnification(bitmap),
                useDeficiencyCheck ? null : DestinationUtils.getEnterpriseKey(context).key);
    }
}
