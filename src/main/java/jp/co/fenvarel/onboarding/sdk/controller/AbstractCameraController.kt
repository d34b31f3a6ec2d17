/*
 * Opens a camera through Camera2, shows its preview on a TextureView and, while started, hands
 * each frame to onImageAvailable, which subclasses can override. open waits for the surface if
 * needed. openCamera then creates a background HandlerThread and a two-buffer YUV ImageReader, and
 * the device's onOpened calls startPreview. Its configured session sends one repeating request to
 * both surfaces and sets the state to STARTED. stopRecordingVideo only stops frame delivery, while
 * stopCamera closes session, device and reader. reader and cameraOpening are compared under the
 * instance lock, so a stop that races an open still closes the late device and ends its thread.
 */
package jp.co.fenvarel.onboarding.sdk.controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.TextureView
import androidx.core.util.Pair

import jp.co.fenvarel.onboarding.sdk.types.internal.TakePictureResult
import jp.co.fenvarel.onboarding.sdk.utility.CameraUtil
import jp.co.fenvarel.onboarding.sdk.view.AutoFitTextureView

/**
 * Camera2 でカメラを開き、プレビューを TextureView に表示しながら、各フレーム (YUV_420_888) を
 * [Callback.onImageAvailable] に渡します。状態は [state] (NamedState) で持ちます。
 *
 * @param useBackCamera 背面カメラを使うかどうか (false なら前面カメラ)
 */
