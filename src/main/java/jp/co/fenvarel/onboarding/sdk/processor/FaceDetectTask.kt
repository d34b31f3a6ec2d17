/*
 * Crops a padded face region out of a bitmap and reports the crop, or UNEXPECTED_ERROR, to the
 * callback before execute returns.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.graphics.Bitmap
import android.graphics.Rect

import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult

/**
 * 画像から顔の範囲 (上下左右に顔の大きさの半分の余白をつけて) を切り出す
 */
internal class FaceDetectTask(
    private val bitmap: Bitmap,
    private val rect: Rect,
    private val callback: Callback<Bitmap>
) {
    interface Callback<T> : FenvarelCallback<T>

    fun execute() {
        val area = Rect(rect)
        /**
         * Negative insets grow the copy by half the face size on each side, so a 100x80 face at
         * (200,100) becomes (150,60)-(350,220). The original rect is left untouched.
         */
        area.inset(-rect.width() / 2, -rect.height() / 2)
        /**
         * Clips the area to the bitmap. A face lying wholly outside it, or a clipped area of zero
         * size, cannot be cropped.
         */
        if (!area.intersect(0, 0, bitmap.width, bitmap.height) || area.isEmpty) {
            callback.onError(ErrorResult.UNEXPECTED_ERROR)
            return
        }
        callback.onSuccess(Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height()))
    }
}
