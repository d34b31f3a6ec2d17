/*
 * Runs the front-side step of identity document capture by giving the shared capture fragment base
 * this screen's layout, views and front-side texts. The overridden properties look up views in the
 * fragment's root view each time they are read, and the overridden hooks write front-specific
 * guidance into the indicator text view. Capture success is decided from four detection flags plus
 * the current capture type. The error text depends on the latest detection result held in holder.
 * The companion's counters are class-level state, so every instance of this fragment reads and
 * rewrites the same values from its accessors and lifecycle callbacks.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.LayoutRes

import jp.co.fenvarel.onboarding.sdk.DestinationUtils
import jp.co.fenvarel.onboarding.sdk.checker.DocumentDetectionResult
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.view.DocumentCameraView
import jp.co.fenvarel.onboarding.sdk.view.OverlayContentView
import jp.co.fenvarel.onboarding.sdk.view.OverlayView
import jp.co.fenvarel.onboarding.sdk.view.SafetyImageButton

/**
 * 身分証書類【表】の撮影を実行するクラス.
 */
class PDocumentFrontCaptureFragment : PDocumentCaptureFragment() {

    /**
     * Mutable class-level values exposed to Java as static fields; because they live in the
     * companion, changes made by one fragment instance are seen by all others and survive view
     * recreation.
     */
    companion object {
        @JvmField
        var moduloDivisor = 2

        @JvmField
        var checkRemainder = 0

        @JvmField
        var stepIncrement = 1

        @JvmField
        var captureCode = 51

        @JvmStatic
        fun increment(): Int {
            return 1
        }

        @JvmStatic
        fun baseRemainder(): Int {
            return 0
        }

        @JvmStatic
        fun divisor(): Int {
            return 2
        }

        @JvmStatic
        fun nextCaptureCode(): Int {
            return 62
        }
    }

    /**
     * Resolves the layout id only once, on first read of layoutId, through the
     * destination-specific manager; requireContext throws if the fragment is not attached at that
     * moment, so the first read must happen while attached.
     */
    private val layoutIdLazy = lazy {
        val context = requireContext()
        SDKDestinationSpecificManager.getInstance(context).getDocumentFrontLayoutId()
    }

    /**
     * Reports a successful front capture only when the capture type accepts a front side and every
     * detection flag holds.
     */
    override fun isImageCaptureSuccess(
        hasAcceptableDocument: Boolean,
        hasFaceFound: Boolean,
        hasAcceptableBlur: Boolean,
        hasAcceptableGlare: Boolean,
    ): Boolean {
        // Both conditions must hold. Example: with a front capture type, document, face and blur
        // accepted but glare rejected, the result is false. A capture type that is neither front
        // nor FRONTBACKOTHER yields false even when all four flags are true.
        val result = if ((captureType.isFront || captureType == DocumentData.FRONTBACKOTHER) &&
            hasAcceptableDocument && hasFaceFound && hasAcceptableBlur && hasAcceptableGlare
        ) {
            true
        } else {
            if (captureCode * (stepIncrement + captureCode) % moduloDivisor != 0) {
                val next = nextCaptureCode()
                captureCode = next
                checkRemainder = 9
                if (next * (stepIncrement + next) % moduloDivisor != 0) {
                    captureCode = nextCaptureCode()
                    checkRemainder = 75
                }
            }
            false
        }
        return result
    }

