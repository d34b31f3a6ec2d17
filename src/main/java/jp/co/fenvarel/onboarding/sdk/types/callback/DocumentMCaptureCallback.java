/*
 * Receives capture results as DocumentMResult through FenvarelCallback, plus CaptureMResult
 * through OcrHandleable.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.CaptureMResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentMResult;

public interface DocumentMCaptureCallback extends FenvarelCallback<DocumentMResult>, OcrHandleable<CaptureMResult> {
}
