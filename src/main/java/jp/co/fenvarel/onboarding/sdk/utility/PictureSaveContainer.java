/*
 * Mutable holder for one capture: a SaveType tag and an optional selfie bitmap, both null until
 * set. The two fields are independent, so nothing ties a SELFIE type to a present bitmap.
 */
package jp.co.fenvarel.onboarding.sdk.utility;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * 撮影した画像を、その種類とともに保持します。
 */
public final class PictureSaveContainer {

    /**
     * 保持する画像の種類
     */
    public enum SaveType {
        DOCUMENT,
        SELFIE
    }

    @Nullable
    private SaveType saveType;
    @Nullable
    private Bitmap selfieImage;

    @Nullable
    public SaveType getSaveType() {
        return saveType;
    }

    public void setSaveType(@Nullable SaveType saveType) {
        this.saveType = saveType;
    }

    @Nullable
    public Bitmap getSelfieImage() {
        return selfieImage;
    }

    public void setSelfieImage(@Nullable Bitmap selfieImage) {
        this.selfieImage = selfieImage;
    }
}
