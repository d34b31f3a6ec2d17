/*
 * Runs a selfie capture screen: it inflates a layout, starts the camera view's face analysis with
 * a callback and arms a timeout on a handler. Each analysis result sets the indicator icon and
 * message through setUi. A TARGET_QUALITY_PASSED result ends video recording, and on success the
 * frame is cropped to the preview, shown blurred as a success backdrop and handed to the hosting
 * SelfieCaptureActivity. Cancels, the back key, the timeout and failures all pass through
 * handleError. The AtomicBoolean isStopCallbackUsed lets only the first recording-finish callback
 * act for each analysis start.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.qualevik.sdk.face.CameraTools
import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderU
import decoder.KeyProviderV
import decoder.StringDecoder
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.fenvarel.onboarding.sdk.DestinationUtils
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.activity.SelfieCaptureActivity
import jp.co.fenvarel.onboarding.sdk.controller.DocumentDetectController
import jp.co.fenvarel.onboarding.sdk.log.Logger
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.processor.DocumentCaptureProcessor
import jp.co.fenvarel.onboarding.sdk.types.common.CancelType
import jp.co.fenvarel.onboarding.sdk.types.internal.AnalyzeState
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceLivenessAnalyzeResult
import jp.co.fenvarel.onboarding.sdk.types.internal.ProgressAreaInfo
import jp.co.fenvarel.onboarding.sdk.types.internal.SelfieRegistrationResult
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult
import jp.co.fenvarel.onboarding.sdk.utility.BlurImageBuilder
import jp.co.fenvarel.onboarding.sdk.utility.ImageResources
import jp.co.fenvarel.onboarding.sdk.utility.OnBackPressedListener
import jp.co.fenvarel.onboarding.sdk.utility.ProgressAreaController
import jp.co.fenvarel.onboarding.sdk.view.AbstractCameraView
import jp.co.fenvarel.onboarding.sdk.view.SelfieCameraView
import android.widget.ImageView

// The views of R.layout.fragment_selfie_capture_b, looked up by id
private val Fragment.selfie_camera_view_b: SelfieCameraView get() = requireView().findViewById<SelfieCameraView>(R.id.selfie_camera_view_b)!!
/**
 * The nullable accessors use view? and give null once the view is gone, while the others call
 * requireView() and throw when there is no view; each access runs findViewById again.
 */
private val Fragment.selfie_progress_button: View? get() = view?.findViewById<View>(R.id.selfie_progress_button)
private val Fragment.parent_selfie_progress_layout: View? get() = view?.findViewById<View>(R.id.parent_selfie_progress_layout)
private val Fragment.child_selfie_progress_layout: View? get() = view?.findViewById<View>(R.id.child_selfie_progress_layout)
private val Fragment.progress_area_image: ImageView? get() = view?.findViewById<ImageView>(R.id.progress_area_image)
private val Fragment.check_mark: ImageView get() = requireView().findViewById<ImageView>(R.id.check_mark)!!
private val Fragment.success_preview: View get() = requireView().findViewById<View>(R.id.success_preview)!!
private val Fragment.face_indicator: ImageView get() = requireView().findViewById<ImageView>(R.id.face_indicator)!!
private val Fragment.face_indicator_message: TextView get() = requireView().findViewById<TextView>(R.id.face_indicator_message)!!
private val Fragment.face_indicator_message_r1: TextView get() = requireView().findViewById<TextView>(R.id.face_indicator_message_r1)!!
private val Fragment.success_message_id: TextView get() = requireView().findViewById<TextView>(R.id.success_message_id)!!

/**
 * Open so subclasses can replace the UI hooks such as faceFound, faceNotFound, setUi, the
 * initialize methods and showSuccessNotification; it needs a serialized GetMatchingIDResult in its
 * arguments and a SelfieCaptureActivity host for results to reach anyone.
 */
open class SelfieCaptureFragment : Fragment(), OnBackPressedListener {

