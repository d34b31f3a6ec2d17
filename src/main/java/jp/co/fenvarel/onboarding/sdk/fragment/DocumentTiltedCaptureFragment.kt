/*
 * Auto-capture screen for the tilted shot: it gives DocumentCaptureFragment the tilted layout, the
 * trapezoid overlay, its own shutter button id and the tilted messages. Each view property looks
 * its view up again on every access through requireView() and !!. It may therefore be read only
 * while the fragment's view exists and the layout holds that id. progressBar uses view? and yields
 * null instead.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.widget.ProgressBar
import android.widget.TextView

import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.view.DocumentCameraView
import jp.co.fenvarel.onboarding.sdk.view.OverlayTrapezoidView
import jp.co.fenvarel.onboarding.sdk.view.SafetyImageButton

/**
 * 斜めの自動撮影
 */
internal class DocumentTiltedCaptureFragment : DocumentCaptureFragment() {

    override val layoutId: Int
        get() = SDKDestinationSpecificManager.getInstance(requireContext()).documentCaptureLayoutId

    override val cameraView: DocumentCameraView
        get() = requireView().findViewById<DocumentCameraView>(R.id.document_camera_view)!!

    override val progressBar: ProgressBar?
        get() = view?.findViewById(R.id.waiting_progress_bar_id)

    override val shutterButton: SafetyImageButton
        get() = requireView().findViewById<SafetyImageButton>(R.id.tilted_shutterButton)!!

    override fun initializeGuideFrame() {
        requireView().findViewById<OverlayTrapezoidView>(R.id.overlay_trapezoid_view)!!.initialize(this, cameraSize, rectPoints)
    }

    override fun initializeMessages() {
        requireView().findViewById<TextView>(R.id.document_tilted_indicator_message)!!.setText(R.string.document_tilted_not_found)
        requireView().findViewById<TextView>(R.id.success_message_id)!!.setText(R.string.document_success_tilted_message)
    }

    /**
     * All three conditions must hold. A front capture type fails here even when a document and a
     * face were both found.
     */
    override fun isImageCaptureSuccess(hasAcceptableDocument: Boolean, hasFaceFound: Boolean): Boolean =
        captureType.isTilted && hasAcceptableDocument && hasFaceFound
}
