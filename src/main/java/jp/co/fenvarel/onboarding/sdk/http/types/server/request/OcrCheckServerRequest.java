/*
 * Immutable request body for an OCR check: the type string, the Base64 image, the magnification
 * and an optional enterprise key, all fixed in the constructor.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * OCRチェックのリクエスト (書類画像は JPEG の Base64)
 */
public class OcrCheckServerRequest implements ServerRequest {
    @NonNull
    private final String type;
    @NonNull
    private final String image;
    private final double magnification;
    /**
     * Null for deficiency-check requests as NOcrServerRequestCreator builds them.
     */
    @Nullable
    private final String enterpriseKey;

    public OcrCheckServerRequest(@NonNull final String type,
                                 @NonNull final String image,
                                 final double magnification,
                                 @Nullable final String enterpriseKey) {
        this.type = type;
        this.image = image;
        this.magnification = magnification;
        this.enterpriseKey = enterpriseKey;
    }
}