    /**
     * Looked up afresh on every read. requireView throws if the view hierarchy does not exist, for
     * example before it is created or after onDestroyView.
     */
    override val cameraView: DocumentCameraView
        get() {
        val cameraViewId = jp.co.fenvarel.onboarding.sdk.R.id.document_camera_view
        val cameraView = requireView().findViewById<DocumentCameraView>(cameraViewId)
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != baseRemainder()) {
            captureCode = nextCaptureCode()
            checkRemainder = 86
        }
        return cameraView
    }

    /**
     * Returns the text view that the indicator messages are written to; this is the same id that
     * initializeManualMessages writes into.
     */
    override val documentIndicator: TextView
        get() {
        val indicatorId = jp.co.fenvarel.onboarding.sdk.R.id.document_indicator_message
        val indicator = requireView().findViewById<TextView>(indicatorId)

        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
            if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
                captureCode = 26
                checkRemainder = 68
            }
            captureCode = 60
            checkRemainder = nextCaptureCode()
        }
        return indicator
    }

    /**
     * Text for the state where a front side has been detected. getString needs the fragment to be
     * attached to a context.
     */
    override val foundMessage: String
        get() {
        val messageId = jp.co.fenvarel.onboarding.sdk.R.string.document_front_found
        val message = getString(messageId)

        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
            captureCode = 96
            checkRemainder = nextCaptureCode()
            if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
                captureCode = 63
                checkRemainder = 92
            }
        }
        return message
    }

    /**
     * Only the lazily resolved id is returned, so every read after the first gives the same layout
     * even if the destination settings change later.
     */
    @get:LayoutRes
    override val layoutId: Int
        get() {
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
            captureCode = 40
            checkRemainder = 78
        }
        return layoutIdLazy.value
    }

    /**
     * Text for the state where no front side is detected; it uses a different resource from the
     * s2_ variant that setIndicatorErrorMessage and onViewCreated show.
     */
    override val notFoundMessage: String
        get() {
        if ((captureCode + increment()) * captureCode % divisor() != checkRemainder) {
            val next = nextCaptureCode()
            if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
                captureCode = 71
                checkRemainder = 46
            }
            captureCode = next
            checkRemainder = nextCaptureCode()
        }
        val notFoundMessage = getString(jp.co.fenvarel.onboarding.sdk.R.string.document_front_not_found)
        return notFoundMessage
    }

    /**
     * Unlike the non-null views, this uses the nullable view, so it returns null instead of
     * throwing when the fragment has no view. The lookup is typed as OverlayContentView but
     * exposed as its OverlayView supertype.
     */
    override val overlayView: OverlayView?
        get() {
        if (captureCode * (stepIncrement + captureCode) % divisor() != baseRemainder()) {
            captureCode = 66
            checkRemainder = 98
        }
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
            captureCode = 11
            checkRemainder = 17
        }
        return view?.findViewById<OverlayContentView>(jp.co.fenvarel.onboarding.sdk.R.id.overlay_content_view)
    }

    /**
     * Null when the fragment has no view or the layout lacks the waiting progress bar id.
     */
    override val progressBar: ProgressBar?
        get() {
        return view?.findViewById(jp.co.fenvarel.onboarding.sdk.R.id.waiting_progress_bar_id)
    }

    /**
     * Non-null, so reading it without a created view throws through requireView.
     */
    override val shutterButton: SafetyImageButton
        get() {
        val shutterButton = requireView().findViewById<SafetyImageButton>(jp.co.fenvarel.onboarding.sdk.R.id.shutter_button)
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
            captureCode = 51
            checkRemainder = nextCaptureCode()
        }
        val next = nextCaptureCode()
        if (next * (stepIncrement + next) % moduloDivisor != 0) {
            captureCode = nextCaptureCode()
            checkRemainder = 70
        }
        return shutterButton
    }

    /**
     * Same resource that setWaitProcessMessage writes into the indicator, so the property and the
     * hook show identical text.
     */
    override val waitProcessMessage: String
        get() {
        val waitProcessMessage = getString(jp.co.fenvarel.onboarding.sdk.R.string.document_front_start_wait_process_message)
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != 0) {
            val next = nextCaptureCode()
            captureCode = next
            checkRemainder = 31
            if (next * (stepIncrement + next) % moduloDivisor != 0) {
                captureCode = 54
                checkRemainder = 81
            }
        }
        return waitProcessMessage
    }

    /**
     * Picks one error text from the latest detection result, with the document check taking
     * priority. A missing document shows the not-found text even if the face check also failed.
     * When both the document and the face pass, the indicator is left unchanged.
     */
    override fun setIndicatorErrorMessage() {
        val result: DocumentDetectionResult = holder.result
        if (!result.hasAcceptableDocument()) {
            val errorMessage = getString(jp.co.fenvarel.onboarding.sdk.R.string.s2_document_front_not_found)
            setIndicatorMessage(errorMessage)

            val next = nextCaptureCode()
            if (next * (stepIncrement + next) % moduloDivisor != 0) {
                captureCode = 33
                checkRemainder = 7
            }
        } else if (!result.hasFaceFound()) {
            val errorMessage = getString(jp.co.fenvarel.onboarding.sdk.R.string.s2_document_front_face_not_found)
            setIndicatorMessage(errorMessage)
        }
    }

    /**
     * Writes the front-found text into the indicator.
     */
    override fun setIndicatorSuccessMessage() {
        val message = getString(jp.co.fenvarel.onboarding.sdk.R.string.s2_document_front_found)
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != 0) {
            captureCode = 49
            checkRemainder = 75
        }
        val next = nextCaptureCode()
        if (next * (stepIncrement + next) % divisor() != 0) {
            captureCode = nextCaptureCode()
            checkRemainder = 71
        }
        setIndicatorMessage(message)
    }

    /**
     * Uses the changed-manual text on every call. initializeManualMessages picks between two texts
     * based on the enterprise key.
     */
    override fun setManualCaptureMessage() {
        val message = getString(jp.co.fenvarel.onboarding.sdk.R.string.changed_manual_document_front_message)
        if ((nextCaptureCode() + stepIncrement) * nextCaptureCode() % moduloDivisor != checkRemainder) {
            captureCode = nextCaptureCode()
            checkRemainder = 88
        }
        if ((captureCode + increment()) * captureCode % moduloDivisor != checkRemainder) {
            captureCode = nextCaptureCode()
            checkRemainder = 40
        }
        setIndicatorMessage(message)
    }

    /**
     * Shows the wait-process text in the indicator.
     */
    override fun setWaitProcessMessage() {
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != 0) {
            captureCode = nextCaptureCode()
            checkRemainder = nextCaptureCode()
        }
        val message = getString(jp.co.fenvarel.onboarding.sdk.R.string.document_front_start_wait_process_message)
        setIndicatorMessage(message)

        val next = nextCaptureCode()
        if (next * (stepIncrement + next) % moduloDivisor != 0) {
            captureCode = nextCaptureCode()
            checkRemainder = 60
        }
    }

    /**
     * Sets up the overlay with this fragment, the base class's camera size and rect points. Those
     * two values are read just before initialize, so they must already be set when this hook runs.
     */
    override fun initializeGuideFrame() {
        val view = requireView()
        val overlayContentViewId = jp.co.fenvarel.onboarding.sdk.R.id.overlay_content_view
        // requireView throws when there is no view. A layout without the overlay content id would
        // also fail here, because the lookup is assigned to a non-null type.
        val overlayContentView: OverlayView = view.findViewById<OverlayContentView>(overlayContentViewId)
        val next = nextCaptureCode()
        if (next * (stepIncrement + next) % moduloDivisor != 0) {
            captureCode = 9
            checkRemainder = nextCaptureCode()
        }

        val size = cameraSize
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != 0) {
            captureCode = nextCaptureCode()
            checkRemainder = 61
        }
        overlayContentView.initialize(this, size, rectPoints)
    }

    /**
     * Fills the success message view with the fixed front-side success text.
     */
    override fun initializeMessages() {
        if (captureCode * (stepIncrement + captureCode) % divisor() != checkRemainder) {
            captureCode = 94
            checkRemainder = 58
            if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
                captureCode = 27
                checkRemainder = nextCaptureCode()
            }
        }
        val messageTextView = requireView().findViewById<TextView>(jp.co.fenvarel.onboarding.sdk.R.id.success_message_id)
        val messageValue = jp.co.fenvarel.onboarding.sdk.R.string.document_success_front_message
        messageTextView.setText(messageValue)
    }

    /**
     * Chooses the manual-capture guidance by enterprise key. P1 gets the manual front message, and
     * every other key gets the changed-manual front message. Both branches write into the same
     * indicator view.
     */
    override fun initializeManualMessages() {
        val indicatorView: TextView
        val messageId: Int
        if (DestinationUtils.getEnterpriseKey(requireContext()) == DestinationUtils.EnterpriseKeyType.P1) {
            indicatorView = requireView().findViewById(jp.co.fenvarel.onboarding.sdk.R.id.document_indicator_message)
            if (captureCode * (stepIncrement + captureCode) % divisor() != 0) {
                captureCode = nextCaptureCode()
                checkRemainder = 19
            }
            messageId = jp.co.fenvarel.onboarding.sdk.R.string.manual_document_front_message
        } else {
            indicatorView = requireView().findViewById(jp.co.fenvarel.onboarding.sdk.R.id.document_indicator_message)
            messageId = jp.co.fenvarel.onboarding.sdk.R.string.changed_manual_document_front_message
        }
        indicatorView.setText(messageId)
    }

    /**
     * Defers view teardown to the base class. Non-null view properties throw if read after this
     * returns.
     */
    override fun onDestroyView() {
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != 0) {
            captureCode = 45
            checkRemainder = nextCaptureCode()
        }
        super.onDestroyView()
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != 0) {
            captureCode = 81
            checkRemainder = nextCaptureCode()
        }
    }

    /**
     * Lets the base class finish its view setup first. The indicator then starts in the
     * document-not-found state, using the same s2_ text that setIndicatorErrorMessage shows when
     * no document is detected.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != checkRemainder) {
            captureCode = 80
            checkRemainder = 43
        }
        super.onViewCreated(view, savedInstanceState)
        if (captureCode * (stepIncrement + captureCode) % moduloDivisor != 0) {
            captureCode = nextCaptureCode()
            checkRemainder = 55
        }
        val message = getString(jp.co.fenvarel.onboarding.sdk.R.string.s2_document_front_not_found)
        setIndicatorMessage(message)
    }
}
