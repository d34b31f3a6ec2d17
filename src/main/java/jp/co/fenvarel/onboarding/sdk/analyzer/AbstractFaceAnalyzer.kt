/*
 * Runs face detection on a bitmap. If no face is found, it reports FACE_NOT_FOUND_ERROR straight
 * to the callback. Otherwise it hands the bitmap and the face rectangle to the subclass's
 * onFaceFound, which decides what result of type T to send.
 */
package jp.co.fenvarel.onboarding.sdk.analyzer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

import com.qualevik.sdk.face.FaceEngine

import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult

/**
 * 画像 (書類の写真など) から顔を探し、見つかった顔の位置を実装クラスへ渡す
 */
abstract class AbstractFaceAnalyzer<T>(protected val context: Context) {

    interface Callback<T> {
        fun onSuccess(data: T, faceRect: Rect)
        fun onError(errorResult: ErrorResult)
    }

    /**
     * 顔を探します。見つからなければ [ErrorResult.FACE_NOT_FOUND_ERROR] を返します。
     */
    fun execute(source: Bitmap, documentData: DocumentData, callback: Callback<T>) {
        val face = FaceEngine.find(source)
        if (face == null) {
            callback.onError(ErrorResult.FACE_NOT_FOUND_ERROR)
            return
        }
        onFaceFound(source, face, callback)
    }

    /**
     * Called only after a face was found; the base class sends nothing more, so the subclass
     * itself has to call onSuccess or onError on the given callback.
     */
    protected abstract fun onFaceFound(source: Bitmap, position: Rect, callback: Callback<T>)
}
