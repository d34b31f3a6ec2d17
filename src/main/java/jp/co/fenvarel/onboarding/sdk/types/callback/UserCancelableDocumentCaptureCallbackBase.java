/*
 * Document capture callback yielding DocumentResult that also carries the UserCancelable contract;
 * declares nothing more.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

public interface UserCancelableDocumentCaptureCallbackBase extends DocumentCaptureCallbackBase, UserCancelable {}
