/*
 * Fixed set of error values passed to SDK callbacks, each an int code with an English message. The
 * constructor is private, so new instances come only from these constants and from clone, which
 * keeps a code but swaps its message. Equality and hashing use the code alone, so a cloned error
 * still equals its origin and can be compared against the constants.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

import androidx.annotation.NonNull;

/**
 * SDK がコールバックで返すエラー (コードとメッセージ)
 */
public final class ErrorResult {

    /**
     * Codes 400 to 407 cover bad parameters, licensing, camera permission, camera failure, timeout
     * and cancellation by the user.
     */
    public static final ErrorResult IF_ERROR = new ErrorResult(400, "Invalid parameters");
    public static final ErrorResult INVALID_LICENSE_ERROR = new ErrorResult(401, "Invalid license");
    public static final ErrorResult UNAUTHORIZED_CAMERA_PERMISSION_ERROR = new ErrorResult(403, "Camera permission not granted");
    public static final ErrorResult CAMERA_ERROR = new ErrorResult(405, "Camera error");
    public static final ErrorResult TIMEOUT_ERROR = new ErrorResult(406, "Timeout");
    public static final ErrorResult USER_CANCELLED = new ErrorResult(407, "Cancelled by the user");
    /**
     * Codes 408 to 432 are consecutive and cover face capture and liveness problems, with one code
     * for each failed condition.
     */
    public static final ErrorResult ASSESS_PASSIVE_FACE_LIVENESS_ERROR = new ErrorResult(408, "Face liveness could not be assessed");
    public static final ErrorResult FACE_NOT_FOUND_ERROR = new ErrorResult(409, "Face not found");
    public static final ErrorResult TOO_MANY_FACES_ERROR = new ErrorResult(410, "Too many faces");
    public static final ErrorResult EYES_NOT_LOCATED_ERROR = new ErrorResult(411, "Eyes not located");
    public static final ErrorResult FACE_NOT_FRONTAL_ERROR = new ErrorResult(412, "Face not frontal");
    public static final ErrorResult HEAD_TILTED_ERROR = new ErrorResult(413, "Head tilted");
    public static final ErrorResult LIGHTING_NOT_UNIFORM_ERROR = new ErrorResult(414, "Lighting not uniform");
    public static final ErrorResult IMAGE_BLURRED_ERROR = new ErrorResult(415, "Image blurred");
    public static final ErrorResult FACE_TOO_FAR_ERROR = new ErrorResult(416, "Face too far");
    public static final ErrorResult FACE_TOO_SMALL_ERROR = new ErrorResult(417, "Face too small");
    public static final ErrorResult PREDICT_LANDMARKS_ERROR = new ErrorResult(418, "Face landmarks not predicted");
    public static final ErrorResult OTHER_PASSIVE_FACE_LIVENESS_ERROR = new ErrorResult(419, "Face liveness error");
    public static final ErrorResult WEARING_GLASSES_DETECTED_ERROR = new ErrorResult(420, "Glasses detected");
    public static final ErrorResult FACE_TOO_SOFT_ERROR = new ErrorResult(421, "Face out of focus");
    public static final ErrorResult EYES_NOT_FOUND_ERROR = new ErrorResult(422, "Eyes not found");
    public static final ErrorResult QUALITY_NOT_SUFFICIENT_ERROR = new ErrorResult(423, "Quality not sufficient");
    public static final ErrorResult FACE_IS_OCCLUDED_ERROR = new ErrorResult(424, "Face occluded");
    public static final ErrorResult EYES_IS_CLOSED_ERROR = new ErrorResult(425, "Eyes closed");
    public static final ErrorResult IMAGE_TOO_DARK_ERROR = new ErrorResult(426, "Image too dark");
    public static final ErrorResult FACE_CROPPED_ERROR = new ErrorResult(427, "Face cropped");
    public static final ErrorResult FACE_TOO_CLOSE_ERROR = new ErrorResult(428, "Face too close");
    public static final ErrorResult FACE_ANGLE_TOO_LARGE_ERROR = new ErrorResult(429, "Face angle too large");
    public static final ErrorResult FACE_MASK_DETECTED_ERROR = new ErrorResult(430, "Face mask detected");
    public static final ErrorResult PASSIVE_FACE_LIVENESS_CHECK_ERROR = new ErrorResult(431, "Face liveness check failed");
    public static final ErrorResult FACE_CLOSE_TO_BORDER_ERROR = new ErrorResult(432, "Face close to the border");
    /**
     * 500 is the generic fallback, for example when FaceDetectTask's crop area is empty. 501 is
     * what RegisterSelfieProcessor reports for any failed server call.
     */
    public static final ErrorResult UNEXPECTED_ERROR = new ErrorResult(500, "Unexpected error");
    public static final ErrorResult SERVER_CONNECTION_ERROR = new ErrorResult(501, "Server connection error");

    private final int code;
    @NonNull
    private final String message;

    private ErrorResult(int code, @NonNull String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * コードは同じでメッセージを差し替えたエラーを返します。
     */
    @NonNull
    public static ErrorResult clone(@NonNull ErrorResult origin, @NonNull String message) {
        // For example, clone(FACE_NOT_FOUND_ERROR, "No face") has code 409 and the message "No
        // face".
        return new ErrorResult(origin.code, message);
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        // Messages are ignored, so that clone equals FACE_NOT_FOUND_ERROR. Any object that is not
        // an ErrorResult, including null, gives false.
        return o instanceof ErrorResult && ((ErrorResult) o).code == code;
    }

    @Override
    public int hashCode() {
        // Returns the code, so errors that are equal under equals share a hash.
        return code;
    }

    @NonNull
    @Override
    public String toString() {
        // Gives, for example, "409: Face not found".
        return code + ": " + message;
    }
}
