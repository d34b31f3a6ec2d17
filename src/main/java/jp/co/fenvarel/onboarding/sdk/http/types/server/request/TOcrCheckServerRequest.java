/*
 * Request body for the T OCR check. It passes type, image, scale and enterprise key to the parent
 * request and adds a UUID generated on the device.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TOcrCheckServerRequest extends OcrCheckServerRequest {
    /**
     * 端末が生成したUUID
     */
    @NonNull
    private final String uuid;

    public TOcrCheckServerRequest(@NonNull final String type,
                                  @NonNull final String image,
                                  final double magnification,
                                  @Nullable final String enterpriseKey,
                                  @NonNull final String uuid) {
        super(type, image, magnification, enterpriseKey);
        this.uuid = uuid;
    }
}
