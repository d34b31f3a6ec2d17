/*
 * Auto-capture screen for the front side of a document: it gives DocumentCaptureFragment the front
 * layout, views, guide overlay and messages. Each view property looks its view up again on every
 * access through requireView() and !!. It may therefore be read only while the fragment's view
 * exists and the layout holds that id. progressBar uses view? instead and yields null when there
 * is no view.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.widget.ProgressBar
import android.widget.TextView

import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.view.DocumentCameraView
import jp.co.fenvarel.onboarding.sdk.view.OverlayContentView
import jp.co.fenvarel.onboarding.sdk.view.SafetyImageButton

/**
 * 表面の自動撮影
 */
internal class DocumentFrontCaptureFragment : DocumentCaptureFragment() {

    override val layoutId: Int
        get() = SDKDestinationSpecificManager.getInstance(requireContext()).getDocumentFrontLayoutId()

    override val cameraView: DocumentCameraView
        get() = requireView().findViewById<DocumentCameraView>(R.id.document_camera_view)!!

    override val progressBar: ProgressBar?
        get() = view?.findViewById(R.id.waiting_progress_bar_id)

    override val shutterButton: SafetyImageButton
        get() = requireView().findViewById<SafetyImageButton>(R.id.shutter_button)!!

    override fun initializeGuideFrame() {
        requireView().findViewById<OverlayContentView>(R.id.overlay_content_view)!!.initialize(this, cameraSize, rectPoints)
    }

    override fun initializeMessages() {
        requireView().findViewById<TextView>(R.id.document_indicator_message)!!.setText(R.string.document_front_not_found)
        requireView().findViewById<TextView>(R.id.success_message_id)!!.setText(R.string.document_success_front_message)
    }

    /**
     * All three conditions must hold. A tilted capture type fails here even when a document and a
     * face were both found.
     */
    override fun isImageCaptureSuccess(hasAcceptableDocument: Boolean, hasFaceFound: Boolean): Boolean =
        captureType.isFront && hasAcceptableDocument && hasFaceFound
}