	companion object {
		private val logger: Logger = LoggerFactory.getLogger(SelfieCaptureFragment::class.java)

		/**
		 * Timeout value that turns the capture timeout off; setTimeout compares the configured
		 * milliseconds with it, so a resource value of 0 seconds posts nothing.
		 */
		internal const val NOT_TIMEOUT: Long = 0

		/**
		 * Vibration length in milliseconds, used by both the VibrationEffect path and the older
		 * vibrate path.
		 */
		internal const val SOUNDING: Long = 450

		/**
		 * Multiplies by a Long so the product is computed as a Long; for example, 30 seconds gives
		 * 30000.
		 */
		private fun getMilliSeconds(seconds: Int): Long = seconds * 1000L

		/**
		 * Milliseconds a face-not-found message is held before faceNotFound may replace it.
		 */
		internal const val SELFIE_MESSAGE_UPDATE_INTERVAL: Long = 1000
	}

	private lateinit var vibrator: Vibrator

	private lateinit var matchingIdResult: GetMatchingIDResult

	/**
	 * Set in onDestroy; analysis results that arrive after that are ignored by the callback's
	 * onSuccess.
	 */
	private var isFinishFragment = false

	/**
	 * Reset to false by initializeCameraView and setTimeout; the first finishRecordingVideo
	 * callback to switch it to true handles the outcome, and any later one returns early.
	 */
	private val isStopCallbackUsed = AtomicBoolean()

	/**
	 * Gate for faceNotFound: it is cleared after a message is shown and set again after
	 * SELFIE_MESSAGE_UPDATE_INTERVAL.
	 */
	private var isSelfieMessageUpdated: Boolean = true

	/**
	 * Tied to the looper of the thread that builds the fragment; it holds the timeout, and
	 * removeCallbacksAndMessages(null) on it drops that timeout in onPause, handleError,
	 * onLivenessDetected and the camera success callback.
	 */
	private val handler = Handler()

	/**
	 * Assigned in initializeIndicatorMessage to one of two text views; faceFound and faceNotFound
	 * write to it, so they must not run before that call.
	 */
	lateinit var indicatorMessage: TextView

	internal fun isUpdateSelfieMessage(): Boolean {
		return isSelfieMessageUpdated
	}

