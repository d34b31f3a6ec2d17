/*
 * Names the two document sides a face match can be made against.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

/**
 * 顔照合の対象となった書類の面
 */
public enum VerificationType {
    DOC_FRONT,
    DOC_TILTED
}
