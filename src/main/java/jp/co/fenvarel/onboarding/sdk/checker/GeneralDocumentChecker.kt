/*
 * Decides whether a captured document image passes a face check by straightening it and searching
 * it for a face. analyzeFace builds a perspective-corrected bitmap from the base Mat using coord
 * and the detection result stored in holder, then passes that bitmap to FaceAnalyzer. Whichever
 * way the analyzer answers, the checker replaces holder.result with a face flag, saves the base
 * and corrected images through manualImageSaver, and reports through callback.onSuccess. The
 * verdict depends on guidePoints.isBack: the front passes only when a face is found, the back only
 * when face analysis errors.
 */
package jp.co.fenvarel.onboarding.sdk.checker

import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderU
import decoder.StringDecoder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import jp.co.fenvarel.onboarding.sdk.analyzer.AbstractFaceAnalyzer
import jp.co.fenvarel.onboarding.sdk.analyzer.FaceAnalyzer
import jp.co.fenvarel.onboarding.sdk.log.Logger
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints
import jp.co.fenvarel.onboarding.sdk.types.internal.AnalyzeState
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResult
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResultType
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import org.opencv.core.Mat

internal class GeneralDocumentChecker(
    context: Context,
    baseImage: Bitmap,
    guidePoints: RectPoints,
    documentData: DocumentData,
    manualImageSaver: ManualImageSaver,
    coord: Coordinate,
    holder: DocumentDetectionResultHolder
) : DocumentChecker(
    context,
    baseImage,
    guidePoints,
    documentData,
    manualImageSaver,
    coord,
    holder
) {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(GeneralDocumentChecker::class.java)
    }

    /**
     * holder.result is read here to build the corrected image and replaced later inside the
     * analyzer callbacks, so it must hold the current detection result before this is called.
     */
    override fun analyzeFace(base: Mat, callback: Callback) {
        // 1. 透視変換後の画像取得
        val compositedImage: Bitmap =
            PerspectiveImageCorrector().execute(coord, base, holder.result)

        // 2. 顔解析を実行
        val faceAnalyzer = FaceAnalyzer(context)
        // Neither branch below calls callback.onError; both end in callback.onSuccess, with
        // FAILURE or DOCUMENT_ANALYZE_SUCCESS carrying the verdict.
        faceAnalyzer.execute(compositedImage,
            documentData,
            object : AbstractFaceAnalyzer.Callback<AnalyzeState> {
                override fun onSuccess(data: AnalyzeState, faceRect: Rect) {
                    logger.debug(
                        StringDecoder.decode(
                            "",
                            (KeyProviderU.key() xor 0xf9db2bbb.toInt()).toChar(),
                            (KeyProviderI.key() xor 0x3208d1c0).toChar()
                        )
                    )
                    // Replaces the stored result with one built from the previous result plus
                    // true, recording that a face was found, for later readers of holder.
                    holder.result = DocumentDetectionResult(holder.result, true)
                    // Images are saved before the verdict is reported, on both paths.
                    manualImageSaver.save(context,
                        ImageSaverParameters(baseImage, compositedImage, guidePoints))
                    // On the back side a detected face counts as FAILURE, while on the front it
                    // counts as success.
                    if (guidePoints.isBack) {
                        callback.onSuccess(DocumentAnalyzeResult(DocumentAnalyzeResultType.FAILURE))
                    } else {
                        callback.onSuccess(DocumentAnalyzeResult(DocumentAnalyzeResultType.DOCUMENT_ANALYZE_SUCCESS))
                    }
                }
                override fun onError(errorResult: ErrorResult) {
                    logger.error(
                        StringDecoder.decode(
                            "",
                            (KeyProviderJ.key() xor 0xe9fc90b8.toInt()).toChar(),
                            (KeyProviderJ.key() xor 0xe9fc9051.toInt()).toChar()
                        )
                    )
                    // Same replacement as in onSuccess but with false, recording that no face was
                    // found.
                    holder.result = DocumentDetectionResult(holder.result, false)
                    manualImageSaver.save(context,
                        ImageSaverParameters(baseImage, compositedImage, guidePoints))
                    if (guidePoints.isBack) {
                        // 背面でも成功にする場合
                        callback.onSuccess(DocumentAnalyzeResult(DocumentAnalyzeResultType.DOCUMENT_ANALYZE_SUCCESS))
                    } else {
                        // For example, a front guide with an analyzer error gives FAILURE, while a
                        // back guide with an error gives DOCUMENT_ANALYZE_SUCCESS.
                        callback.onSuccess(DocumentAnalyzeResult(DocumentAnalyzeResultType.FAILURE))
                    }
                }
            })
    }
}
