/*
 * Adapts the manual document capture screen to the back side of a document by overriding the base
 * capture fragment's hooks. It looks the layout up by destination on first use, and finds the
 * camera view, progress bar, shutter button, guide overlay and messages in the inflated view each
 * time.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.LayoutRes

import jp.co.fenvarel.onboarding.sdk.DestinationUtils
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.view.DocumentCameraView
import jp.co.fenvarel.onboarding.sdk.view.OverlayContentView
import jp.co.fenvarel.onboarding.sdk.view.SafetyImageButton

class ManualDocumentBackCaptureFragment : ManualDocumentCaptureFragment() {

    /**
     * The initializer below calls requireContext, so the first read must happen while the fragment
     * is attached.
     */
    @get:LayoutRes
    override val layoutId: Int by lazy(LayoutIdInitializer(this))

    override val cameraView: DocumentCameraView get() = requireView().findViewById(R.id.document_camera_view)

    /**
     * Uses view rather than requireView, so it gives null instead of throwing when no view exists.
     */
    override val progressBar: ProgressBar? get() =
        view?.findViewById<View>(R.id.waiting_progress_bar_id) as ProgressBar?

    override val shutterButton: SafetyImageButton get() = requireView().findViewById(R.id.shutter_button)

    override fun initializeGuideFrame() {
        requireView().findViewById<OverlayContentView>(R.id.overlay_content_view)
            .initialize(this, cameraSize, rectPoints)
    }

    override fun initializeMessages() {
        // Only this destination makes the message visible; elsewhere the layout sets its
        // visibility, but its text is set either way.
        if (DestinationUtils.isS2(requireContext())) {
            requireView().findViewById<TextView>(R.id.document_indicator_message).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.document_indicator_message).setText(R.string.manual_document_back_message)
        requireView().findViewById<TextView>(R.id.success_message_id).setText(R.string.document_success_back_message)
    }

    // The back side is accepted only when a document is found and no face is on it.
    override fun isImageCaptureSuccess(hasAcceptableDocument: Boolean, hasFaceFound: Boolean): Boolean {
        // The capture type must also be back.
        return if (captureType.isBack() && hasAcceptableDocument && !hasFaceFound) true else false
    }

    private class LayoutIdInitializer(private val fragment: ManualDocumentBackCaptureFragment) : () -> Int {
        override fun invoke(): Int = SDKDestinationSpecificManager.getInstance(fragment.requireContext()).manualDocumentBackCaptureLayoutId()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
