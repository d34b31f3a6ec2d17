/*
 * Template for document checks. execute converts the captured bitmap to an OpenCV Mat, crops it to
 * the corrected guide area, and runs RectangleAnalyzer on the crop with the Coordinate and the
 * result holder. If no outline is found, it reports POINTS_NOT_FOUND as a success result.
 * Otherwise the subclass's analyzeFace receives the cropped Mat and reports through the same
 * callback.
 */
package jp.co.fenvarel.onboarding.sdk.checker

import android.content.Context
import android.graphics.Bitmap

import org.opencv.android.Utils
import org.opencv.core.Mat

import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResult
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResultType
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.RectangleAnalyzeResult

/**
 * 撮影画像のガイド枠の中で書類の四角形を探し、見つかれば顔の判定 ([analyzeFace]) へ進みます。
 * 四角形が無ければ POINTS_NOT_FOUND を返します。
 */
abstract class DocumentChecker(
    protected val context: Context,
    protected val baseImage: Bitmap,
    protected val guidePoints: RectPoints,
    protected val documentData: DocumentData,
    protected val manualImageSaver: ManualImageSaver,
    protected val coord: Coordinate,
    protected val holder: DocumentDetectionResultHolder
) {
    interface Callback {
        fun onSuccess(result: DocumentAnalyzeResult)
        fun onError(result: ErrorResult)
    }

    fun execute(callback: Callback) {
        val base = Mat()
        Utils.bitmapToMat(baseImage, base)
        val area = guidePoints.getCorrectedArea(base)
        // submat is a view over base's pixels, so the two Mats are released together on every
        // path.
        val guideMat = base.submat(area.top, area.bottom, area.left, area.right)
        val found = RectangleAnalyzer(context, guideMat, guidePoints, documentData, coord)
            .execute(DebuggingInformation(), holder)
        if (found != RectangleAnalyzeResult.RECTANGLE_ANALYZE_SUCCESS) {
            ObjectRelease.execute(guideMat, base)
            callback.onSuccess(DocumentAnalyzeResult(DocumentAnalyzeResultType.POINTS_NOT_FOUND))
            return
        }
        // Both Mats are released in finally as soon as analyzeFace returns. analyzeFace therefore
        // has to finish reading the Mat before it returns, rather than keep it for later work.
        try {
            analyzeFace(guideMat, callback)
        } finally {
            ObjectRelease.execute(guideMat, base)
        }
    }

    /**
     * 書類の四角形が見つかった画像 (ガイド枠の範囲) で顔を判定します。
     */
    abstract fun analyzeFace(base: Mat, callback: Callback)
}
