/*
 * Groups integer result codes as compile-time constants, banded by value: face count and eyes near
 * 748, image quality near 800, eyes and quality near 876, face framing 913–919, passive liveness
 * 927–929.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result

/**
 * Being internal and stateless, these codes are reachable only inside this module, through the
 * companion object.
 */
internal class CommonServerResult {
    companion object {
        const val FACE_NOT_FOUND = 748
        const val TOO_MANY_FACES = 749
        const val EYES_NOT_LOCATED = 750

        /**
         * 812 breaks numeric order; the rest of this group runs 797 to 803.
         */
        const val FACE_MASK_DETECTED = 812
        const val FACE_NOT_FRONTAL = 797
        const val LIGHTING_NOT_UNIFORM = 798
        const val HEAD_TILTED = 799
        const val IMAGE_BLURRED = 800
        const val IMAGE_TOO_DARK = 801
        const val FACE_TOO_FAR = 802
        const val FACE_TOO_SOFT = 803

        const val WEARING_GLASSES_DETECTED = 875
        const val EYES_NOT_FOUND = 876
        const val EYES_IS_CLOSED = 877
        const val QUALITY_NOT_SUFFICIENT = 878

        const val FACE_TOO_CLOSE = 913
        const val FACE_CLOSE_TO_BORDER = 914
        const val FACE_CROPPED = 915
        const val FACE_TOO_SMALL = 916
        const val FACE_ANGLE_TOO_LARGE = 917
        const val FACE_IS_OCCLUDED = 918
        const val FAILED_TO_PREDICT_LANDMARKS = 919

        const val OTHER_PASSIVE_FACE_LIVENESS = 927
        const val COULD_NOT_ASSESS_PASSIVE_FACE_LIVENESS = 928
        const val PASSIVE_FACE_LIVENESS_CHECK_FAILED = 929
    }
}
