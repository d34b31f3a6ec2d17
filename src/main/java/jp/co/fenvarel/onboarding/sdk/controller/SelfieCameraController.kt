package jp.co.fenvarel.onboarding.sdk.controller

import android.content.Context

/**
 * 顔撮影のカメラ制御 (前面カメラ、または useBackCamera が true なら背面カメラ)。
 * フレームはそのまま解析 (SelfieAnalyzer) に渡されます。
 */
class SelfieCameraController(
    context: Context,
    callback: Callback,
    useBackCamera: Boolean
) : AbstractCameraController(context, callback, useBackCamera)
