/*
 * Handles each face the base analyzer finds by starting one FaceDetectTask on it, whose Bitmap
 * result reaches the analyzer callback through an OnFaceFoundCallback.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import jp.co.fenvarel.onboarding.sdk.analyzer.AbstractFaceAnalyzer
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceDetectionResult

internal class FaceDetector(
    context: Context
): AbstractFaceAnalyzer<FaceDetectionResult>(context) {
    companion object {
        internal val logger = LoggerFactory.getLogger(FaceDetector::class.java)
    }

    override fun onFaceFound(
        bitmap: Bitmap,
        rect: Rect,
        callback: Callback<FaceDetectionResult>
    ) {
        // The rect goes both to the task and to the wrapper, so a success reports the same rect
        // that located the face.
        FaceDetectTask(
            bitmap,
            rect,
            OnFaceFoundCallback(
                callback,
                rect
            )
        ).execute()
    }
}
