/*
 * Runs the base capture flow for a tilted shot of a document, supplying the layout, views and
 * indicator texts that PCaptureFragment asks for. Acceptance requires a tilted capture type plus
 * passing document, face, blur and glare checks. When a check fails, the indicator text comes from
 * the holder's detection result. Views are looked up again on every getter call and are not
 * cached, so most getters and initializers need the fragment's view to exist. OCR shooting and
 * next-screen handling are empty here.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import jp.co.fenvarel.onboarding.sdk.DestinationUtils
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.checker.DocumentDetectionResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentOcrResult
import jp.co.fenvarel.onboarding.sdk.view.DocumentCameraView
import jp.co.fenvarel.onboarding.sdk.view.OverlayTrapezoidView
import jp.co.fenvarel.onboarding.sdk.view.OverlayView
import jp.co.fenvarel.onboarding.sdk.view.SafetyImageButton

class PDocumentTiltedCaptureFragment : PCaptureFragment() {
    @get:LayoutRes
    override val layoutId: Int by lazy {
        // Resolved once on first access through requireContext, so it must first be read while the
        // fragment is attached; the id is then cached for this instance.
        SDKDestinationSpecificManager.getSpecificManager(requireContext())
            .documentCaptureLayoutId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foundMessage = getString(R.string.s2_document_tilted_not_found)
        // The indicator starts with the not-found prompt, so the user is asked to present the
        // document before any detection result arrives.
        setIndicatorMessage(foundMessage)
    }

    override fun isImageCaptureSuccess(
        hasAcceptableDocument: Boolean,
        hasFaceFound: Boolean,
        hasAcceptableBlur: Boolean,
        hasAcceptableGlare: Boolean
    ): Boolean {
        // All five conditions must hold, e.g. a non-tilted captureType returns false even when
        // every detection check passes.
        return captureType.isTilted && hasAcceptableDocument && hasFaceFound &&
            hasAcceptableBlur && hasAcceptableGlare
    }

    override fun ocrShooting() {
    }

    override fun setWaitProcessMessage() {
        setIndicatorMessage(getString(R.string.document_tilted_start_wait_process_message))
    }

    override fun setManualCaptureMessage() {
        setIndicatorMessage(getString(R.string.changed_manual_document_tilted_message))
    }

    override fun setIndicatorSuccessMessage() {
        setIndicatorMessage(getString(R.string.s2_document_tilted_found))
    }

    override fun setIndicatorErrorMessage() {
        val result: DocumentDetectionResult = holder.result
        val failString: String
        // The document check is tested first, so a frame missing both document and face shows the
        // not-found text, not the face text.
        when {
            !result.hasAcceptableDocument() -> {
                failString = getString(R.string.s2_document_tilted_not_found)
            }
            !result.hasFaceFound() -> {
                failString = getString(R.string.s2_document_tilted_face_not_found)
            }
            // Document and face were both found: nothing to report
            else -> return
        }
        setIndicatorMessage(failString)
    }

    override fun showNextScreen(result: DocumentOcrResult) {
    }

    /**
     * Initialize guide frame with trapezoid view.
     */
    override fun initializeGuideFrame() {
        // The !! throws if this runs before the view exists or if the layout has no
        // overlay_trapezoid_view.
        val trapezoidView = view?.findViewById<OverlayTrapezoidView>(R.id.overlay_trapezoid_view)!!
        trapezoidView.initialize(this, cameraSize, rectPoints)
    }

    override fun initializeManualMessages() {
        val view: TextView
        val strResId: Int
        // Both branches use the same TextView; only the string resource depends on whether the
        // enterprise key is P1.
        if (DestinationUtils.getEnterpriseKey(requireContext()) ==
                DestinationUtils.EnterpriseKeyType.P1) {
            view = this.view?.findViewById(R.id.document_tilted_indicator_message)!!
            strResId = R.string.manual_document_tilted_message
        } else {
            view = this.view?.findViewById(R.id.document_tilted_indicator_message)!!
            strResId = R.string.changed_manual_document_tilted_message
        }
        view.setText(strResId)
    }

    override fun initializeMessages() {
        val successMessageView = view?.findViewById<TextView>(R.id.success_message_id)!!
        successMessageView.setText(R.string.document_success_tilted_message)
    }

    override val cameraView: DocumentCameraView
        get() {
            // A fresh lookup on each access; the !! throws if the view is gone or the id is absent
            // from the layout.
            val findViewById =
                view?.findViewById<DocumentCameraView>(R.id.document_camera_view)!!
            return findViewById
        }

    override val shutterButton: SafetyImageButton
        get() {
            return view?.findViewById<SafetyImageButton>(R.id.tilted_shutterButton)!!
        }

    override val progressBar: ProgressBar?
        get() {
            // Nullable, so it yields null rather than throwing when the view or the progress bar
            // is absent.
            return view?.findViewById(R.id.waiting_progress_bar_id)
        }

    override val documentIndicator: TextView
        get() {
            return view?.findViewById<TextView>(R.id.document_tilted_indicator_message)!!
        }

    override val overlayView: OverlayView?
        get() = view?.findViewById<OverlayTrapezoidView>(R.id.overlay_trapezoid_view)

    override val waitProcessMessage: String
        get() = getString(R.string.document_tilted_start_wait_process_message)

    override val notFoundMessage: String
        get() {
            val string = getString(R.string.document_tilted_not_found)
            return string
        }

    override val foundMessage: String
        get() {
            val string = getString(R.string.document_tilted_found)
            return string
        }

    override fun onDestroyView() {
        // Nothing extra to release: the views are fetched by getters and not stored in fields.
        super.onDestroyView()
    }
}
