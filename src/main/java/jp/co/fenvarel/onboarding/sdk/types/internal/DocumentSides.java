/*
 * Four sides; FRONTBACK fails every one of DocumentData's isFront, isBack and isTilted checks.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

/**
 * 書類の撮影面
 */
public enum DocumentSides {
    FRONT,
    BACK,
    TILTED,
    /** 表面・裏面のどちらでもよい */
    FRONTBACK
}
