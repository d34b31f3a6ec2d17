/*
 * DocumentMCaptureCallback with the UserCancelable contract added; it declares no methods of its
 * own.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

public interface UserCancelableDocumentMCaptureCallback extends DocumentMCaptureCallback, UserCancelable {
}
