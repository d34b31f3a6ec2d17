/*
 * Fixes ServerCallback's success type to EvaluateIdCheckResult for ID-check evaluation.
 */
package jp.co.fenvarel.onboarding.sdk.http.callback;

import jp.co.fenvarel.onboarding.sdk.http.types.result.EvaluateIdCheckResult;

public interface EvaluateIdCheckCallback extends ServerCallback<EvaluateIdCheckResult> {
}
