/*
 * ServerCallback fixed to OcrCheckResult, giving a named callback type for OCR check results.
 */
package jp.co.fenvarel.onboarding.sdk.http.callback;

import jp.co.fenvarel.onboarding.sdk.http.types.result.OcrCheckResult;

public interface OcrCheckCallback extends ServerCallback<OcrCheckResult> {
}
