/*
 * Joins the cancelable P capture callback with DocumentDetectable and the WaitProcessAble start
 * notification.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

public interface UserCancelableDocumentDetectPCallback extends UserCancelableDocumentPCaptureCallback,
        DocumentDetectable, WaitProcessAble {}
