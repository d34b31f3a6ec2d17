/*
 * Supplies the back-side screen for the shared document capture flow of PDocumentCaptureFragment:
 * it chooses the layout, exposes the camera view, overlay, indicator, shutter button and progress
 * bar found in that layout, and provides back-side strings for found, not-found, waiting, manual
 * and success states. Views are looked up from the fragment's current view on every access, so
 * these members work only while the view exists. A capture counts as successful only for a back
 * capture type with an acceptable document, no face, and acceptable blur and glare.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.LayoutRes

import jp.co.fenvarel.onboarding.sdk.DestinationUtils
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.view.DocumentCameraView
import jp.co.fenvarel.onboarding.sdk.view.OverlayContentView
import jp.co.fenvarel.onboarding.sdk.view.SafetyImageButton

internal class PDocumentBackCaptureFragment :
    PDocumentCaptureFragment() {

    @get:LayoutRes
    override val layoutId: Int by lazy {
        val manager = SDKDestinationSpecificManager.getInstance(requireContext())
        manager.getDocumentBackCaptureLayoutId()
    }

    override val overlayView: OverlayContentView?
        get() {
        return view?.findViewById<OverlayContentView>(R.id.overlay_content_view)
    }

    override fun isImageCaptureSuccess(
        hasAcceptableDocument: Boolean,
        hasFaceFound: Boolean,
        hasAcceptableBlur: Boolean,
        hasAcceptableGlare: Boolean
    ): Boolean {
        var captureSuccess = false
        // Example: a back capture with an acceptable document, no face, acceptable blur but glare
        // not acceptable leaves captureSuccess false; any capture type that is not back also
        // yields false.
        if (captureType.isBack() && hasAcceptableDocument) {
            // The back side must not show a face and must be sharp and free of glare
            if (!hasFaceFound && hasAcceptableBlur && hasAcceptableGlare) {
                captureSuccess = true
            }
        }
        return captureSuccess
    }

    override val cameraView: DocumentCameraView
        get() {
        // Throws NullPointerException when the view is not created yet or the layout has no
        // document_camera_view; the same holds for the indicator and shutter getters below.
        val cameraView = view?.findViewById<DocumentCameraView>(R.id.document_camera_view)!!
        return cameraView
    }

    override val documentIndicator: TextView
        get() {
        val document_indicator_message =
            view?.findViewById<TextView>(R.id.document_indicator_message)!!
        return document_indicator_message
    }

    override val shutterButton: SafetyImageButton
        get() {
        val shutterButton =
            view?.findViewById<SafetyImageButton>(R.id.shutter_button)!!
        return shutterButton
    }

    override val progressBar: ProgressBar?
        get() {
        // Unlike the other view getters this one is nullable, so a layout without this progress
        // bar gives null instead of throwing.
        val waiting_progress_bar_id =
            view?.findViewById<ProgressBar>(R.id.waiting_progress_bar_id)
        return waiting_progress_bar_id
    }

    override val foundMessage: String
        get() {
        var document_back_found = R.string.document_back_found
        var result = getString(document_back_found)
        return result
    }

    override val notFoundMessage: String
        get() {
        var document_back_not_found = R.string.document_back_not_found
        var result = getString(document_back_not_found)
        return result
    }

    override val waitProcessMessage: String
        get() {
        var document_back_start_wait_process_message = R.string.document_back_start_wait_process_message
        var result = getString(document_back_start_wait_process_message)
        return result
    }

    override fun setIndicatorErrorMessage() {
        val result = holder.result
        // The missing-document case is checked before the face case, so a result failing both
        // shows only the not-found text; a result with a document and no face changes nothing,
        // even when blur or glare failed.
        var message = if (!result.hasAcceptableDocument()) {
            getString(R.string.s2_document_back_not_found)
        } else if (result.hasFaceFound()) {
            getString(R.string.s2_document_back_face_found)
        } else {
            return  // set nothing
        }
        setIndicatorMessage(message)
    }

    override fun setIndicatorSuccessMessage() {
        var s2_document_back_found = R.string.s2_document_back_found
        val ok = getString(s2_document_back_found)
        setIndicatorMessage(ok)
    }

    override fun setManualCaptureMessage() {
        var changed_manual_document_back_message = R.string.changed_manual_document_back_message
        var s = getString(changed_manual_document_back_message)
        setIndicatorMessage(s)
    }

    override fun setWaitProcessMessage() {
        var document_back_start_wait_process_message = R.string.document_back_start_wait_process_message
        var s = getString(document_back_start_wait_process_message)
        setIndicatorMessage(s)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the indicator in the not-found state before any capture result exists.
        setIndicatorMessage(getString(R.string.s2_document_back_not_found))
    }

    override fun initializeGuideFrame() {
        val overlay_content_view =
            view?.findViewById<OverlayContentView>(R.id.overlay_content_view)!!
        // Both values come from the base class and are passed with this fragment so the overlay
        // can size and place the guide frame.
        var cameraSize = cameraSize
        val rectPoints = rectPoints
        overlay_content_view.initialize(this, cameraSize, rectPoints)
    }

    override fun initializeManualMessages() {
        var manual_document_back_message: Int
        var context = requireContext()
        // Only the P1 enterprise key gets the standard manual text; every other key gets the
        // changed manual text.
        if (DestinationUtils.getEnterpriseKey(context) == DestinationUtils.EnterpriseKeyType.P1) {
            manual_document_back_message = R.string.manual_document_back_message
        } else {
            manual_document_back_message = R.string.changed_manual_document_back_message
        }
        view?.findViewById<TextView>(R.id.document_indicator_message)!!.setText(manual_document_back_message)
    }

    override fun initializeMessages() {
        // Throws if the layout lacks success_message_id.
        view?.findViewById<TextView>(R.id.success_message_id)!!
            .setText(R.string.document_success_back_message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
