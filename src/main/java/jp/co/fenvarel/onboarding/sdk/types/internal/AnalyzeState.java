/*
 * Fourteen analysis states with no fields or methods. Values compare by identity, and their
 * ordinals follow the declaration order.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

/**
 * 顔・書類画像の解析状態
 */
public enum AnalyzeState {
    FACE_FOUND,
    TARGET_FOUND,
    TARGET_QUALITY_PASSED,
    DEVICE_NOT_UPRIGHT,
    FACE_NOT_FOUND,
    QUALITY_NOT_SUFFICIENT,
    LIGHTING_NOT_UNIFORM,
    IMAGE_BLURRED,
    FACE_NOT_CENTERED,
    EYES_NOT_FOUND,
    FACE_TOO_FAR,
    FACE_TOO_NEAR,
    HEAD_TILTED,
    FACE_NOT_FRONTAL
}
