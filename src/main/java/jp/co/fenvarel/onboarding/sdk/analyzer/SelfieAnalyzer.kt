/*
 * Checks each camera frame for a valid face and counts consecutive valid frames. Every frame is
 * reported through the base class's callback as FACE_NOT_FOUND, FACE_FOUND or
 * TARGET_QUALITY_PASSED. execute converts the camera Image to YUV and passes it to analyze, and
 * subclasses supply the image returned with found-face results. The start flag and the counter are
 * the only state; both are reset whenever a frame fails validation or setStartQuality is called.
 */
package jp.co.fenvarel.onboarding.sdk.analyzer

import android.content.Context
import android.media.Image

import com.qualevik.sdk.face.FaceEngine
import com.qualevik.sdk.face.Result
import com.qualevik.sdk.face.YUV

import jp.co.fenvarel.onboarding.sdk.types.internal.AnalyzeState
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceLivenessAnalyzeYUVResult
import jp.co.fenvarel.onboarding.sdk.validator.FaceValidator

/**
 * 顔撮影の各フレームを解析します。顔が有効な状態で続けて写った (品質判定を始めてから
 * [PASSED_FRAMES] フレーム) ら TARGET_QUALITY_PASSED、顔が有効なら FACE_FOUND、
 * そうでなければ FACE_NOT_FOUND を返します。
 */
abstract class SelfieAnalyzer(
    context: Context,
    callback: Callback
) : ImageAnalyzer(context, callback) {

    private var isStartQuality = false
    private var passedFrames = 0

    /**
     * 結果として返す画像 (実装クラスが加工できます)
     */
    abstract fun getResultImage(image: YUV, measures: Result): YUV

    /**
     * 品質判定を始めたかどうかを設定します (false で最初からやり直します)。
     */
    fun setStartQuality(isStartQuality: Boolean) {
        this.isStartQuality = isStartQuality
        // Either value resets the count, so passing true also starts the count over from zero.
        passedFrames = 0
    }

    override fun execute(image: Image) {
        val yuv = try {
            YUV(image)
        } catch (e: RuntimeException) {
            // A frame that cannot be converted is reported as a failure and is not analyzed, so
            // the count stays unchanged.
            callback.onFailed(e.toString())
            return
        }
        analyze(yuv)
    }

    /**
     * 1 フレームを解析して結果を通知します。
     */
    fun analyze(yuv: YUV) {
        val measures = FaceEngine.analyze(yuv.toBitmap())
        if (!FaceValidator.execute(measures)) {
            setStartQuality(false)
            callback.onAnalysisResult(FaceLivenessAnalyzeYUVResult(AnalyzeState.FACE_NOT_FOUND))
            return
        }
        val face = measures.recognitionResult.faceRectangle
        if (!isStartQuality) {
            setStartQuality(true)
        }
        // Example: three valid frames in a row give FACE_FOUND (count 1), FACE_FOUND (2), then
        // TARGET_QUALITY_PASSED (3). Every further valid frame stays passed, and an invalid frame
        // in between drops the count back to 0.
        passedFrames++
        val state = if (passedFrames >= PASSED_FRAMES) AnalyzeState.TARGET_QUALITY_PASSED else AnalyzeState.FACE_FOUND
        callback.onAnalysisResult(FaceLivenessAnalyzeYUVResult(state, getResultImage(yuv, measures), face, false))
    }

    private companion object {
        const val PASSED_FRAMES = 3
    }
}