abstract class AbstractCameraController(
    protected val context: Context,
    protected val callback: Callback,
    private val useBackCamera: Boolean
) {
    /**
     * This class itself calls only onFail and onImageAvailable; the other events are sent by
     * subclasses.
     */
    interface Callback {
        fun onTakePicture()
        fun onSuccess()
        fun onGuideCheckComplete()
        fun onFail(result: TakePictureResult)
        fun onImageAvailable(image: Image)
        fun showSuccessNotification()
    }

    /**
     * Starts as NullState, becomes STARTED once the preview session is running, and becomes
     * STOPPED after a stop; frames are forwarded only while STARTED.
     */
    protected var state: NamedState = NullState.instance
    private var camera: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var reader: ImageReader? = null
    private var thread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var textureView: AutoFitTextureView? = null

    /** カメラを開いている途中かどうか */
    private var cameraOpening = false

    /** プレビューの大きさ */
    var previewSize: Size = Size(DEFAULT_WIDTH, DEFAULT_HEIGHT)
        private set

    /** プレビューを表示領域に合わせたときの縦横の倍率 */
    val textureScale: Pair<Float, Float>
        get() {
            // Without a view, or before it has been laid out (zero size), the scale is 1 on both
            // axes, so no division by a zero size happens. Example: a 1080x810 view over the
            // 1280x960 preview gives 0.84375 for both axes.
            val view = textureView ?: return Pair(1f, 1f)
            if (view.width == 0 || view.height == 0) return Pair(1f, 1f)
            return Pair(view.width.toFloat() / previewSize.width, view.height.toFloat() / previewSize.height)
        }

    /**
     * カメラを開きます。カメラが無い・使えない場合は IllegalStateException を投げます。
     */
    fun open(view: AutoFitTextureView) {
        textureView = view
        // If the surface already exists, the camera opens at once and an IllegalStateException
        // reaches the caller. Otherwise opening waits for the listener, where the same failure is
        // reported as IMAGE_ERROR instead.
        if (view.isAvailable) {
            openCamera(view.surfaceTexture!!)
        } else {
            view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    try {
                        openCamera(surface)
                    } catch (e: IllegalStateException) {
                        callback.onFail(TakePictureResult.IMAGE_ERROR)
                    }
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                // Returning true lets the TextureView release the SurfaceTexture itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
        }
    }

    /**
     * The permission lint check is suppressed here, so the camera permission has to be granted
     * before open is called.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(texture: SurfaceTexture) {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val facing = if (useBackCamera) CameraCharacteristics.LENS_FACING_BACK else CameraCharacteristics.LENS_FACING_FRONT
        // Two failures both end in IllegalStateException: a lookup that throws
        // CameraAccessException, and a lookup that returns null because no camera faces the wanted
        // way.
        val cameraId = try {
            CameraUtil.getCameraId(manager, facing)
        } catch (e: CameraAccessException) {
            null
        } ?: throw IllegalStateException("camera not found")
        // Each open starts its own thread, and every reader, device and session callback below
        // runs on it.
        thread = HandlerThread("camera").also { it.start() }
        backgroundHandler = Handler(thread!!.looper)
        // Preview buffers and analysis frames share previewSize (1280x960 by default), so frame
        // coordinates line up with the preview.
        texture.setDefaultBufferSize(previewSize.width, previewSize.height)
        // With only 2 buffers and acquireLatestImage, older frames are dropped when analysis is
        // slow instead of queueing up.
        val imageReader = ImageReader.newInstance(previewSize.width, previewSize.height, ImageFormat.YUV_420_888, 2)
        imageReader.setOnImageAvailableListener({ r ->
            val image = r.acquireLatestImage() ?: return@setOnImageAvailableListener
            try {
                if (isStarted()) onImageAvailable(image)
            } finally {
                image.close()
            }
        }, backgroundHandler)
        reader = imageReader
        try {
            // This is set under the lock, so a stopCamera that runs before onOpened leaves the
            // thread running for this callback to end.
            synchronized(this) { cameraOpening = true }
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(device: CameraDevice) {
                    synchronized(this@AbstractCameraController) {
                        cameraOpening = false
                        // reader differs when stopCamera ran while this open was pending. In that
                        // case the late device is closed, and this callback, which runs on the
                        // camera thread, quits that thread's looper. stopCamera skipped quitting
                        // it because cameraOpening was still true.
                        if (reader !== imageReader) {
                            device.close()
                            Looper.myLooper()?.quitSafely()
                            return
                        }
                        camera = device
                    }
                    // startPreview runs outside the lock; its session callbacks arrive later on
                    // the same camera thread.
                    startPreview(device, Surface(texture), imageReader.surface)
                }

                override fun onDisconnected(device: CameraDevice) {
                    device.close()
                    camera = null
                    synchronized(this@AbstractCameraController) {
                        cameraOpening = false
                        if (reader !== imageReader) Looper.myLooper()?.quitSafely()
                    }
                }

                override fun onError(device: CameraDevice, error: Int) {
                    device.close()
                    camera = null
                    synchronized(this@AbstractCameraController) {
                        cameraOpening = false
                        if (reader !== imageReader) Looper.myLooper()?.quitSafely()
                    }
                    // Unlike a disconnect, a device error is also reported to the screen as
                    // IMAGE_ERROR.
                    callback.onFail(TakePictureResult.IMAGE_ERROR)
                }
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            // This is reset because no device callback will follow, so a later stopCamera quits
            // the thread itself.
            synchronized(this) { cameraOpening = false }
            throw IllegalStateException(e)
        }
    }

    @Suppress("DEPRECATION")
    private fun startPreview(device: CameraDevice, preview: Surface, frames: Surface) {
        device.createCaptureSession(listOf(preview, frames), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                // One repeating request drives both the visible preview and the analysis frames,
                // with continuous autofocus.
                val request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                    addTarget(preview)
                    addTarget(frames)
                    set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                }.build()
                captureSession.setRepeatingRequest(request, null, backgroundHandler)
                // Frame delivery begins only here; frames that arrive earlier are closed without
                // analysis because isStarted is false.
                state = STARTED
            }

            override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                callback.onFail(TakePictureResult.IMAGE_ERROR)
            }
        }, backgroundHandler)
    }

    /**
     * カメラの 1 フレームを受け取ります。
     */
    protected open fun onImageAvailable(image: Image) {
        callback.onImageAvailable(image)
    }

    /** フレームを受け取っているかどうか */
    fun isStarted(): Boolean = state === STARTED

    /** フレームの受け取りを止めたかどうか */
    val isStopped: Boolean
        get() = state === STOPPED

    /**
     * フレームの受け取りを終えます (顔撮影では撮影の完了にあたります)。
     */
    fun stopRecordingVideo() {
        // Only a STARTED controller moves to STOPPED. The camera stays open, and later frames are
        // closed without analysis.
        if (isStarted()) {
            state = STOPPED
        }
    }

    /**
     * カメラを閉じます。
     */
    fun stopCamera() {
        // A controller that was never started keeps NullState; otherwise frames stop before the
        // teardown below.
        if (!state.isNull()) {
            state = STOPPED
        }
        synchronized(this) {
            session?.close()
            session = null
            camera?.close()
            camera = null
            // The reader is closed on the camera thread, after any frame callback already running
            // there. The close is posted before quitSafely, which still handles messages that are
            // already due, so it runs.
            reader?.let { r -> backgroundHandler?.post { r.close() } }
            reader = null
            // While an open is pending the thread keeps running, for onOpened, onDisconnected or
            // onError to quit.
            if (!cameraOpening) thread?.quitSafely()
            thread = null
        }
    }

    companion object {
        private const val DEFAULT_WIDTH = 1280
        private const val DEFAULT_HEIGHT = 960
        private val STARTED = NamedState("started")
        private val STOPPED = NamedState("stopped")
    }
}
