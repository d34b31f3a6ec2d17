/*
 * Narrows ServerCallback to DeleteFaceResult, giving a named callback type for that result.
 */
package jp.co.fenvarel.onboarding.sdk.http.callback;

import jp.co.fenvarel.onboarding.sdk.http.types.result.DeleteFaceResult;

public interface DeleteFaceCallback extends ServerCallback<DeleteFaceResult> {
}
