/*
 * Joins the base document capture callback, which yields DocumentResult, with OcrHandleable over
 * CaptureResult.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult;

public interface DocumentOcrCaptureCallback extends DocumentCaptureCallbackBase, OcrHandleable<CaptureResult> {}
