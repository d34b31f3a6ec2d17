/*
 * Fixes ServerCallback's success type to CreateIdCheckResult for ID-check creation.
 */
package jp.co.fenvarel.onboarding.sdk.http.callback;

import jp.co.fenvarel.onboarding.sdk.http.types.result.CreateIdCheckResult;

public interface CreateIdCheckCallBack extends ServerCallback<CreateIdCheckResult> {
}