	internal fun setUpdateSelfieMessage(isUpdated: Boolean) {
		isSelfieMessageUpdated = isUpdated
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Looks up a system service by a decoded name; the result is cast to Vibrator below, and
		// vibrate() depends on that field.
		val systemService = requireContext().getSystemService(
			StringDecoder.decodeTwoKey(
				"",
				(KeyProviderI.key() xor 0x3208d155).toChar(),
				(KeyProviderV.key() xor 0x1edc7c27).toChar()
			)
		)
		// With no service the fragment returns no view, so onViewCreated is not called for it.
		if (systemService == null) {
			logger.error(
				StringDecoder.decodeThreeKey(
					"",
					(KeyProviderU.key() xor 0xf9db2b09.toInt()).toChar(),
					(KeyProviderV.key() xor 0x1edc7c56).toChar(),
					(KeyProviderJ.key() xor 0xe9fc9056.toInt()).toChar()
				)
			)
			return null
		}
		this.vibrator = systemService as Vibrator
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutId(), container, false)
	}

	@LayoutRes
	fun getLayoutId(): Int {
		return R.layout.fragment_selfie_capture_b
	}

	override fun onDestroy() {
		super.onDestroy()
		isFinishFragment = true
	}

	/**
	 * Starts the camera view and the timeout again each time the fragment resumes, the counterpart
	 * of onPause dropping pending handler work.
	 */
	override fun onResume() {
		super.onResume()
		initializeCameraView()
	}

	override fun onPause() {
		super.onPause()
		// Removes the pending timeout and any other posted work so none of it fires while paused.
		handler.removeCallbacksAndMessages(null)
	}

	/**
	 * Connects the progress button to a user cancel and passes the parent and child layouts, a
	 * decoded image resource and the image view to ProgressAreaController; the layouts and image
	 * view may be null if the view is gone.
	 */
	private fun setupProgressButtonView() {
		val progressButton = this.selfie_progress_button
		progressButton?.setOnClickListener { onProgressButtonClick() }
		ProgressAreaController.setEnabled(
			ProgressAreaInfo(
				parent_selfie_progress_layout,
				child_selfie_progress_layout,
				ImageResources.get(
					requireActivity(),
					StringDecoder.decodeTwoKey(
						"",
						(KeyProviderU.key() xor 0xf9db2b0b.toInt()).toChar(),
						(KeyProviderU.key() xor 0xf9db2bfe.toInt()).toChar()
					)
				),
				progress_area_image
			)
		)
	}

	/**
	 * Starts the camera analysis and arms the capture timeout.
	 */
	private fun initializeCameraView() {
		// Reset so the recording-finish callback of the new session is allowed to act.
		isStopCallbackUsed.set(false)
		selfie_camera_view_b.initialize(matchingIdResult, object : AbstractCameraView.Callback {
			override fun onFailed(error: String) {
				logger.error(
					StringDecoder.decodeThreeKey(
						"",
						(KeyProviderI.key() xor 0x3208d16f).toChar(),
						(KeyProviderU.key() xor 0xf9db2bff.toInt()).toChar(),
						(KeyProviderU.key() xor 0xf9db2bfb.toInt()).toChar()
					) + error + ""
				)
				// One decoded error string maps to UNEXPECTED_ERROR; every other error is reported
				// as CAMERA_ERROR.
				if (error == StringDecoder.decodeTwoKey(
						"",
						(KeyProviderI.key() xor 0x3208d174).toChar(),
						(KeyProviderJ.key() xor 0xe9fc9051.toInt()).toChar()
					)
				) {
					handleError(ErrorResult.UNEXPECTED_ERROR, null)
					return
				}
				handleError(ErrorResult.CAMERA_ERROR, null)
			}

			override fun onGuideCheckComplete() {
			}

			override fun onSuccess(result: FaceLivenessAnalyzeResult<*>) {
				if (isFinishFragment) {
					return
				}
				val state = result.state
				// Every result updates the indicator before its state is checked.
				setUi(state)
				when (state) {
					AnalyzeState.TARGET_QUALITY_PASSED -> {
						// Posted to a new Handler on the current looper, so liveness handling and
						// vibration run after this callback returns.
						Handler().post {
							onLivenessDetected(result)
							vibrate()
						}
					}
					else -> {
					}
				}
			}

			override fun onTakePicture() {
			}

			override fun showSuccessNotification() {
				// Clears the timeout and stops the camera; this callback is separate from the
				// fragment's open showSuccessNotification(Context, Bitmap).
				handler.removeCallbacksAndMessages(null)
				selfie_camera_view_b?.stopCamera()
			}
		})
		setTimeout()
	}

	/**
	 * Reads selfie_capture_timeout_interval in seconds: a value of 20 posts onTimeout after 20000
	 * ms, while 0 logs and posts nothing.
	 */
	fun setTimeout() {
		isStopCallbackUsed.set(false)

		val timeout = getTimeoutMillis()
		if (timeout == NOT_TIMEOUT) {
			logger.debug(
				StringDecoder.decodeThreeKey(
					"",
					(KeyProviderJ.key() xor 0xe9fc9078.toInt()).toChar(),
					(KeyProviderV.key() xor 0x1edc7c95).toChar(),
					(KeyProviderI.key() xor 0x3208d1c4).toChar()
				)
			)
			return
		}

		handler.postDelayed({ onTimeout() }, timeout)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// requireArguments throws when there are no arguments, and a missing or wrong value under
		// the decoded key fails the cast and throws.
		matchingIdResult = requireArguments().getSerializable(
			StringDecoder.decodeTwoKey(
				"",
				(KeyProviderI.key() xor 0x3208d14a).toChar(),
				(KeyProviderU.key() xor 0xf9db2bf9.toInt()).toChar()
			)
		) as GetMatchingIDResult
		// Order matters: matchingIdResult must be set before initializeCameraView uses it, and
		// initializeIndicatorMessage assigns indicatorMessage, which setUi's handlers write to.
		setupProgressButtonView()
		initializeCameraView()
		initializeGuideFrame()
		initializeIndicatorMessage()
		initializeMessages()

		// reset savedImagesSet... and savedQualityCheckResult... if It's p1 for capture.
		if (DestinationUtils.getEnterpriseKey(requireContext()) == DestinationUtils.EnterpriseKeyType.P1 && DocumentCaptureProcessor.isPCapture.get()) {
			DocumentDetectController.savedImagesSet = null
			DocumentDetectController.savedQualityCheckResult = null
		}
	}

	/**
	 * Progress button click callback.
	 */
	private fun onProgressButtonClick() {
		handleError(ErrorResult.USER_CANCELLED, CancelType.PROGRESS_BUTTON)
	}

	override fun onBackPressed() {
		handleError(ErrorResult.USER_CANCELLED, CancelType.BACK_KEY)
	}

	/**
	 * Clears pending handler work first so a timeout cannot fire after an error is reported. With
	 * no activity, or an activity of another type, it only logs.
	 */
	private fun handleError(result: ErrorResult, cancelType: CancelType?) {
		handler.removeCallbacksAndMessages(null)
		logger.debug(
			StringDecoder.decodeThreeKey(
				"",
				(KeyProviderU.key() xor 0xf9db2b24.toInt()).toChar(),
				(KeyProviderI.key() xor 0x3208d1cb).toChar(),
				(KeyProviderI.key() xor 0x3208d1c1).toChar()
			),
			result.code
		)
		val activity = activity ?: run {
			logger.error(
				StringDecoder.decodeThreeKey(
					"",
					(KeyProviderU.key() xor 0xf9db2bce.toInt()).toChar(),
					(KeyProviderV.key() xor 0x1edc7c43).toChar(),
					(KeyProviderJ.key() xor 0xe9fc9057.toInt()).toChar()
				)
			)
			return
		}
		if (activity !is SelfieCaptureActivity) {
			logger.error(
				StringDecoder.decodeThreeKey(
					"",
					(KeyProviderU.key() xor 0xf9db2b8a.toInt()).toChar(),
					(KeyProviderI.key() xor 0x3208d1af).toChar(),
					(KeyProviderV.key() xor 0x1edc7c22).toChar()
				)
			)
			return
		}
		// USER_CANCELLED or TIMEOUT_ERROR with a cancel type goes to userCancel; any other
		// pairing, including those results with a null cancel type, goes to notifyError.
		if (cancelType != null) {
			if (result == ErrorResult.USER_CANCELLED) {
				activity.userCancel(cancelType)
				return
			} else if (result == ErrorResult.TIMEOUT_ERROR) {
				activity.userCancel(cancelType)
				return
			}
		}
		activity.notifyError(result)
	}

	/**
	 * Starts a new SelfieCaptureActivity in a new task after recording fails following liveness
	 * detection; the current activity is not finished here.
	 */
	private fun restartActivity() {
		val activityClass = getCaptureActivityClass()
		val intent = Intent(context, activityClass)
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		requireActivity().startActivity(intent)
	}

	private fun getCaptureActivityClass(): Class<out SelfieCaptureActivity> {
		return SelfieCaptureActivity::class.java
	}

	override fun onStop() {
		super.onStop()
		// Ends any video recording when the fragment stops; both outcomes are ignored, and
		// isStopCallbackUsed is left unchanged.
		selfie_camera_view_b.finishRecordingVideo(object : SelfieCameraView.VideoCallback {
			override fun onSuccess() {
			}

			override fun onFailed() {
			}
		})
	}

	/**
	 * Sets the check mark image and shows a blurred copy of the frame as the success preview
	 * background; if blurring gives null, UNEXPECTED_ERROR is reported.
	 */
	open fun showSuccessNotification(context: Context, bitmap: Bitmap) {
		check_mark.setImageResource(
			ImageResources.get(
				context,
				StringDecoder.decodeTwoKey(
					"",
					(KeyProviderI.key() xor 0x3208d1a2).toChar(),
					(KeyProviderU.key() xor 0xf9db2bfb.toInt()).toChar()
				)
			)
		)

		BlurImageBuilder.blurImage(context, bitmap)
			?.also {
				success_preview.background = BitmapDrawable(resources, it)
				success_preview.visibility = View.VISIBLE
			}
		?: run {
			logger.error(
				StringDecoder.decodeThreeKey(
					"",
					(KeyProviderI.key() xor 0x3208d125).toChar(),
					(KeyProviderJ.key() xor 0xe9fc90c7.toInt()).toChar(),
					(KeyProviderV.key() xor 0x1edc7c23).toChar()
				)
			)
			handleError(ErrorResult.UNEXPECTED_ERROR, null)
		}
	}

	private fun mirrorBitmap(bitmap: Bitmap): Bitmap {
		val mirrorMatrix = Matrix()
		// A horizontal scale of -1 flips the image left to right while keeping its width and
		// height.
		mirrorMatrix.preScale(-1.0f, 1.0f)

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, mirrorMatrix, false)
	}

	/**
	 * Crops the captured frame to the part shown in the preview, rotated to the device orientation and mirrored.
	 */
	private fun cropToPreview(bitmap: Bitmap): Bitmap? {
		// textureScale is a pair whose parts divide the bitmap size; each part must be non-null or
		// !! throws.
		val textureScale = selfie_camera_view_b.textureScale
		val orientation = CameraTools.getImageOrientation(activity, true)

		val transformation = Matrix()
		// With post order, the rotation is applied first and the horizontal flip second.
		transformation.postRotate(orientation.toFloat())
		transformation.postScale(-1.0f, 1.0f)

		// At 90 or 270 the width is divided by the second part and the height by the first;
		// otherwise the other way round. Example: 1920x1080 with scale (1.5, 1.0) at 90 gives 1920
		// by 720.
		val bitmapSize = if (orientation == 90 || orientation == 270) {
			val widthRate: Int = (bitmap.width / textureScale.second!!).toInt()

			val heightRate: Int = (bitmap.height / textureScale.first!!).toInt()

			widthRate to heightRate
		} else {
			val widthRate: Int = (bitmap.width / textureScale.first!!).toInt()

			val heightRate: Int = (bitmap.height / textureScale.second!!).toInt()

			widthRate to heightRate
		}

		// The crop is centered: in the example startX is 0 and startY is (1080 - 720) / 2 = 180. A
		// scale below 1 gives a size larger than the bitmap, which createBitmap rejects.
		val startX = (bitmap.width - bitmapSize.first) / 2
		val startY = (bitmap.height - bitmapSize.second) / 2

		return Bitmap.createBitmap(
			bitmap,
			startX,
			startY,
			bitmapSize.first,
			bitmapSize.second,
			transformation,
			true
		)
	}

	/**
	 * Reports the timeout as a cancel with CancelType.TIMEOUT, which handleError sends to
	 * userCancel.
	 */
	private fun onTimeout() {
		logger.debug(
			StringDecoder.decodeTwoKey(
				"",
				(KeyProviderV.key() xor 0x1edc7c97).toChar(),
				(KeyProviderI.key() xor 0x3208d1c2).toChar()
			)
		)
		handleError(ErrorResult.TIMEOUT_ERROR, CancelType.TIMEOUT)
	}

	private fun getTimeoutMillis(): Long {
		val timeoutSec = requireContext().resources.getInteger(R.integer.selfie_capture_timeout_interval)
		return getMilliSeconds(timeoutSec)
	}

	/**
	 * Runs after recording finishes successfully: checks for a SelfieCaptureActivity host, crops
	 * to the preview, shows the success view and sends the result; any failed step reports
	 * UNEXPECTED_ERROR and stops.
	 */
	private fun fixEyesOpenImage(bitmap: Bitmap, hasMask: Boolean) {
		val activity = getActivity() ?: run {
			logger.error(
				StringDecoder.decodeThreeKey(
					"",
					(KeyProviderV.key() xor 0x1edc7ca2).toChar(),
					(KeyProviderJ.key() xor 0xe9fc906c.toInt()).toChar(),
					(KeyProviderV.key() xor 0x1edc7c20).toChar()
				)
			)
			handleError(ErrorResult.UNEXPECTED_ERROR, null)
			return
		}
		if (activity !is SelfieCaptureActivity) {
			logger.error(
				StringDecoder.decodeThreeKey(
					"",
					(KeyProviderJ.key() xor 0xe9fc90ac.toInt()).toChar(),
					(KeyProviderI.key() xor 0x3208d1f2).toChar(),
					(KeyProviderI.key() xor 0x3208d1c5).toChar()
				)
			)
			handleError(ErrorResult.UNEXPECTED_ERROR, null)
			return
		}
		val croppedBitmap = cropToPreview(bitmap) ?: run {
			logger.error(
				StringDecoder.decodeThreeKey(
					"",
					(KeyProviderV.key() xor 0x1edc7cd5).toChar(),
					(KeyProviderI.key() xor 0x3208d1de).toChar(),
					(KeyProviderV.key() xor 0x1edc7c22).toChar()
				)
			)
			handleError(ErrorResult.UNEXPECTED_ERROR, null)
			return
		}

		// The success view gets the crop as is; for P1 the bitmap sent on is flipped again,
		// undoing the flip applied in cropToPreview.
		showSuccessNotification(activity, croppedBitmap)

		val processedBitmap = if (DestinationUtils.getEnterpriseKey(activity) == DestinationUtils.EnterpriseKeyType.P1) {
			mirrorBitmap(croppedBitmap)
		} else {
			croppedBitmap
		}

		notifyRegistrationSuccess(activity, processedBitmap, hasMask)
	}

	private fun notifyRegistrationSuccess(activity: SelfieCaptureActivity, bitmap: Bitmap, hasMask: Boolean) {
		val result = SelfieRegistrationResult(bitmap, hasMask)
		activity.notifySuccess(result)
	}

	/**
	 * Called from the delayed post in faceNotFound to open the message gate again.
	 */
	private fun enableSelfieMessageUpdate(fragment: SelfieCaptureFragment) {
		fragment.setUpdateSelfieMessage(true)
	}

	/**
	 * Updates the icon and message on every call, without reading or changing the message gate.
	 */
	open fun faceFound() {
		this.face_indicator.setImageResource(
			ImageResources.get(
				requireActivity(),
				StringDecoder.decodeTwoKey(
					"",
					(KeyProviderI.key() xor 0x3208d160).toChar(),
					(KeyProviderV.key() xor 0x1edc7c21).toChar()
				)
			)
		)
		indicatorMessage.text = getString(R.string.selfie_face_found)
	}

	/**
	 * Acts only while the gate is open. Example: results at 0, 300 and 1100 ms show the first and
	 * third reasons and drop the second. The reopen goes to a new Handler, so onPause does not
	 * cancel it.
	 */
	open fun faceNotFound(reason: String) {
		if (isUpdateSelfieMessage()) {
			this.face_indicator.setImageResource(
				ImageResources.get(
					requireActivity(),
					StringDecoder.decodeTwoKey(
						"",
						(KeyProviderI.key() xor 0x3208d19c).toChar(),
						(KeyProviderV.key() xor 0x1edc7c23).toChar()
					)
				)
			)
			indicatorMessage.text = reason
			setUpdateSelfieMessage(false)
			val fragment = this
			Handler().postDelayed({
				enableSelfieMessageUpdate(fragment)
			}, SELFIE_MESSAGE_UPDATE_INTERVAL)
		}
	}

	open fun initializeGuideFrame() {
		this.face_indicator.setImageResource(
			ImageResources.get(
				requireActivity(),
				StringDecoder.decodeTwoKey(
					"",
					(KeyProviderI.key() xor 0x3208d182).toChar(),
					(KeyProviderI.key() xor 0x3208d1ce).toChar()
				)
			)
		)
	}

	open fun initializeIndicatorMessage() {
		// R1 uses face_indicator_message_r1 and every other key uses face_indicator_message; the
		// chosen view becomes visible and starts with the device-not-upright text.
		val targetTextView: TextView = if (DestinationUtils.getEnterpriseKey(requireContext()) == DestinationUtils.EnterpriseKeyType.R1) {
			this.face_indicator_message_r1
		} else {
			this.face_indicator_message
		}

		indicatorMessage = targetTextView
		indicatorMessage.visibility = View.VISIBLE
		indicatorMessage.text = getString(R.string.selfie_device_not_upright)
	}

	open fun initializeMessages() {
		this.success_message_id.visibility = View.VISIBLE
	}

	fun removeFragment() {
		// commit() runs the removal asynchronously and throws if the state has already been saved.
		parentFragmentManager.beginTransaction().remove(this).commit()
	}

	fun resetIsStartQuality() {
		selfie_camera_view_b.resetIsStartQuality()
	}

	/**
	 * Eleven failure states map to a string through faceNotFound and so obey the message gate;
	 * every other state, TARGET_QUALITY_PASSED included, calls faceFound.
	 */
	open fun setUi(state: AnalyzeState) {
		when (state) {
			AnalyzeState.DEVICE_NOT_UPRIGHT -> {
				faceNotFound(getString(R.string.selfie_device_not_upright))
			}
			AnalyzeState.FACE_NOT_FOUND -> {
				faceNotFound(getString(R.string.selfie_face_not_found))
			}
			AnalyzeState.QUALITY_NOT_SUFFICIENT -> {
				faceNotFound(getString(R.string.selfie_quality_not_sufficient))
			}
			AnalyzeState.LIGHTING_NOT_UNIFORM -> {
				faceNotFound(getString(R.string.selfie_lighting_not_uniform))
			}
			AnalyzeState.IMAGE_BLURRED -> {
				faceNotFound(getString(R.string.selfie_image_blurred))
			}
			AnalyzeState.FACE_NOT_CENTERED -> {
				faceNotFound(getString(R.string.selfie_face_not_centered))
			}
			AnalyzeState.EYES_NOT_FOUND -> {
				faceNotFound(getString(R.string.selfie_eyes_not_found))
			}
			AnalyzeState.FACE_TOO_FAR -> {
				faceNotFound(getString(R.string.selfie_face_too_far))
			}
			AnalyzeState.FACE_TOO_NEAR -> {
				faceNotFound(getString(R.string.selfie_face_too_near))
			}
			AnalyzeState.HEAD_TILTED -> {
				faceNotFound(getString(R.string.selfie_head_tilted))
			}
			AnalyzeState.FACE_NOT_FRONTAL -> {
				faceNotFound(getString(R.string.selfie_face_not_frontal))
			}
			else -> {
				faceFound()
			}
		}
	}

	private fun onLivenessDetected(result: FaceLivenessAnalyzeResult<*>) {
		// Clears the timeout before ending recording; whichever callback first wins the
		// compareAndSet decides the outcome.
		handler.removeCallbacksAndMessages(null)

		selfie_camera_view_b.finishRecordingVideo(object : SelfieCameraView.VideoCallback {
			override fun onFailed() {
				if (!isStopCallbackUsed.compareAndSet(false, true)) {
					return
				}

				logger.error(
					StringDecoder.decodeTwoKey(
						"",
						(KeyProviderJ.key() xor 0xe9fc90aa.toInt()).toChar(),
						(KeyProviderJ.key() xor 0xe9fc9050.toInt()).toChar()
					)
				)
				// On recording failure it logs and starts a new SelfieCaptureActivity instead of
				// reporting an error.
				restartActivity()
			}

			override fun onSuccess() {
				logger.debug(
					StringDecoder.decodeThreeKey(
						"",
						(KeyProviderJ.key() xor 0xe9fc90cd.toInt()).toChar(),
						(KeyProviderV.key() xor 0x1edc7c8b).toChar(),
						(KeyProviderI.key() xor 0x3208d1c0).toChar()
					)
				)
				// Logs before the check, so a losing success callback still logs.
				if (!isStopCallbackUsed.compareAndSet(false, true)) {
					return
				}

				val bitmap = result.bitmap
				if (bitmap == null) {
					logger.error(
						StringDecoder.decodeThreeKey(
							"",
							(KeyProviderI.key() xor 0x3208d12b).toChar(),
							(KeyProviderI.key() xor 0x3208d1dc).toChar(),
							(KeyProviderU.key() xor 0xf9db2bfd.toInt()).toChar()
						)
					)
					handleError(ErrorResult.UNEXPECTED_ERROR, null)
					return
				}

				fixEyesOpenImage(bitmap, result.computeHasMask())
				// Recycled after fixEyesOpenImage has cropped it and passed on its results, so the
				// source bitmap must not be used afterwards.
				bitmap.recycle()
			}
		})
	}

	/**
	 * API 26 and above use a one-shot VibrationEffect at default amplitude, older versions the
	 * millisecond overload; vibrator must have been set in onCreateView.
	 */
	fun vibrate() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val vibrate = VibrationEffect.createOneShot(SOUNDING, VibrationEffect.DEFAULT_AMPLITUDE)
			vibrator.vibrate(vibrate)
		} else {
			vibrator.vibrate(SOUNDING)
		}
	}
}
